/*
 * Holds Mac file-system results in one growable Vector: MacFile entries carrying file metadata and
 * Base64-encoded file info, MacDrive entries for volumes, and MacFork entries for resource forks.
 * The add methods build each element from raw values. The list is a raw Vector that can hold all
 * three kinds at once, so a reader must check each element's class before casting. MacFile's
 * String-info constructor also asks FileUtilNative for the canonical path and marks the entry as a
 * Mac symbolic link when that path differs from the given one.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.util.Base64;
import java.util.Vector;

public class MacFileList extends Vector
{
	public static class MacFile extends NativeFile
	{
		private String fileInfo = null;

		/**
		 * File info is kept as a Base64 string; the static method "produce" encodes a byte[] to Base64.
		 */
		public MacFile(String sPath, boolean bDir, long lSize, long lLastModified, long lActualSize)
		{
			// The (byte[]) cast selects the byte[] overload, since a bare null would match both
			// that one and the String one. The result has null file info and NORMAL_TYPE.
			this(sPath, (byte[])null, bDir, lSize, lLastModified, lActualSize);
		}

		public MacFile(String sPath, byte[] fileInfo, boolean bDir, long lSize, long lLastModified, long lActualSize)
		{
			// Goes straight to the eight-argument constructor, so unlike the String-info
			// constructor it never checks whether the path is a link.
			this(sPath, fileInfo == null ? null : Base64.getEncoder().encodeToString(fileInfo), bDir, lSize, lLastModified, NORMAL_TYPE, lActualSize, "");
		}

		public MacFile(String sPath, String fileInfo, boolean bDir, long lSize, long lLastModified, long lActualSize)
		{
			// Starts as NORMAL_TYPE with an empty link target; any exception below leaves it that
			// way.
			this(sPath, fileInfo, bDir, lSize, lLastModified, NORMAL_TYPE, lActualSize, "");

			// Mark as a Mac symbolic link when the path differs from its canonical path
			try
			{
				// FileUtilNative.getCanonicalPath uses the Windows or Unix helper when one is
				// loaded, and otherwise File.getCanonicalPath.
				boolean bLink = !sPath.equals(FileUtilNative.getCanonicalPath(sPath));
				if(bLink)
				{
					bType = MAC_SYMBOLIC_LINK_TYPE;
					// The stored target always comes from java.io.File, even when the comparison
					// above used a native helper.
					sLinkTarget = new File(sPath).getCanonicalPath();
				}
			}
			catch(Exception e) { }
		}

		public MacFile(String sPath, String fileInfo, boolean bDir, long lSize, long lLastModified, byte bType, long lActualSize, String sLinkTarget)
		{
			// The file flag is always the opposite of the directory flag, so each entry is exactly
			// one of the two.
			super(sPath, bDir, !bDir, lSize, lLastModified, bType, lActualSize, sLinkTarget);
			this.fileInfo = fileInfo;
		}

		/**
		 * Lets the caller supply the type and link target, skipping the link check; the info bytes
		 * are Base64-encoded the same way as in the byte[] constructor.
		 */
		public static MacFile produce(String sPath, byte[] fileInfo, boolean bDir, long lSize, long lLastModified, long lActualSize, byte bType, String sLinkTarget)
		{
			return new MacFile(sPath, fileInfo == null ? null : Base64.getEncoder().encodeToString(fileInfo), bDir, lSize, lLastModified, bType, lActualSize, sLinkTarget);
		}


		public String getPath()
		{
			return sPath;
		}

		public String getFileInfo()
		{
			return fileInfo;
		}

		public boolean isDir()
		{
			return bDir;
		}

		public boolean isFile()
		{
			return bFile;
		}

		public long getSize()
		{
			return lSize;
		}
		
		public long getLastModified()
		{
			return lLastModified;
		}
		
		public long getActualFileSize()
		{
			return lActualSize;
		}
		
		public byte getLinkType()
		{
			return bType;
		}

		public String getCanonicalPath()
		{
			// FileSystemObjectTargetPath turns a null target into "", so a MacFile with no link
			// target returns its own path. FileUtilNative.getTargetPathType passes this value to
			// the native type lookup.
			if ("".equals(FileSystemObjectTargetPath()))
			{
			    return sPath;
			}
			else
			{
			    return sLinkTarget;
			}
		}

		public String FileSystemObjectTargetPath()
		{
			// Side effect: a null field is replaced by "" for good.
			if (sLinkTarget == null) sLinkTarget = "";
			return sLinkTarget;
		}

		public boolean isLink()
		{
			if (bType == MAC_SYMBOLIC_LINK_TYPE) return true;
			return false;
		}

		public boolean isNamedPipe()
		{
			return false;
		}

		public String getFilePermission()
		{
			// On 10.4 with file info "X" this gives "OS=MACVERSION=10.4INFO=XFORK="; null file
			// info appears as the text "null".
			return FILE_PERMISSION_OS + "MAC" + OS_VERSION + getVersionString() + FILE_INFO + fileInfo + FILE_RESOURCE_FORK;
		}

		public static String getVersionString()
		{
			String s = null;

			// Checked in order 10.2, 10.3, 10.4; any other release falls back to
			// SystemInfo.OS_VERSION.
			if(SystemInfo.IS_MAC_10_2)
			{
				s = "10.2";	
			}
			else if(SystemInfo.IS_MAC_10_3)
			{
				s = "10.3";	
			}
			else if(SystemInfo.IS_MAC_10_4)
			{
				s = "10.4";	
			}
			else
			{
				s = SystemInfo.OS_VERSION;
			}

			return s;
		}

		public int compareTo(MacFile mFile)
		{
			// A null argument compares as equal. Otherwise the order is plain case-sensitive
			// String order of the paths.
			if (mFile == null) return 0;
			return sPath.compareTo(mFile.sPath);
		}

        public int compareTo(File iFile)
        {
            if (iFile == null) return 0;
            return sPath.compareTo(iFile.getPath());
        }
    }
	
	/**
	 * Keeps its own copy of the path, so getPath returns the string exactly as given rather than
	 * File's normalized form.
	 */
	public static class MacDrive extends File
	{
		private String path = null;
		private String displayName = null;
		private long totalSize = 0;
		private long remainSize = 0;
		private int type = 0;

		public MacDrive(String sDisplay, String sPath, long totalSize, long remainSize, int type)
		{
			super(sPath);
			this.path = sPath;
			this.displayName = sDisplay;
			this.totalSize = totalSize;
			this.remainSize = remainSize;
			this.type = type;
		}
		
		public String getPath()
 		{
			return path;
		}

		public String getDisplayName()
		{
			return displayName;
		}

		public long getTotalSize()
		{
			return totalSize;
		}

		public long getRemainSize()
		{
			return remainSize;
		}

		public int getType()
		{
			return type;
		}

		public int compareTo(File iFile)
		{
			if (iFile == null) return 0;
			return path.compareTo(iFile.getPath());
		}
	}

	/**
	 * Resource fork of a Mac file.
	 */
	public static class MacFork
	{
		/**
		 * Holds the fork's info bytes as given; no copy is made.
		 */
		private byte[] info = null;
		private long ref = 0;
		private long forkSize = 0;

		public MacFork(byte[] info, long ref, long forkSize)
		{
			this.info = info;
			this.ref = ref;
			this.forkSize = forkSize;
		}

		public byte[] getInfo()
		{
			return info;
		}

		public long getRef()
		{
			return ref;
		}

		public long getForkSize()
		{
			return forkSize;
		}
	}

	public MacFileList()
	{
		// Starts with room for 64 elements and grows by 64 at a time.
		super(64, 64);
	}
	
	public MacFileList(int size)
	{
		// The same value is used for capacity and increment; 0 makes Vector double its size on
		// growth, and a negative value throws IllegalArgumentException.
		super(size, size);
	}	

	public void addFile(String sPath, String fileInfo, boolean bDir, long lSize, long lLastModified, long lActualSize)
	{
		// Each added file goes through the canonical-path link check, so adding a file can call a
		// native helper or touch the disk.
		MacFile mFile = new MacFile(sPath, fileInfo, bDir, lSize, lLastModified, lActualSize);
		this.add(mFile);
	}

	public void addDrive(String sDisplay, String sPath, long lTotalSize, long lRemainSize, int iType)
	{
		MacDrive mDrive = new MacDrive(sDisplay, sPath, lTotalSize, lRemainSize, iType);
		add(mDrive);
	}

	/**
	 * Adds a resource fork; empty forks are skipped.
	 */
	public void addFork(byte[] info, long ref, long forkSize)
	{
		// Forks whose size is zero or negative are never stored.
		if (forkSize > 0)
		{
			MacFork fork = new MacFork(info, ref, forkSize);
			add(fork);
		}
	}


}
