/*
 * Declares the JNI bridge to a native Mac library for file info, resource forks, raw file I/O,
 * links, named pipes, volumes and system facts. The static block loads the library only on Mac
 * 10.3 or later; elsewhere the class still loads, but any native call throws UnsatisfiedLinkError.
 * FileUtilNative creates one instance and uses doesExistAtPath and
 * getTypeAtTargetPath_ofSymlinkFilePath_ through it.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MacUtil
{
	//Constants
	public final static boolean IS_SUPPORTED = SystemInfo.IS_MAC && SystemInfo.compareVersion(SystemInfo.OS_VERSION, "10.3") >= 0;
	/**
	 * These tags hold the same text as the matching constants in NativeFile.
	 */
	public final static String FILE_PERMISSION_OS = "OS=";
	public final static String FILE_INFO = "INFO=";
	public final static String FILE_RESOURCE_FORK = "FORK=";
	/**
	 * Raw os.version property, unlike the SystemInfo.OS_VERSION used by IS_SUPPORTED.
	 */
	public final static String OsVersion = System.getProperty("os.version");	

	static
	{
		// If loading fails, the error stops class initialization; FileUtilNative catches it as a
		// Throwable and keeps its MacUtil reference null.
		if (IS_SUPPORTED) System.loadLibrary(SystemInfo.getNativeLibName("MacUtil"));
	}
	

	public native byte[] getInfo(String sPath) throws IOException, FileNotFoundException;

	public native void setInfo(String sPath, byte[] iFileInfo) throws UtilException, IOException, FileNotFoundException;
	
	public native long buildForkFile(String sRFPath, String sPath) throws IOException, FileNotFoundException;
	
	public native void setFork(String sPath, long toffset) throws IOException, FileNotFoundException;
	
	public native static void copyFile(String sSrcPath, String sDstPath) throws IOException, FileNotFoundException;
	
	public native static boolean createFile(String sOwner, String sPath) throws IOException, FileNotFoundException;
	
	public native static boolean createSymbolicLink(String sSrcPath, String sDstPath) throws IOException;

	public native static boolean createNamepipe(String sSrcPath) throws IOException;

	public native static boolean isInfoEqual(byte[] iFileInfo1, byte[] iFileInfo2, boolean bCompareTime) throws IOException, FileNotFoundException;

	public native static boolean delete(String sPath);
	
	/**
	 * Takes a MacFileList to fill; MacFileList builds volume entries with addDrive.
	 */
	protected native void getAllVolume(MacFileList vPath) throws IOException;

	/**
	 * Returns a long, and read, write, skip and closeFile each take a long fid.
	 */
	public native long openFile(String sPath) throws IOException;

    public native int read(long fid, byte[] iBuf, int off, int len);
 
    public native void write(long fid, byte[] iBuf, int off, int len);

	public native long skip(long fid, long n);

    public native void closeFile(long fid);

	public native long getDataSize(String sPath);

	public native long getResourceSize(String sPath);

	public native boolean mkdir(String sPath, String sNewName, boolean bcreateDir) throws SecurityException;

	/**
	 * Takes a MacFileList to fill; that list's addFork drops forks of size zero or less.
	 */
	public native void getAllForks(String sPath, MacFileList vForks);

	// Creates a MacFile instance for the given path
	public native MacFileList.MacFile createMacFile(String sPath);
	
	/**
	 * FileUtilNative.getTargetPathType returns this byte unchanged, passing a MacFile's canonical
	 * path first and its own path second.
	 */
	public native byte getTypeAtTargetPath_ofSymlinkFilePath_(String targetPath, String symLinkfilePath);
	
	/**
	 * FileUtilNative.exists uses this in place of File.exists whenever a MacUtil instance was
	 * created.
	 */
	public native boolean doesExistAtPath(String sPath);
	
	public native void setInfoForNamepipe(String sPath, byte[] iFileInfo) throws UtilException, IOException,
	        FileNotFoundException;
	
	public native String getVersion() throws IOException;
	public native String getCpuModel() throws IOException;
	public native long getRam() throws IOException;
	public native String getSystemModel() throws IOException;
}
