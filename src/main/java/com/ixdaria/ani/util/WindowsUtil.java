/*
 * Java side of a native Windows helper library covering the registry, privileges, accounts and
 * impersonation, drives, raw file handles, processes, pipes, links, encrypted files and system
 * information. Static initialisation sets WINUTIL_SUPPORTED from SystemInfo and, when it is true,
 * loads the 32- or 64-bit library once. The constructor refuses to build an instance when
 * unsupported, so holding an instance implies the library was loaded. Handles are plain long
 * values that Java code only passes back into other natives, as WinPipe and WinProcess do.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class WindowsUtil
{
    /**
     * Set only in the static block before any library load: it is true only outside applets, on
     * Windows, and neither on 9x/ME nor on 2000.
     */
    public static final boolean WINUTIL_SUPPORTED;

    /**
     * Access-right bits that combine with "|"; for example, KEY_QUERY_VALUE |
     * KEY_ENUMERATE_SUB_KEYS is 0x9.
     */
    public static final int KEY_NONE = 0x00000000;
    public static final int KEY_QUERY_VALUE = 0x00000001;
    public static final int KEY_SET_VALUE = 0x00000002;
    public static final int KEY_CREATE_SUB_KEY = 0x00000004;
    public static final int KEY_ENUMERATE_SUB_KEYS = 0x00000008;
    public static final int KEY_NOTIFY = 0x00000010;
    public static final int KEY_CREATE_LINK = 0x00000020;
    public static final int KEY_WOW64_32KEY = 0x00000200;
    public static final int KEY_WOW64_64KEY = 0x00000100;
    /**
     * Equals KEY_WOW64_32KEY | KEY_WOW64_64KEY, that is 0x200 | 0x100.
     */
    public static final int KEY_WOW64_RES = 0x00000300;

    /**
     * Some codes share a value: REG_DWORD and REG_DWORD_LITTLE_ENDIAN are both 4, and REG_QWORD
     * and REG_QWORD_LITTLE_ENDIAN are both 11, so a switch can hold only one label of each pair.
     */
    public static final int REG_NONE = (0); // No value type
    public static final int REG_SZ = (1); // Unicode nul terminated string
    public static final int REG_EXPAND_SZ = (2); // Unicode nul terminated string
    // (with environment variable references)
    public static final int REG_BINARY = (3); // Free form binary
    public static final int REG_DWORD = (4); // 32-bit number
    public static final int REG_DWORD_LITTLE_ENDIAN = (4); // 32-bit number (same as REG_DWORD)
    public static final int REG_DWORD_BIG_ENDIAN = (5); // 32-bit number
    public static final int REG_LINK = (6); // Symbolic Link (unicode)
    public static final int REG_MULTI_SZ = (7); // Multiple Unicode strings
    public static final int REG_RESOURCE_LIST = (8); // Resource list in the resource map
    public static final int REG_FULL_RESOURCE_DESCRIPTOR = (9); // Resource list in the hardware description
    public static final int REG_RESOURCE_REQUIREMENTS_LIST = (10);
    public static final int REG_QWORD = (11); // 64-bit number
    public static final int REG_QWORD_LITTLE_ENDIAN = (11); // 64-bit number (same as REG_QWORD)

    public static final int EVENT_INFO_TYPE = 0;
    public static final int EVENT_WARN_TYPE = 1;
    public static final int EVENT_ERROR_TYPE = 2;

    /**
     * Read and written only inside the synchronized loadLibrary.
     */
    private static boolean loaded = false;

    static
    {
        WINUTIL_SUPPORTED = !SystemInfo.IS_APPLET && SystemInfo.IS_WINDOWS && !SystemInfo.IS_WIN9XME && !SystemInfo.IS_WIN2000;
        try
        {
            if (WINUTIL_SUPPORTED)
            {
                // Any Throwable from the load is rethrown wrapped, which fails class
                // initialisation.
                loadLibrary();
            }
        }
        catch (Throwable t)
        {
            // A Throwable here fails class initialisation. The first use then throws
            // ExceptionInInitializerError and later uses throw NoClassDefFoundError. A library
            // that cannot be found ends here too.
            throw new RuntimeException(t);
        }
    }

    /**
     * The message separates an unsupported Windows version from a non-Windows system.
     * UnsatisfiedLinkError is an Error, so handlers that catch only Exception will not catch it.
     */
    public WindowsUtil() throws SecurityException, UnsatisfiedLinkError
    {
        if (!WINUTIL_SUPPORTED)
        {
            if (SystemInfo.IS_WINDOWS)
            {
                throw new UnsatisfiedLinkError("[WindowsUtil] " + SystemInfo.OS_FULL_NAME + " not supported by v6");
            }
            else
            {
                throw new UnsatisfiedLinkError("[WindowsUtil] Cannot initialize WindowsUtil on " + SystemInfo.OS_FULL_NAME);
            }
        }
    }

    /**
     * Static synchronisation plus the flag make the load happen at most once; the flag is set only
     * after a successful load, so a failed load leaves it false.
     */
    private synchronized static void loadLibrary() throws UnsatisfiedLinkError, SecurityException
    {
    	try
    	{
	        if (!loaded)
	        {
	                // The library is chosen by JVM bitness, not OS bitness. System.loadLibrary
	                // maps each name to a .dll on java.library.path.
	                if (SystemInfo.IS_64BIT_JVM)
	                {
	                    System.loadLibrary("WinUtil64");
	                }
	                else
	                {
	                    System.loadLibrary("WinUtil32");
	                }
	            loaded = true;
	        }
    	}
    	catch (UnsatisfiedLinkError le)
    	{
    		// If the library cannot be loaded, the error is printed and passed on, so loading fails
    		// here rather than at the first native call.
    		le.printStackTrace();
    		throw le;
    	}
    }


    /**
     * Account and registry lookups: strings identify users and registry paths, and each setter
     * reports success as a boolean.
     */
    public native String getSID();
    
    public native String getSIDForUser(String userName, String domainName);

    public native String getRegistryString(String path);

    public native String getLinkTarget(String linkFile);

    public native boolean setRegistryString(String path, String value);

    public native boolean setRegistryStringW(String path, String value);

    public native long getRegistryDWORD(String path);

    public native boolean setRegistryDWORD(String path, long value);

    public native boolean setRegistryDWORDW(String path, long value);

    /**
     * Each privilege enabler reports through its boolean whether the privilege was enabled.
     */
    public native boolean enableBackupPrivilege();

    public native boolean enableRestorePrivilege();

    public native boolean enableTakeOwnershipPrivilege();

    public native boolean enableSecurityPrivilege();

    /**
     * @param sPath
     * @return The path with environment-variable references replaced by their values.
     */
    public native String CovertEnvPathToFilePath(String sPath);

    public native String getRegistryValueString(String hkey, String path);
    
    public native boolean Wow64EnableWow64FsRedirection(boolean flag);
    
    public native boolean isWindows64();
    
    public native int getProductType();
    
    /**
     * Account natives take the user, domain and password as strings and report failure as
     * IOException.
     */
    public native void netUse(String sPath, String sUserName, String sPassword) throws IOException;

    public native String networkAuthenticate(String HostIP, String UserName, String Password) throws IOException;

    public native String impersonateUser(String sUserName, String sDomain, String sPassword) throws IOException;

    public native String getUsername();

    public native String getDomainName();

    public native char getConsoleChar();

    /**
     * Drive and volume queries take a drive string; sizes come back as long values.
     */
    public native String[] getLogicalDrives();

    public native long getFreeDiskSpace(String sDrive);

    public native long getTotalDiskSpace(String sDrive);

    public native int getDriveType(String sDrive);

    public native String getVolumeLabel(String sDrive);

    public native boolean setVolumeLabel(String sDrive, String sName);

    public native String getUNC(String sDrive);

    public static native int getPageSize();

    public native int getSectorSize(String sDrive);

    /**
     * Raw file access: openFile and createFileN/createFileNC return a handle that the read, write,
     * skip, seek and getFilePosition natives take as their first argument.
     */
    public native long openFile(String path) throws IOException;

    protected native long createFileN(String path, int iAccess, int iShare) throws IOException;

    protected native long createFileNC(String path, int iAccess, int iShare, int iCreate) throws IOException;

    public static native byte[] getAlignedByteArray(int capacity);

    public static native long GetDirectBufferAddress(ByteBuffer buffer);

    public static native void write(long handle, ByteBuffer buffer, int lbaHigh, int lbaLow, int length);

    public static native int read(long handle, ByteBuffer buffer, int lbaHigh, int lbaLow, int length);

    public native int read(final long handle, final byte[] b, final int off, final int len);

    public native void write(long handle, byte[] b, int off, int len);

    public native long skip(long handle, long n);

    public native void closeFile(long handle);

    /**
     * The returned WinProcess owns the process handle, both pipes and any profile, so the caller
     * must call closeHandles on it.
     */
    public native WinProcess createProcessAsUserN(String sName, String sCmd, String[] sParams, String sCurDir, String sUserName, String sDomain, String sPassword)
            throws IOException;

    /**
     * waitForSingleObject, exitValue, endProcess, closeHandle and unloadUserProfile serve
     * WinProcess; readHandle serves the streams that WinPipe exposes.
     */
    public native void waitForSingleObject(long handle) throws IOException;

    public native int exitValue(long handle);

    public native void endProcess(long handle) throws IOException;

    public native void closeHandle(long handle) throws IOException;

    public native int readHandle(long handle, byte[] b, int off, int len);

    public native int WriteHandle(long handle, byte[] b, int off, int len);

    public native void unloadUserProfile(long userToken, long profileHandle) throws IOException;

    /**
     * Takes the list to append to, a start path, recursion and Win9x flags, and an event handler.
     */
    public native void listWinFiles(WinFileList fileList, String sPath, boolean bRecursive, boolean bWin9x,
            UtilEvent eventHandler);
            
    public native String getWinSecurityDescriptor(String path, UtilEvent eventHandler);
    
    public native void setFileAttr(String path, int attr) throws IOException;
    
    public native int  getFileAttr(String path);
    
    public native void setFileAttrWithSecurityDescriptor(String path, String securityDesc, int attr)
      throws IOException;

    public native boolean openDialog();
    public native void    setDialog( String sTitle, String sMessage, String sOK, int iSeconds );
    public native boolean closeDialog();
    
    public native boolean renameTo(String currentPath, String targetPath);
    public native boolean exists(String path);
    public native boolean isDir(String path);
    public native boolean delete(String path);
    public native long    lastModified(String path);
    public native boolean setLastModified(String path, long time);
    public native boolean mkdir(String path) throws SecurityException;
    /**
     * Builds a single WinFile for one path, unlike listWinFiles, which works on a whole list.
     */
    public native WinFileList.WinFile WinFile(String sPath, boolean bAbsolutePath);
    
    public native boolean    isAccessRead(String sPath, String sUserName, String sDomain, String sPassword);
    public native boolean    isAccessWrite(String sPath, String sUserName, String sDomain, String sPassword);
    /**
     * Protected, and it reports an account restriction as its own UtilException subtype, separate
     * from a general IOException.
     */
    protected native void        validateUserNative(String sUserName, String sDomain, String sPassword)
    throws IOException, UtilException.AccountRestrictionException;
    
    public native void        impersonateToSelf() throws IOException;
    public native String    searchPathFromLibrary(String sLibrary);
    
    public native void        setPriority(int priority);
    public native String    getEnv(String sVar);
    public native String    getLongPathName(String path);
    public native void        getSystemExcludeFolders(ArrayList list);
    public native String    getSHfolderPath(short nCSIDL);
    
    public native boolean   sendPipe(String pipeName, String text);
    public native String    connectPipe(String pipeName);
    public native String    getPipeSlotPath();
    public native String    getMessagePipeSlotPath();
    public native boolean   isNTFSVolume(String path);

    public native long        seek(long handle, long offset);                     
    public native long        getFilePosition(long handle);    
    /**
     * Link natives work on path strings; the three create methods take the real path first and the
     * new link path second.
     */
    public native boolean   isLink(String path);
    public native boolean   isShortcut(String path);
    public native String    getReparsePoint(String path);
    public native boolean   createJunctionPoint(String realFolderPath, String junctionPointPath);
    public native boolean   createFileSymbolicLink(String realFilePath, String symbolicFilePath);
    public native boolean   createDirectorySymbolicLink(String realFolderPath, String symbolicFolderPath);
    
    public native boolean   isLibrary(String path);
    public native void        getLibraryFolders(ArrayList list, String path);
    public native byte[]    getLibraryIcon(String path);    
    public native byte      getType(String path);
    
    public native boolean        isNetworkConnected();
    public native void           listPartitions(ArrayList list);
    public native long           getRAM();

    public native boolean        makeNewRegistryKey(String key, String name);
    public native boolean        setRegistryMultiString(String key, String value);
    /**
     * Protected; it takes the WinRegistryList to fill with nodes under the given root and name.
     */
    protected native void        listRegistry(WinRegistryList registryList, String hKey, String name);
    
    public native long            openEncryptFile(String path, int accessMode) throws IOException;
    public native void            closeEncryptFile(long handle);
    /**
     * The encrypted-file natives use a handle from openEncryptFile: a read pushes data into a
     * FastPipedOutputStream, and a write pulls data from an InputStream. interruptEncryptFile
     * takes no handle.
     */
    public native void            readEncryptFile(long handle, FastPipedOutputStream pipe) throws IOException;
    public native void            writeEncryptFile(long handle, InputStream input) throws IOException;
    public native void            interruptEncryptFile();
    
    public native String        getRegistryValue(String hkey, int dwType, int dwFlag);
    public native String getSystemModel() throws IOException;
    public native void getProcessorInfo(ComputerInfo info) throws IOException;
    public native void getMemoryInfo(ComputerInfo info) throws IOException;
    /**
     * Takes a level string, a message and an int type.
     */
    public native void createEventLog(String level, String message, int type);
    
}
