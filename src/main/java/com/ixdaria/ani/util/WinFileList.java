/*
 * Holds a growable list of file-system entries as WinFile objects. Each entry carries a path, a
 * directory flag, size, modification time, link type and link target, plus two Windows-only
 * fields: a numeric attribute word and a security-descriptor string. The addFile overloads build a
 * WinFile and append it. The shorter WinFile constructors chain down to the eight-argument one,
 * which hands everything to NativeFile. WinFile also resolves link targets: it returns the stored
 * path, an absolute target, or a relative target resolved against the entry's parent folder, and
 * it decides whether that target counts as a file or a folder.
 */
package com.ixdaria.ani.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Entries keep insertion order; WindowsUtil.listWinFiles takes a list of this type as its first
 * argument.
 */
public class WinFileList extends Vector
{
	public void addFile(String sPath, boolean bDir, long lSize, long lLastModified)
	{
		add(new WinFile(sPath, bDir, lSize, lLastModified));
	}
	
	public void addFile(String sPath, boolean bDir, long lSize, long lLastModified, int fileAttr, String securityDescriptor)
	{
		addFile(sPath, bDir, lSize, lLastModified, fileAttr, securityDescriptor, false);
	}

	public void addFile(String sPath, boolean bDir, long lSize, long lLastModified, int fileAttr, String securityDescriptor, boolean bWin9x)
	{
		add(new WinFile(sPath, bDir, lSize, lLastModified, fileAttr, securityDescriptor));
	}

	static public class WinFile extends NativeFile implements Comparable<File>
	{
		/**
		 * Empty when the entry was built through the four-argument constructor.
		 */
		private String securityDescriptor;
		/**
		 * -1 when the entry was built through the four-argument constructor, so getFilePermission
		 * then embeds "-1" as the attribute.
		 */
		private int fileAttr;
		
		public WinFile(String sPath, boolean bDir, long lSize, long lLastModified)
		{
			this(sPath, bDir, lSize, lLastModified, -1, "");
		}
		
		public WinFile(String sPath, boolean bDir, long lSize, long lLastModified, int fileAttr, String securityDescriptor)
		{
			this(sPath, bDir, lSize, lLastModified, fileAttr, securityDescriptor, false);
		}
		
		public WinFile(String sPath, boolean bDir, long lSize, long lLastModified, int fileAttr, String securityDescriptor, boolean bWin9x)
		{
			// Always uses link type 2 and an empty link target, whatever bWin9x holds.
			this(sPath, bDir, lSize, lLastModified, fileAttr, securityDescriptor, NORMAL_TYPE, "");
		}
		
		public WinFile(String sPath, boolean bDir, long lSize, long lLastModified, int fileAttr, String securityDescriptor, byte bType, String sLinkTarget)
		{
			// The file flag is passed as !bDir, so exactly one of isDir and isFile is true. lSize
			// fills both size parameters of NativeFile.
			super(sPath, bDir, !bDir, lSize, lLastModified, bType, lSize, sLinkTarget);
			this.securityDescriptor = securityDescriptor;
			this.fileAttr = fileAttr;
		}

		public String getSecurityDescriptor()
		{
			return securityDescriptor;
		}
		
		public int getFileAttr()
		{
			return fileAttr;
		}

