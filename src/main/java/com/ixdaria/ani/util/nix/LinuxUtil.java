package com.ixdaria.ani.util.nix;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Implementation of {@link NixUtil} for Linux environment.
 * 
 * @see {@link NixUtil}
 * 
 */
public class LinuxUtil extends NixUtil
{

	private boolean selinuxSupported = false;

	private boolean selinuxEnabled = false;

	/**
	 * Native code appends the entries of sPath to the list passed in.
	 */
	private native void listFilesN(LinuxFileList v, String sPath);

	/**
	 * Constructs a new <code>LinuxUtil</code> instance.
	 */
	public LinuxUtil()
	{
		super(true);
		// Both flags are read once here, so this instance does not see later changes on the
		// system.
		this.selinuxSupported = isSELinuxSupportedN();
		this.selinuxEnabled = isSELinuxEnabledN();
	}

	/**
	 * Check if the current platform supports SELinux.
	 * 
	 * @return true if SELinux is supported, false otherwise.
	 */
	public boolean isSELinuxSupported()
	{
		return this.selinuxSupported;
	}

	/**
	 * Check if the SELinux feature is enabled on this platform.
	 * 
	 * @return true if SELinux is enabled, false otherwise.
	 */
	public boolean isSELinuxEnabled()
	{
		return this.selinuxEnabled;
	}

	/**
	 * Get the Raw SELinux ( Security Context ) of a file
	 * 
	 * @return Raw SELinux ( Security Context ) of a file
	 */
	public String getSecurityContext(String filePath) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		return getSecurityContextN(filePath);
	}

	/**
	 * Create specific directory
	 * 
	 * @param sPath - the directory path
	 */
	public boolean mkdir(String sPath, boolean shouldSetPermission)
	{
		boolean isSuccess = mkdir(sPath);

		// Copy the owner and mode of the parent directory to the new directory
		if (isSuccess && shouldSetPermission)
		{
			// Parent owner, group and mode are copied only when shouldSetPermission is true and the
			// directory was created. Any failure in the copy is swallowed and success is still
			// reported.
			try
			{
				File dir = new File(sPath);
				String parentPath = dir.getParent();
				setFileModePermission(sPath, getUID(parentPath), getGUID(parentPath), getMode(parentPath));

			}
			catch (Exception e)
			{

			}
		}
		return isSuccess;
	}

	/**
	 * Set the SELinux Security Context of a file.
	 * 
	 * @return True if success, else False.
	 */
	public boolean setSecurityContext(String filePath, String securityContext) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
	{
		boolean bIsSuccess = false;
		// A null or empty context returns false without calling native code.
		if (securityContext != null && !securityContext.equals(""))
		{
			// Make sure it is a valid Linux Security context string
			StringTokenizer tokens = new StringTokenizer(securityContext, ":");
			int iNumTokens = tokens.countTokens();

			// At least three colon-separated fields are needed: "user_u:role_r:type_t" gives 3.
			// Empty fields are not counted, so "a::b" gives 2 and is rejected.
			boolean bIsContextFormatValid = iNumTokens >= 3;

			if (bIsContextFormatValid)
			{
				bIsSuccess = setSecurityContextN(filePath, securityContext);
			}
		}
		return bIsSuccess;
	}

	/**
	 * Retrieves the file information of files in a specific directory.
	 * 
	 * @param sPath - the absolute directory path
	 */
	public NixFileList listFiles(String sPath) throws IOException
	{
		LinuxFileList nfl = new LinuxFileList();
		// The native call fills a LinuxFileList, so callers may cast its entries to LinuxFile.
		listFilesN(nfl, sPath);
		return nfl;
	}

	/**
	 * Retrieves the file information of files in a specific directory.
	 * 
	 * @param sPath - the absolute directory path
	 */
	public void listFiles(LinuxFileList nfl, String sPath)
	{
		listFilesN(nfl, sPath);
	}
}
