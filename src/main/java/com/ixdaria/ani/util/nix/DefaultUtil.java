package com.ixdaria.ani.util.nix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Default implementation of {@link NixUtil}. Best effort but limited.
 * 
 * @see {@link NixUtil}
 * 
 */
public class DefaultUtil extends NixUtil
{

	/**
	 * Constructs a new <code>DefaultUtil</code> instance.
	 */
	public DefaultUtil()
	{
		// Passes false to NixUtil, where LinuxUtil passes true.
		super(false);
	}

	/**
	 * Retrieves the file information of a specific file.
	 * 
	 * @param sPath - the absolute file path
	 * @return the Nix specific file information
	 */
	public NixFileList.NixFile getFileStat(String sPath) throws IOException
	{
		File file = new File(sPath);
		// A path counts as a link whenever its absolute and canonical forms differ. That also
		// happens for "." or ".." segments or a linked parent directory. For a missing file,
		// length and lastModified are 0, and a getCanonicalPath failure is passed on as
		// IOException.
		return new NixFileList.NixFile(sPath, file.isDirectory(), !file.getAbsolutePath().equals(file.getCanonicalPath()), file.length(), file.lastModified());
	}

	/**
	 * Retrieves the UID of a specific file. At the current stage, all UID operations is implemented to do nothing.
	 * 
	 * @param sPath - the absolute file path
	 * @return the UID of the file or -1
	 */
	public int getUID(String sPath) throws IOException
	{
		// Ownership is not read here. -1 matches the unknown default kept by NixFile.
		return -1;
	}

	/**
	 * Retrieves the GUID of a specific file. At the current stage, all GUID operations is implemented to do nothing.
	 * 
	 * @param sPath - the absolute file path
	 * @return the GUID of the file or -1
	 */
	public int getGUID(String sPath) throws IOException
	{
		// The same -1 unknown value as getUID, whatever the path.
		return -1;
	}

	/**
	 * Retrieves the mode of a specific file. At the current stage, all mode operations is implemented to do nothing.
	 * 
	 * @param sPath - the absolute file path
	 * @return the mode of the file or -1
	 */
	public int getMode(String sPath) throws IOException
	{
		// The same -1 unknown value as getUID, whatever the path.
		return -1;
	}

