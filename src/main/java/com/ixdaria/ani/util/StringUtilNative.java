package com.ixdaria.ani.util;

import java.util.Vector;

/**
 * Common functions for string handling.
 */
public class StringUtilNative
{
	/**
	 * Removes every trailing repetition of key, so rTrim("a//", "/") returns "a". key must be
	 * non-empty.
	 */
	public final static String rTrim(String source, String key)
	{
		String trimed = source;

		while(trimed.endsWith(key)){
			trimed = trimed.substring(0, trimed.length() - key.length());
		}
		return trimed;
	}

	/**
	 * Stops at the empty string, so an input made only of key returns "".
	 */
	public final static String rTrim(String source, char key)
	{
		String trimed = source;

		while(trimed.length() > 0 && (trimed.charAt(trimed.length()-1)) == key){
			trimed = trimed.substring(0, trimed.length() - 1);
		}
		return trimed;
	}

	/**
	 * Removes whole copies of key only. For example, lTrim("////a", "//") returns "a", but
	 * lTrim("///a", "//") returns "/a".
	 */
	public final static String lTrim(String source, String key)
	{
		String trimed = source;

		while(trimed.startsWith(key)){
			trimed = trimed.substring(key.length());
		}
		return trimed;
	}

	public final static String lTrim(String source, char key)
	{
		String trimed = source;

		while(trimed.length() > 0 && (trimed.charAt(0)) == key){
			trimed = trimed.substring(1);
		}
		return trimed;
	}

	// Splits input on every occurrence of the literal separator
	public final static String[] split(String input, String separator)
	{
		// Empty elements are kept. For example, split("/a/", "/") returns ["", "a", ""].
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
				start = indexSeparator + separator.length();                  // Unlike nextToken, separator will not be included
			}
			vTmp.addElement(input.substring(start));                         // The one after the last separator

			result = new String[vTmp.size()];
			for(int i=0; i < vTmp.size(); i++){
				result[i] = (String)vTmp.elementAt(i);
			}
		}
		return result;
	}
}
