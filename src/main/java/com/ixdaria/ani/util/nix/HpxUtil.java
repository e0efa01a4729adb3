package com.ixdaria.ani.util.nix;

import java.io.IOException;

/**
 * Implementation of {@link NixUtil} for HPUX environment.
 * 
 * @see {@link NixUtil}
 * 
 */
public class HpxUtil extends NixUtil
{

	public HpxUtil(boolean isLoadNativeLibrary)
	{
		super(isLoadNativeLibrary);
	}

	/**
	 * Adds no behaviour; the call goes straight to the NixUtil implementation.
	 */
	public void getFileStatHpx(String sPath, NixFileList.NixFile nf) throws IOException
	{
		super.getFileStatHpx(sPath, nf);
	}
}
