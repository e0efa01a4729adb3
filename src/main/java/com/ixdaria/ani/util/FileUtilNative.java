package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;
import com.ixdaria.ani.util.nix.NixFileList;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FileUtilNative
{
	/**
	 * Both flags are read once, at class load. Only the text "true", in any case, turns them on.
	 * With skipWinUtil set, winUtil stays null and every Windows query uses java.io.File instead.
	 */
	private static final boolean skipWinUtil = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.skipWinUtil"));
	private static final boolean debug       = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.FileUtil.debug"));
	protected static       boolean IS_MAC_FORK_OS = SystemInfo.IS_MAC && SystemInfo.compareVersion(System.getProperty("os.version"), "10.2") >= 0;

	private static NixUtil nixUtil = null;
	private static WindowsUtil winUtil = null;
	private static MacUtil macUtil = null;
	/**
	 * At most one of winUtil, nixUtil and macUtil is ever set, because the branches exclude each
	 * other. Any load failure, including UnsatisfiedLinkError, is caught as Throwable and leaves
	 * the helper null, so callers fall back to java.io.File. The debug flag only controls
	 * printing.
	 */
	static
	{
		if(WindowsUtil.WINUTIL_SUPPORTED && !skipWinUtil) {
			try {
				winUtil = new WindowsUtil();
			} catch(Throwable _t) {
				if(debug) {
					System.out.println("[info][FileUtil.init] Unable to load WindowsUtil.dll");
					_t.printStackTrace();
				}
			}
		}
		else if(SystemInfo.IS_LINUX_RELATED || SystemInfo.IS_OPENBSD) {
			try {
				nixUtil = NixUtil.getInstance();
			} catch(Throwable _t) {
				if(debug) {
					System.out.println("[info][FileUtil.init] NixUtil.getInstance() failed");
					_t.printStackTrace();
				}
			}
		}
		else if(IS_MAC_FORK_OS) {
			try {
				macUtil = new MacUtil();
			} catch(Throwable _t) {
				if(debug) {
					System.out.println("[info][FileUtil.init] Unable to load MacUtil");
					_t.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reports mount-point shaped paths. On Mac, "/", "/Volumes/" and an existing directory one
	 * level under /Volumes ("/Volumes/Data/") return true, but "/Volumes/Data/x" does not. On
	 * Windows, "\\srv" and "\\srv\share" return true, and the "\\?\" prefix is excluded.
	 */
	public static boolean isNetworkDrive(String path)
	{
		if(SystemInfo.IS_MAC)
		{
			//We cannot know, but we just assume first folder under "/Volumes/" is the mount point of a volume.
			if ("/" .equals(path) || "/Volumes/".equals(path))
			{
				return true;
			}

			String p = StringUtilNative.rTrim(path, "/");
			if (p.startsWith("/Volumes/") && p.length() > "/Volumes/".length())
			{
				// p has its trailing slashes trimmed, so any further slash after the volume name
				// means a deeper path.
				int firstSlash = p.indexOf("/", "/Volumes/".length()+1);
				if (firstSlash == -1)
				{
					//It cannot have any more "/", otherwise, it is not treated as a network drive.
					if(new File(path).isDirectory()) return true;
				}
			}
		}

		if(SystemInfo.IS_WINDOWS)
		{
			if((path.startsWith("\\\\")) && (!(path.startsWith("\\\\?\\"))))
			{
				// For example, "\\srv\share\" becomes "srv\share" after trimming. It has one
				// backslash, so the result is true, while "\\srv\share\dir" has two and returns
				// false.
				String lTrimP = StringUtilNative.lTrim(path, "\\\\");
				String rTrimP = StringUtilNative.rTrim(lTrimP, "\\");
				int firstBk = rTrimP.indexOf("\\");
				if(firstBk == -1)
				{
					return true;
				}
				else
				{
					if(rTrimP.indexOf("\\", firstBk+1) == -1) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Null returns false. The native Windows check is skipped for paths ending in "\", such as
	 * "C:\", which keeps java's answer. Since only one helper can be loaded, at most one native
	 * result replaces java's.
	 */
	public static boolean exists(File fFile)
	{
		if(fFile == null) return false;
		
		boolean isExist = fFile.exists();
		if(SystemInfo.IS_WIN_NT_2K_XP && !fFile.getAbsolutePath().endsWith("\\") && winUtil != null)
		{
			isExist = winUtil.exists(fFile.getAbsolutePath());
		}
		if(nixUtil != null) 
		{
			isExist = nixUtil.isFileExist(fFile.getAbsolutePath());
		}
		else if(macUtil != null) 
		{
			isExist = macUtil.doesExistAtPath(fFile.getAbsolutePath());
		}
		return isExist;
	}

	/*
	 *  Anything that is not a directory is reported as a file.
	 */
	public static boolean isFile(File fFile) {
		return !isDirectory(fFile);
	}

	public static boolean isDirectory(File f)
	{
		if (!SystemInfo.IS_WIN_NT_2K_XP)
		{
			return f.isDirectory();
		}

		// 1. If f is a drive
		if(f.getAbsolutePath().endsWith(":\\"))
		{
			return f.isDirectory();
		}
		// 2. If f is a UNC path
		else if (f.getAbsolutePath().startsWith("\\\\") && StringUtilNative.split(f.getAbsolutePath(), File.separator).length <=4)
		{
			//"\\machine" and "\\machine\share" are treated as directories.
			return true;
		}
		
		if (winUtil != null)
		{
			return winUtil.isDir(f.getAbsolutePath());
		}
		return f.isDirectory(); // fall back to the java method when winUtil is not available
	}

	/**
	 * Adjacent separators give empty elements, and a trailing separator gives a trailing empty
	 * element. For example, split("a//b/", "/") returns ["a", "", "b", ""]. A null input, a null
	 * separator or an empty separator returns a one-element array holding input, which may be
	 * null.
	 */
	public static final String[] split(String input, String separator)
	{
		Vector vTmp = new Vector(16, 16); // (capacity, capacityIncrement) 16 is used for not too large or too small in size
		String result[] = null;

		int start = 0;
		int indexSeparator = 0;

		// If input or separator is null or separator is empty, return the input as the only element
		if( (input == null) || (separator == null) || (separator.equals("")) ) result = new String[]{input};

		// If input is not null and separator is not null
		else
		{
			while( (indexSeparator = input.indexOf(separator, start)) != -1){ // If there is a next separator, then ...
				vTmp.addElement(input.substring(start, indexSeparator));      // Add the one before the separator into vTmp
				start = indexSeparator + separator.length();              // Unlike nextToken, separator will not be included
			}
			vTmp.addElement(input.substring(start));                      // The one after the last separator

			result = new String[vTmp.size()];
			for(int i=0; i < vTmp.size(); i++){
				result[i] = (String)vTmp.elementAt(i);
			}
		}
		return result;
	}


	/**
	 * The branch depends first on which native helper loaded, then on the concrete File type. The
	 * final else also runs when winUtil is loaded but f is not a WinFile. In that case f must be a
	 * NormalFile, or the cast throws ClassCastException.
	 */
	public static byte getTargetPathType(File f)
	{
		if (winUtil != null && f instanceof WinFileList.WinFile) //For Windows
		{
			WinFileList.WinFile symFile = (WinFileList.WinFile)f;
			return symFile.getFinalTargetType();
		}
		else if (nixUtil != null)
		{
			if (f instanceof NixFileList.NixFile)
			{
				NixFileList.NixFile nf = (NixFileList.NixFile)f;
				String tmpPathTarget = nixUtil.getLinkAbsolutePath(nf);
				// The link target is normalized before the existence and type checks, so "." and
				// ".." segments do not affect them.
				String realTargetPath = resolveDotsAndTailingSlashFromPath(tmpPathTarget);

				if(!nixUtil.isFileExist(realTargetPath))
				{                                           
					return NativeFile.BROKEN_TYPE;
				}
				else
				{                
					if(nixUtil.getIsPathLink(realTargetPath))
					{	
						// A link to another link is followed by the native side to its final
						// target type.
						return nixUtil.getFinalTargetType(realTargetPath);
					}
					else if(nixUtil.getIsPathDir(realTargetPath))
					{
						return NativeFile.DIR_TYPE; //dir
					}
					else if (nixUtil.getIsPathFile(realTargetPath))
					{
						return NativeFile.NORMAL_TYPE;
					}
					else if (nixUtil.getIsPathNamedPipe(realTargetPath))
					{
						return NativeFile.NIX_NAMED_PIPE_TYPE;
					}
				}
				
			}
		}
		else if (macUtil != null)
		{
			if (f instanceof MacFileList.MacFile)
			{
				MacFileList.MacFile mf = (MacFileList.MacFile)f;
				return macUtil.getTypeAtTargetPath_ofSymlinkFilePath_(mf.getCanonicalPath(), mf.getPath());
			}
		}
		else
		{
			NormalFile nf = (NormalFile)f;
			return nf.getTargetPathType();
		}
		// Also reached for an existing Unix target that is none of link, directory, regular file
		// or named pipe, and for a File that is not the loaded platform's own type.
		return NativeFile.BROKEN_TYPE;
	}

	/**
	 * Drops "." segments, drops the segment before each "..", and drops one trailing separator. It
	 * splits only on File.separatorChar. For example, on Unix "/a/./b/../c/" becomes "/a/c".
	 * ".." never removes the first (root) entry, and a root "/" keeps its separator.
	 */
	public static String resolveDotsAndTailingSlashFromPath(String path)
	{
		char[] pathCh = path.toCharArray();                     
		int ch_pos = -1;
		List listPathTmp = new ArrayList(100);
		StringBuffer tmpWord = new StringBuffer(50);       		
		while(ch_pos < (pathCh.length - 1))
		{
			char ch = pathCh[++ch_pos];
			
			if(ch == File.separatorChar)
			{
				String secToken = tmpWord.toString();
				tmpWord.setLength(0);
				if(secToken.equals(".."))
				{
					if(listPathTmp.size() > 1)
					{
						listPathTmp.remove(listPathTmp.size() - 1);
					}
				}
				else if(secToken.equals("."))
				{
					//do nothing
				}
				else
				{									
					if(secToken.equals(""))
					{ //empty token: a leading or repeated separator
						if((listPathTmp.size() == 1) && (ch == '\\'))
						{//a second leading backslash turns the header into the UNC prefix
							String headerStr = (String)listPathTmp.get(0);
							if(headerStr.equals("\\"))
							{
								listPathTmp.set(0,"\\\\");
							}
							else if (listPathTmp.size() == 0)
							{
								listPathTmp.add(secToken + ch);
							}
						}
						else if (listPathTmp.size() == 0)
						{
							listPathTmp.add(secToken + ch);
						}
					}
					else
					{
						if(listPathTmp.size() == 1)
						{
							String headerStr = (String)listPathTmp.get(0);							
							if(headerStr.equals("\\\\"))
							{
							  //e.g. from "\\\\a\\" go to secToken = a and ch = '\\'
							  listPathTmp.set(0,headerStr + secToken + ch);
							}
							else
							{
								listPathTmp.add(secToken + ch);
							}
						}
						else
						{
							listPathTmp.add(secToken + ch);
						}
					}
				}					
			}
			else
			{
				tmpWord.append(ch);       			
			}
		}//end while
		
		//case of last chunk w/o the tailing separator("/" or "\").
		if(tmpWord.length() > 0)
		{
			String lastToken = tmpWord.toString();
			tmpWord.setLength(0);
			if(lastToken.equals(".."))
			{
				if(listPathTmp.size() > 1) listPathTmp.remove(listPathTmp.size() - 1);
			}
			else if (lastToken.equals("."))
			{
				//do nothing
			}
			else
			{
				listPathTmp.add(lastToken);
			}                                       
		}

		// The result is never longer than the input, so it is written back into pathCh and no new
		// buffer is needed.
		ch_pos = 0;                
		for(int i = 0; i < listPathTmp.size(); i++)
		{
			String str = (String)listPathTmp.get(i);
			char[] pathchs = str.toCharArray();
			System.arraycopy(pathchs, 0, pathCh, ch_pos, pathchs.length);
			ch_pos += pathchs.length;
		}

		if((ch_pos > 1) && (pathCh[ch_pos - 1] == File.separatorChar)) ch_pos--;
		//upper-case a leading drive letter
		if((ch_pos >= 2) && (pathCh[1] == ':') && (Character.isLetter(pathCh[0]))) pathCh[0] = Character.toUpperCase(pathCh[0]);

		return new String(pathCh, 0, ch_pos);
	}
	
	/**
	 * A native helper answers first. UnsatisfiedLinkError from nixUtil is swallowed so that the
	 * path comparison below still runs. An IOException from canonicalization returns false.
	 */
	public static boolean isLink(File f)
	{
		try
		{		
			if(winUtil != null) 
			{
				return winUtil.isLink(f.getAbsolutePath());
			}
			if(nixUtil != null) 
			{
				try
				{
					return nixUtil.isLink(f.getAbsolutePath());
				}catch(UnsatisfiedLinkError ule){}	
			}
			// Otherwise a path is a link when its absolute and canonical paths differ.
			String abs_path_f = f.getAbsolutePath();
			String canonical_path_f = f.getCanonicalPath();
			if (SystemInfo.IS_NETWARE)
			{
				// On NetWare the comparison ignores case and one trailing backslash, so "SYS:\dir"
				// and "SYS:\dir\" do not count as a link.
				boolean bBothAbsCanonicalNeedHandling = false;
				if(!abs_path_f.equalsIgnoreCase(canonical_path_f))
				{
					bBothAbsCanonicalNeedHandling = true;
				}
				if ((bBothAbsCanonicalNeedHandling) && (!canonical_path_f.equalsIgnoreCase(abs_path_f + "\\")) && (!abs_path_f.equalsIgnoreCase(canonical_path_f + "\\"))) 
				{
					return true;
				}
				return false;
			}
			else
				return !abs_path_f.equals(canonical_path_f);
		}	
		catch (IOException ioe) { }
		return false;		
	}
	
	/**
	 * When a native helper is loaded, its target path is returned instead of java's canonical
	 * form. Mac always uses java.
	 */
	public static String getCanonicalPath(String path) throws IOException
	{
		if (winUtil != null)
		{
			return winUtil.getReparsePoint(path);
		}
		else if (nixUtil != null)
		{
			return nixUtil.getTargetPath(path);
		}
		else
		{
			return new File(path).getCanonicalPath();
		}
	}
	
}