		public String getPath()
		{
			return sPath;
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
		
		public byte getLinkType()
		{
			return bType;
		}

		/**
		 * Network drives, as judged by FileUtilNative.isNetworkDrive, give an empty string.
		 * Otherwise the result joins the marker constants with "WIN", the attribute number and the
		 * descriptor. A non-empty sEFS is placed in front behind ENCRYPTED_CONTENT.
		 */
		public String getFilePermission()
		{
			if (!FileUtilNative.isNetworkDrive(sPath))
			{
				if (!"".equals(sEFS))
					return ENCRYPTED_CONTENT+sEFS+FILE_PERMISSION_OS+"WIN"+FILE_PERMISSION_ATTR+fileAttr+FILE_PERMISSION_SD+securityDescriptor;
				else
					return FILE_PERMISSION_OS + "WIN" + FILE_PERMISSION_ATTR + fileAttr + FILE_PERMISSION_SD + securityDescriptor;	
			}else
            {
                return "";
            }
        }

		public long getActualFileSize()
		{
			return lSize;
		}
		
		public String getCanonicalPath()
		{
			// FileSystemObjectTargetPath has already turned a null target into "", so only the
			// empty case needs checking. A non-empty target is returned raw and unresolved, unlike
			// getTargetAbsolutePath.
			if("".equals(FileSystemObjectTargetPath()))
			{
				return sPath;
			}
			else
			{
				return sLinkTarget;
			}
		}

		/**
		 * Side effect: a null target is replaced in the field by "", so later direct reads of
		 * sLinkTarget see "" as well.
		 */
		public String FileSystemObjectTargetPath()
        {
            if (sLinkTarget == null)
            {
                sLinkTarget = "";
            }

            return sLinkTarget;
        }

        /**
         * A one-character path passes only through the leading-slash test; for example "d" is
         * treated as relative.
         */
        public static boolean isAbsolute(String path)
		{
    		return path.startsWith("/") ||                           // e.g. Linux/UNIX "/home/user/test.txt"
    		       (path.length() > 1 && path.charAt(1) == ':') ||   // e.g. Windows local "c:\temp\test.txt"
    		       (path.startsWith("\\\\"));                        // e.g. Windows UNC "\\server\path\text.txt"
		}
		
		/**
		 * The target is resolved against the folder holding sPath, not against the working
		 * directory. Example: "C:\data\link" with target "..\other\x.txt" joins to
		 * "C:\data\..\other\x.txt" and canonicalises to "C:\other\x.txt". If canonicalisation
		 * throws, the absolute form is returned with the ".." still in it.
		 */
		public static String relativeTargetPathIntoAbsolute(String sPath, String sLinkTarget)
		{
			File self = new File(sPath);
    		String parentAbsolutePath = self.getParentFile().getAbsolutePath();
    		File targetFile = new File(parentAbsolutePath, sLinkTarget);
    		try
    		{
                return targetFile.getCanonicalPath();
    		}
    		catch (IOException ex)
    		{
    		    return targetFile.getAbsolutePath();
    		}
		}
		
		/**
		 * The checks run in order: no target gives the entry's own path, then an absolute target
		 * is returned as is, and only a relative target needs the parent-folder resolution.
		 */
		public String getTargetAbsolutePath()
		{
		    if (sLinkTarget == null || "".equals(sLinkTarget))
            {
                return sPath;
            }
	    	if (isAbsolute(sLinkTarget)) // already absolute path
		    {
		    	return sLinkTarget;
		    }
		    else // relative path
		    {
				return relativeTargetPathIntoAbsolute(sPath,sLinkTarget);
		    }
		}
		
		public String toString()
		{
			return sPath;
		}
		
		/**
		 * Orders entries by String.compareTo on the path, which is case-sensitive. A null argument
		 * compares as equal.
		 */
		public int compareTo(WinFile o)
		{
			if (o != null)
			{
				return sPath.compareTo(o.sPath);
			}
			return 0;
		}

        /**
         * Covers junctions and both kinds of symbolic link. A shortcut is a separate case, decided
         * by isShortcut.
         */
        public boolean isLink()
        {
            if (bType == WIN_JUNCTION_TYPE || bType == WIN_DIR_SYMBOLIC_LINK_TYPE || bType == WIN_FILE_SYMBOLIC_LINK_TYPE)
            {
                return true;
            }
            return false;
        }

        /**
         * A shortcut is a NORMAL_TYPE entry with a non-blank target; a target of only spaces trims
         * to "" and does not count.
         */
        public boolean isShortcut()
        {
            if (bType == NORMAL_TYPE)
            {
                if (sLinkTarget != null && !"".equals(sLinkTarget.trim()))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * An existing target is classified by FileUtilNative as a file (NORMAL_TYPE) or, failing
         * that, a folder (DIR_TYPE). A missing target falls back on the entry's own type:
         * junctions, directory symlinks and DIR_TYPE give DIR_TYPE, and anything else gives
         * NORMAL_TYPE.
         */
        public byte getFinalTargetType()
        {
            File f = new File(sLinkTarget);
            if (FileUtilNative.exists(f))
            {
                // existing target: file type for files, 0 otherwise
                if (FileUtilNative.isFile(f))
                {
                    return NORMAL_TYPE;
                }
                else
                {
                    return DIR_TYPE;
                }
            }

            else
            {
                if (bType == WIN_JUNCTION_TYPE 
                        || bType == WIN_DIR_SYMBOLIC_LINK_TYPE 
                        || bType == DIR_TYPE)
                {
                    return DIR_TYPE;
                }
            }
            return NORMAL_TYPE;
        }

        public boolean isNamedPipe()
        {
            return false;
        }
     }

	 /**
	  * Starts with room for 64 entries and grows by 64 each time it fills.
	  */
	 public WinFileList()
	 {
		 super(64, 64);
	 }
	 
	 /**
	  * The same number serves as initial capacity and growth step. For example, 10 grows 10, 20,
	  * 30. A capacity of 0 gives step 0, so Vector falls back to doubling, and a negative capacity
	  * makes Vector throw IllegalArgumentException.
	  */
	 public WinFileList(int capacity)
	 {
		 super(capacity, capacity);
	 }
}
