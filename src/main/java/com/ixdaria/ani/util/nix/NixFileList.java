package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.util.FileUtilNative;
import com.ixdaria.ani.util.NativeFile;

import java.io.File;
import java.util.Vector;

/**
 * A container to place a list of Nix specific file list.
 * 
 */
public class NixFileList extends Vector
{
	/**
	 * The empty string stands for no security context.
	 */
	public static final String DEFAULT_SECURITY_CONTEXT = "";

	/**
	 * Resolved once at class load. Every NixFile built afterwards asks it about its path, which
	 * touches the file system.
	 */
	private static final NixUtil nixUtil = NixUtil.getInstance();

	/**
	 * A class stores the Nix specific file information.
	 * 
	 * File types: 0 directory, 1 broken link, 2 file, 33 link, 34 named pipe.
	 */
	public static class NixFile extends NativeFile
	{
		private int uid = -1;

		private int guid = -1;

		private int mode = -1;

		public NixFile(String path, boolean isDir, boolean isLink, long size, long modifiedDate)
		{
			this(path, -1, -1, -1, isDir, isLink, size, modifiedDate);
		}

		public NixFile(String path, int uid, int gid, int mode, boolean isDir, boolean isLink, long size, long modifiedDate)
		{
			// Starts as type 2 (file); the link check below may override it.
			this(path, uid, gid, mode, isDir, NORMAL_TYPE, size, modifiedDate, NixFileList.DEFAULT_SECURITY_CONTEXT);
			if (isLink)
			{
				String targetPath = null;
				try
				{
					// get the target path of the link by JNI
					targetPath = FileUtilNative.getCanonicalPath(path);
					// Type 33 overrides the 0 or 34 set by the other constructor, so a link to a
					// directory ends up as a link.
					bType = NIX_SYMBOLIC_LINK_TYPE;
					sLinkTarget = targetPath;
					// a link is treated as neither a directory nor a file
					bDir = false;
					bFile = false;

				}
				catch (Exception e)
				{
					// nothing
				}
			}
		}

		public NixFile(String path, int uid, int gid, int mode, boolean isDir, byte filetype, long size, long modifiedDate, String sLinkTarget)
		{
			// The dir and file flags start from isDir. The checks below may override them and the
			// type.
			super(path, isDir, !isDir, size, modifiedDate, filetype, size, sLinkTarget);
			this.uid = uid;
			this.guid = gid;
			this.mode = mode;
			// The named-pipe check runs before the directory check, so a pipe is never typed as a
			// directory. Type 1 is never set here.
			if (nixUtil.isFileANamedPipe(path))
			{
				bType = NIX_NAMED_PIPE_TYPE;
				bDir = false;
				bFile = true;
			}
			else if (nixUtil.isFileADir(path))
			{
				bType = DIR_TYPE;
				bDir = true;
				bFile = !bDir;
			}
		}

		public String getPath()
		{
			return this.sPath;
		}

		public void setPath(String sPath)
		{
			this.sPath = sPath;
		}

		public int getUID()
		{
			return this.uid;
		}

		public void setUID(int uid)
		{
			this.uid = uid;
		}

		public int getGUID()
		{
			return this.guid;
		}

		public void setGUID(int guid)
		{
			this.guid = guid;
		}

		public int getMode()
		{
			return this.mode;
		}

		public void setMode(int mode)
		{
			this.mode = mode;
		}

		public boolean isDir()
		{
			// Type queries go by bType only, not by the bDir and bFile flags.
			if (bType == DIR_TYPE)
				return true;
			else
				return false;
		}

		public boolean isFile()
		{
			if (bType == NORMAL_TYPE)
				return true;
			else
				return false;
		}

		public void setDir(boolean isDir)
		{
			this.bDir = isDir;
			this.bType = isDir ? DIR_TYPE : NORMAL_TYPE;
		}

		public boolean isLink()
		{
			if (bType == NIX_SYMBOLIC_LINK_TYPE)
				return true;
			else
				return false;
		}

		public long getSize()
		{
			return this.lSize;
		}

		public void setSize(long size)
		{
			this.lSize = size;
		}

		public long getLastModified()
		{
			return this.lLastModified;
		}

		public long getActualFileSize()
		{
			// The same value as getSize.
			return this.lSize;
		}

		public boolean setLastModified(long lastModified)
		{
			this.lLastModified = lastModified;
			// Always true; nothing is written to disk.
			return true;
		}

		/**
		 * Returns the type of the file.
		 */
		public byte getLinkType()
		{
			return bType;
		}

		/**
		 * Sets the type of the file.
		 */
		public void setType(byte bType)
		{
			this.bType = bType;
		}

		/**
		 * @see java.io.File#getCanonicalPath()
		 */
		public String getCanonicalPath()
		{
			// Returns the stored link target when one is set, otherwise this entry's own path. No
			// file system call is made.
			if ("".equals(FileSystemObjectTargetPath()))
			{
				return (sPath);
			}
			else
			{
				return (sLinkTarget);
			}
		}

		public String FileSystemObjectTargetPath()
		{
			// A null target is stored back as "", so later calls see "".
			if (sLinkTarget == null)
				sLinkTarget = "";
			return sLinkTarget;
		}

