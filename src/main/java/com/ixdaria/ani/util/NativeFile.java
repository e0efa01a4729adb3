/*
 * Base type for file records that carry a snapshot of metadata instead of asking the disk each
 * time. The constructor copies every value into public fields, and subclasses answer their getters
 * from those fields. The string constants are tags for building permission and info strings, and
 * the byte constants are type codes: 0–2 are general, 16–19 Windows, 33–34 Unix, 49–50 Mac.
 */
package com.ixdaria.ani.util;

import java.io.File;

public abstract class NativeFile extends File
{
	public final static String ENCRYPTED_CONTENT = "EFS=";
	public final static String FILE_PERMISSION_OS = "OS=";
	public final static String FILE_PERMISSION_ATTR = "ATTR=";
	public final static String FILE_PERMISSION_SD   = "SD=";   // Security Descriptor
	public final static String FILE_PERMISSION_GID  = "GID=";
	public final static String FILE_PERMISSION_UID  = "UID=";
	public final static String FILE_PERMISSION_SC = "SC=";
	public final static String FILE_INFO = "INFO=";
	public final static String FILE_RESOURCE_FORK = "FORK=";
	public final static String OS_VERSION = "VERSION=";
	public final static String MAC_FORK_FILE = "MAC_FORK_FILE";

	public final static byte DIR_TYPE = 0;                     //Directory
	public final static byte BROKEN_TYPE = 1;                  //Target file or directory is broken
	public final static byte NORMAL_TYPE = 2;
	public final static byte WIN_JUNCTION_TYPE = 16;           //Windows Junction
	public final static byte WIN_FILE_SYMBOLIC_LINK_TYPE = 17; //Windows Symbolic File Link
	public final static byte WIN_DIR_SYMBOLIC_LINK_TYPE = 18;  //Windows Symbolic Directory Link
	public final static byte WIN_ENCRYPTED = 19;               //Windows Encrypted Content
	public final static byte NIX_SYMBOLIC_LINK_TYPE = 33;      // Unix symbolic link
	public final static byte NIX_NAMED_PIPE_TYPE = 34;         // Unix named pipe type
	public final static byte MAC_NAME_PIPE_TYPE = 49;          // Mac  named pipe type
	public final static byte MAC_SYMBOLIC_LINK_TYPE = 50;    // Mac symbolic type

	/**
	 * File normalizes the path it is given, while sPath keeps the raw string, so inherited File
	 * methods and the overridden getPath can see different paths.
	 */
	public String sPath = null;
	public boolean bDir = false;
	public boolean bFile = false;
	public byte bType = NORMAL_TYPE; //default Normal Type
	public long lSize = 0;
	public long lLastModified = 0;
	public long lActualSize = 0;
	public String sLinkTarget = null;
	/**
	 * Holds 0, the value of DIR_TYPE, until setLinkTargetType runs.
	 */
	protected byte bTargetPathType;
	/**
	 * Set only through setEncryptedContent; it defaults to "".
	 */
	protected String sEFS = "";

	/**
	 * @param sPath Absolute Path
	 */
	public NativeFile(String sPath, boolean bDir, boolean bFile, long lSize, long lLastModified, byte bType, long lActualSize, String sLinkTarget)
	{
		// The directory and file flags are stored as given, so this class does not force exactly
		// one of them to be true.
		super(sPath);
		this.sPath = sPath;
		this.bDir = bDir;
		this.bFile = bFile;
		this.lSize = lSize;
		this.lLastModified = lLastModified;
		this.lActualSize = lActualSize;
		this.sLinkTarget = sLinkTarget;
		this.bType = bType;
	}

	public abstract String getPath();

	public abstract boolean isDir();

	public abstract boolean isFile();

	public abstract String getFilePermission();

	public abstract long getSize();

	public abstract long getLastModified();

	public abstract long getActualFileSize();

	public abstract String getCanonicalPath();

	public abstract boolean isLink();

	public abstract boolean isNamedPipe();

	public void setLinkTargetType()
	{
	  // The result depends on which native helper FileUtilNative loaded and on this object's
	  // runtime class; a NormalFile with no helper loaded is resolved by its own
	  // getTargetPathType.
	  bTargetPathType = FileUtilNative.getTargetPathType(this);
	}

	public abstract byte getLinkType();

	public abstract String FileSystemObjectTargetPath();	

	public void setEncryptedContent(String sEFS)
	{
		this.sEFS = sEFS;
	}
}
