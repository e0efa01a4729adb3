package com.ixdaria.ani.util;

/**
 * Base64 encoding for MacFileList, handed on to the standard encoder of java.util.Base64.
 */
public class Base64
{
	/**
	 * Returns the standard Base64 text of data, or null for null.
	 */
	public static String encode(byte[] data)
	{
		if (data == null)
			return null;

		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