		public String getFilePermission()
		{
			String sSecurityContext = "";

			try
			{
				// Any failure, including an Error, leaves the context empty, and it is then left
				// out of the result.
				sSecurityContext = NixUtil.getInstance().getSecurityContext(this.sPath);

			}
			catch (Throwable afExpt)
			{

			}

			// Fields are joined without separators, gid before uid: uid 1000, gid 100 and mode 420
			// give "OS=LINGID=100UID=1000SD=420".
			String sReturn = FILE_PERMISSION_OS + "LIN" + FILE_PERMISSION_GID + this.guid + FILE_PERMISSION_UID + this.uid + FILE_PERMISSION_SD + this.mode;

			if (!"".equals(sSecurityContext))
			{
				sReturn += FILE_PERMISSION_SC + sSecurityContext;
			}

			return sReturn;

		}

		/**
		 * Compare two NixFile with their file names.
		 * 
		 * @return <li><code>0</code> if the NixFile passed in is null</li> <li>otherwise the comparison of the file paths</li>
		 */
		public int compareTo(NixFile aFile)
		{
			// A null argument compares as equal.
			if (aFile == null)
				return 0;

			return (this.sPath.compareTo(aFile.sPath));
		}

		public String getSecurityContext()
		{
			// Always the empty default here, and the setter below ignores its argument. LinuxFile
			// keeps a real context.
			return DEFAULT_SECURITY_CONTEXT;
		}

		public void setSecurityContext(String sContext)
		{
		}

		public int compareTo(File aFile)
		{
			if (aFile == null)
				return 0;

			return (this.sPath.compareTo(aFile.getPath()));
		}

		public boolean isNamedPipe()
		{
			if (bType == NIX_NAMED_PIPE_TYPE)
				return true;
			else
				return false;
		}

		public boolean isLinkTargetDirType()
		{
			// bTargetPathType uses the same codes as bType, listed on the class.
			if (bTargetPathType == DIR_TYPE)
				return true;
			else
				return false;
		}

		public boolean isLinkTargetFileType()
		{
			if (bTargetPathType == NORMAL_TYPE)
				return true;
			else
				return false;
		}

		public boolean isLinkTargetLinkType()
		{
			if (bTargetPathType == NIX_SYMBOLIC_LINK_TYPE)
				return true;
			else
				return false;
		}

		public boolean isLinkTargetNamedPipeType()
		{

			if (bTargetPathType == NIX_NAMED_PIPE_TYPE)
				return true;
			else
				return false;
		}

		public boolean isLinkTargetBrokenType()
		{
			if (bTargetPathType == BROKEN_TYPE)
				return true;
			else
				return false;
		}

	}

	/**
	 * The default starting capacity and growth step for the Vector.
	 */
	protected static final int INIT_SIZE = 64;

	/**
	 * Constructs a new <code>NixFileList</code> instance.
	 */
	public NixFileList()
	{
		super(INIT_SIZE, INIT_SIZE);
	}

	/**
	 * Constructs a new <code>NixFileList</code> instance with init. capacity.
	 */
	public NixFileList(int iInitCapacity)
	{
		// The capacity also grows by iInitCapacity each time: 10 grows to 20, then 30.
		super(iInitCapacity, iInitCapacity);
	}

	/**
	 * Constructs a new <code>NixFileList</code> instance with init. and incre. capacity.
	 */
	public NixFileList(int iInitCapacity, int iCapacityIncrement)
	{
		// A step of 0 or less makes the Vector double its capacity instead.
		super(iInitCapacity, iCapacityIncrement);
	}

	/**
	 * Adds a NixFileList entry to the Vector.
	 * 
	 * @param sPath - the absolute file path
	 * @param iUID - the UID of the owner
	 * @param iGUID - the GUID of the owner
	 * @param iMode - the mode of the file
	 * @param bDir - flag to indicate whether this file is a directory or not
	 * @param iSize - the length of the file
	 * @param iLastModified - the last modified time of the file
	 */
	public void addFile(String sPath, int iUID, int iGUID, int iMode, boolean bDir, long iSize, long iLastModified)
	{
		// The link flag is taken from FileUtilNative.isLink on the path.
		addFile(sPath, iUID, iGUID, iMode, bDir, FileUtilNative.isLink(new File(sPath)), iSize, iLastModified);
	}

	/**
	 * Adds a NixFileList entry to the Vector.
	 * 
	 * @param sPath - the absolute file path
	 * @param iUID - the UID of the owner
	 * @param iGUID - the GUID of the owner
	 * @param iMode - the mode of the file
	 * @param bDir - flag to indicate whether this file is a directory or not
	 * @param bSymLink - flag to indicate wheter this file is symbolic link or not
	 * @param iSize - the length of the file
	 * @param iLastModified - the last modified time of the file
	 */
	public void addFile(String sPath, int iUID, int iGUID, int iMode, boolean bDir, boolean bSymLink, long iSize, long iLastModified)
	{
		add(new NixFile(sPath, iUID, iGUID, iMode, bDir, bSymLink, iSize, iLastModified));
	}
}
