package com.ixdaria.ani.util.nix;

import java.io.IOException;

/**
 * A list of LinuxFile entries, each keeping its own SELinux security context.
 */
public class LinuxFileList extends NixFileList
{
	public static class LinuxFile extends NixFile
	{
		/**
		 * Empty when no context is given, the same value as NixFileList.DEFAULT_SECURITY_CONTEXT.
		 */
		private String securityContext = "";

		public LinuxFile(String path, boolean isDir, boolean isLink, long size, long modifiedDate)
		{
			// -1 for uid, gid and mode means unknown, as in NixFile.
			this(path, -1, -1, -1, isDir, isLink, size, modifiedDate, "");
		}

		public LinuxFile(String path, boolean isDir, boolean isLink, long size, long modifiedDate, String securityContext)
		{
			this(path, -1, -1, -1, isDir, isLink, size, modifiedDate, securityContext);
		}

		public LinuxFile(String path, int uid, int gid, int mode, boolean isDir, boolean isLink, long size, long modifiedDate, String securityContext)
		{
			super(path, uid, gid, mode, isDir, isLink, size, modifiedDate);
			// The context is kept only in this field. NixFile's own getSecurityContext always
			// returns the empty default.
			this.securityContext = securityContext;
		}

		public String getSecurityContext()
		{
			return this.securityContext;
		}

		public void setSecurityContext(String securityContext)
		{
			this.securityContext = securityContext;
		}
	}

	/**
	 * Looked up once, when the class is loaded.
	 */
	private static final NixUtil nixUtil = NixUtil.getInstance();

	/**
	 * Constructs a new <code>LinuxFileList</code> instance.
	 */
	public LinuxFileList()
	{
		super();
	}

	/**
	 * Constructs a new <code>LinuxFileList</code> instance with init. capacity.
	 */
	public LinuxFileList(int iInitCapacity)
	{
		super(iInitCapacity);
	}

	/**
	 * Adds a NixFileList entry to the Vector.
	 * 
	 * @param sPath - the absolute file path
	 * @param iUID - the UID of the owner
	 * @param iGID - the GUID of the owner
	 * @param iMode - the mode of the file
	 * @param bDir - flag to indicate whether this file is a directory or not
	 * @param iSize - the length of the file
	 * @param iLastModified - the last modified time of the file
	 * @param sSecurityContext - the SELinux Security Context string
	 */
	public void addFile(String sPath, int iUID, int iGID, int iMode, boolean bDir, long iSize, long iLastModified, String sSecurityContext) throws IOException
	{
		// The link flag comes from nixUtil.isLink, and its IOException is passed on to the caller.
		addFile(sPath, iUID, iGID, iMode, bDir, nixUtil.isLink(sPath), iSize, iLastModified, sSecurityContext);
	}

	/**
	 * Adds a NixFileList entry to the Vector.
	 * 
	 * @param sPath - the absolute file path
	 * @param iUID - the UID of the owner
	 * @param iGID - the GUID of the owner
	 * @param iMode - the mode of the file
	 * @param bDir - flag to indicate whether this file is a directory or not
	 * @param bSymLink - flag to indicate wheter this file is symbolic link or not
	 * @param iSize - the length of the file
	 * @param iLastModified - the last modified time of the file
	 * @param sSecurityContext - the SELinux Security Context string
	 */
	public void addFile(String sPath, int iUID, int iGID, int iMode, boolean bDir, boolean bSymLink, long iSize, long iLastModified, String sSecurityContext)
	{
		add(new LinuxFile(sPath, iUID, iGID, iMode, bDir, bSymLink, iSize, iLastModified, sSecurityContext));
	}
}
