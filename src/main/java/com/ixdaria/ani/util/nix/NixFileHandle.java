package com.ixdaria.ani.util.nix;

import java.io.InputStream;

/**
 * An open file as returned by openFile: NixUtil keeps a native handle in lHandle, DefaultUtil
 * keeps a stream in isFile. The field the other implementation uses stays at its default.
 */
public class NixFileHandle
{
	long lHandle = -1;

	InputStream isFile = null;

	NixFileHandle(long lHandle)
	{
		this.lHandle = lHandle;
	}

	NixFileHandle(InputStream isFile)
	{
		this.isFile = isFile;
	}
}