	/**
	 * Retrieves the file information of files in a specific directory.
	 * 
	 * @param nfl - a vector of Nix specific file list
	 * @param sPath - the absolute directory path
	 */
	public void listFiles(NixFileList nfl, String sPath)
	{
		// A path that is not a directory or cannot be read gives null from listFiles, so nothing
		// is added and nfl stays as it was.
		File file = new File(sPath);
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			try
			{
				// Entries get -1 for uid, gid and mode, in whatever order File.listFiles returns
				// them.
				nfl.addFile(files[i].getAbsolutePath(), -1, -1, -1, files[i].isDirectory(), !files[i].getAbsolutePath().equals(files[i].getCanonicalPath()), files[i].length(), files[i].lastModified());
			}
			catch (IOException e)
			{
				// A failed canonical lookup drops only this entry. The message names the
				// directory, not the entry.
				System.out.println("Cannot get CanonicalPath of file " + sPath + ". Exception = " + e);
			}
		}
	}

	/**
	 * Changes the file mode permission.
	 * 
	 * @param sPath - the absolute file path
	 * @param iUID - the UID of the owner
	 * @param iGUID - the GUID of the owner
	 * @param iMode - the mode of the file
	 */
	public void setFileModePermission(String sPath, int iUID, int iGUID, int iMode) throws IOException
	{
		// No action is performed.
	}

	/**
	 * Opens an input stream to read from a specific file.
	 * 
	 * @param sPath - the absolute file path
	 * @return the input stream of the file
	 */
	public NixFileHandle openFile(String sPath) throws IOException
	{
		// The stream stays open until closeFile is called with this handle.
		return new NixFileHandle(new FileInputStream(sPath));
	}

	/**
	 * Gives the answer whether the specified file is a symbolic link
	 * 
	 * @param sFilename - String type for file absolute name and path
	 * 
	 * @return sth. the specified file link status
	 */
	public boolean isLink(String sFilename) throws IOException
	{
		boolean isLink = false;
		File file = new File(sFilename);
		// The path is compared as given, so it must be absolute: a relative name never equals its
		// canonical form and gives true.
		if (!file.getPath().equals(file.getCanonicalPath()))
		{
			isLink = true;
		}

		return isLink;
	}

	/**
	 * Reads a string of bytes from the input stream of a specific file.
	 * 
	 * @param fh - the handle of a specific file
	 * @param data - the buffer to read data to
	 * @param iOffset - an int specifies the offset into the data
	 * @param iLength - an int specifies the length of data to be read into
	 * @return the total number of bytes read into the buffer or -1
	 */
	public int read(NixFileHandle fh, byte[] data, int iOffset, int iLength) throws IOException
	{
		InputStream in = fh.isFile; 
		// Returns -1 at end of file, as InputStream.read does.
		return in.read(data, iOffset, iLength);
	}

	/**
	 * Skips over and discards <code>iLength</code> bytes of data from the input stream of a specific file.
	 * 
	 * @param fh - the handle of a specific file
	 * @param iLength - the total number of bytes to be skipped
	 * @return the total number of bytes actually skipped
	 */
	public long skip(NixFileHandle fh, long iLength) throws IOException
	{
		InputStream in = fh.isFile; 
		// May skip fewer bytes than asked, so callers must check the returned count.
		return in.skip(iLength);
	}

	/**
	 * Closes the input stream of a specific file.
	 * 
	 * @param fh - the handle of a specific file
	 */
	public void closeFile(NixFileHandle fh) throws IOException
	{
		InputStream in = fh.isFile; 
		// A handle without a stream is ignored rather than failing.
		if (in != null)
			in.close();
	}

	public NixFileList listFiles(String sPath) throws IOException
	{
		NixFileList nfl = new NixFileList();
		listFiles(nfl, sPath);
		return nfl;
	}

	// Cache of open input streams, keyed by the handle number
	private static HashMap streams = new HashMap();
	/**
	 * Ids start at 0, grow by one per opened file and are never reused, even after closeFile.
	 */
	private static long nextId = 0L;

	/**
	 * @param sPath - the absolute file path
	 * @return the entry number of input stream cache
	 */
	protected long openFileN(String sPath) throws IOException
	{
		long id;
		synchronized (streams)
		{
			// The file is opened before an id is taken, so a missing file throws without using up
			// an id or leaving an entry.
			FileInputStream fis = new FileInputStream(sPath);
			id = nextId++;
			streams.put(Long.valueOf(id), fis);
		}
		return id;
	}

	/**
	 * @param nNum - the entry number of input stream cache
	 * @param data - the buffer to read data to
	 * @param iOffset - an int specifies the offset into the data
	 * @param iLength - an int specifies the length of data to be read into
	 * @return the total number of bytes read into the buffer or -1
	 */
	public int read(long nNum, byte[] data, int iOffset, int iLength) throws IOException
	{
		// An unknown or already closed id fails with IOException rather than returning -1.
		InputStream in;
		synchronized (streams)
		{
			in = (InputStream)streams.get(Long.valueOf(nNum));
		}
		if (in == null)
		{
			throw (new IOException("[DefaultUtil.read] InputStream not found for " + nNum));
		}
		return in.read(data, iOffset, iLength);
	}

	/**
	 * @param nNum - the entry number of input stream cache
	 * @param iLength - the total number of bytes to be skipped
	 * @return the total number of bytes actually skipped
	 */
	public long skip(long nNum, long iLength) throws IOException
	{
		InputStream in;
		synchronized (streams)
		{
			in = (InputStream)streams.get(Long.valueOf(nNum));
		}
		if (in == null)
		{
			throw (new IOException("[DefaultUtil.skip] InputStream not found for " + nNum));
		}
		return in.skip(iLength);
	}

	/**
	 * @param nNum - the entry number of input stream cache
	 */
	public void closeFile(long nNum) throws IOException
	{
		synchronized (streams)
		{
			// The entry is removed before closing, so it is gone even if close throws, and a
			// second closeFile on the same id throws.
			InputStream in = (InputStream)streams.remove(Long.valueOf(nNum));
			if (in == null)
			{
				throw (new IOException("[DefaultUtil.closeFile] InputStream not found for " + nNum));
			}
			in.close();
		}
	}

	public String getSystemModel() throws IOException
	{
		// The fixed marker returned by all the system-information methods below. The numeric ones
		// return -1.
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public boolean createSymbolicLink(String srclink, String target)
	{
		// Unchecked, so callers get an exception instead of a false result.
		throw new RuntimeException("[DefaultUtil.createSymbolicLink] Not supported");
	}

	public String getTargetPath(String path)
	{
		try
		{
			// The canonical path resolves every link in the chain, not just one level.
			return (new File(path).getCanonicalPath());
		}
		catch (IOException ioe)
		{
			// I/O failures come out as an unchecked exception that carries only the path.
			throw new RuntimeException("[DefaultUtil.getTargetPath] Unable to get target path for " + path);
		}
	}

	public boolean mkdir(String sPath) throws SecurityException
	{
		return (new File(sPath).mkdir());
	}

	public String getWorkingDir()
	{
		return (new File(".").getAbsoluteFile().getParent());
	}

	public boolean isFileExist(String sPath)
	{
		return (new File(sPath).exists());
	}

	public boolean delete(String sPath)
	{
		return (new File(sPath).delete());
	}

	public String getLinuxDistroVersion() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getLinuxCpuModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public long getLinuxRam() throws IOException
	{
		return -1L;
	}

	public String getBsdVersion() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getBsdSystemModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getBsdCpuModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public long getBsdRam() throws IOException
	{
		return -1L;
	}

	public String getUBSVersion() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getLinuxSystemModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getSosVersion() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getSosSystemModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public String getSosCpuModel() throws IOException
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	public long getSosRam() throws IOException
	{
		return -1L;
	}

	protected boolean isSELinuxSupportedN()
	{
		// SELinux is always reported as unavailable here, and setting a context always fails.
		return false;
	}

	protected boolean isSELinuxEnabledN()
	{
		return false;
	}

	protected String getSecurityContextN(String filePath)
	{
		return "DEFAULT_UTIL_UNKNOWN";
	}

	protected boolean setSecurityContextN(String filePath, String securityContext)
	{
		return false;
	}

	public boolean isFileANamedPipe(String path)
	{
		return getIsPathNamedPipe(path);
	}

	public boolean isFileADir(String path)
	{
		return getIsPathDir(path);
	}

	public boolean getIsPathDir(String path)
	{
		return new File(path).isDirectory();
	}

	public boolean getIsPathFile(String path)
	{
		return new File(path).isFile();
	}

	public boolean getIsPathLink(String path)
	{
		// Always false here, unlike isLink, which compares canonical paths.
		return false;
	}

	public boolean getIsPathNamedPipe(String path)
	{
		// This class never classes any path as a named pipe.
		return false;
	}

	public byte getFinalTargetType(String path)
	{
		throw new RuntimeException("[DefaultUtil.getFinalTargetType] Not supported");
	}

	public boolean createNamedPipe(String path)
	{
		throw new RuntimeException("[DefaultUtil.createNamedPipe] Not supported");
	}
}
