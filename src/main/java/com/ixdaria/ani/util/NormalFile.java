/*
 * Pure-Java NativeFile that answers every query from its stored fields. Link and named-pipe status
 * come only from the Unix type codes in bType, and the actual size is always the same as the size.
 */
package com.ixdaria.ani.util;

import java.io.File;

public class NormalFile extends NativeFile
{

	public NormalFile(String sPath, boolean bDir, long lSize, long lLastModified, byte bType, String sLinkTarget)
	{
		// lSize is passed twice, so the actual size always equals the size.
		super(sPath, bDir, !bDir, lSize, lLastModified, bType, lSize, sLinkTarget);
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

	public String getFilePermission()
	{
		return "";
	}

	public long getActualFileSize()
	{
		return lSize;
	}

	public String getCanonicalPath()
	{
		// An empty or null link target makes the file its own canonical path; otherwise the stored
		// target is returned without touching the disk.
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
		if (sLinkTarget == null) sLinkTarget = "";
		return sLinkTarget;
	}

	public String toString()
	{
		return sPath;
	}

	public int compareTo(NormalFile mFile)
	{
		// A null argument compares as equal.
		if (mFile == null) return 0;
		return sPath.compareTo(mFile.sPath);
	}

	public boolean isLink()
	{
		if (bType == NIX_SYMBOLIC_LINK_TYPE) return true;
		return false;
	}

	public boolean isNamedPipe()
	{
		if (bType == NIX_NAMED_PIPE_TYPE) return true;
		return false;
	}

	public byte getTargetPathType()
	{
		// Only links are checked on disk. A non-link, or a link whose target no longer exists,
		// gives BROKEN_TYPE; a link to an existing directory gives DIR_TYPE.
		if (isLink())
		{
			File f = new File(getCanonicalPath());
			if (f.exists())
			{
				if (f.isDirectory())
				{
					return DIR_TYPE;
				}
				else
				{
					return NORMAL_TYPE;
				}
			}
		}
		return BROKEN_TYPE;
	}
}
