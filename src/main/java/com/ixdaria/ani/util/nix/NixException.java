/*
 * Defines a checked exception base with three nested subtypes, each giving its no-argument
 * constructor a default message that names the class, so getMessage is never null for those.
 */
package com.ixdaria.ani.util.nix;

/**
 * Generic Exception identifier class.
 * 
 */
public class NixException extends Exception
{
	/**
	 * Constructs a new <code>NixException</code> instance.
	 */
	public NixException()
	{
		this("[NixException] No details.");
	}

	/**
	 * Constructs a new <code>NixException</code> instance.
	 */
	public NixException(String msg)
	{
		super(msg);
	}

	/**
	 * Inner Class for SELinux Exception
	 */
	public static class SELinuxExpt extends NixException
	{

		public SELinuxExpt()
		{
			this("[SELinuxExpt] No details.");
		}

		public SELinuxExpt(String msg)
		{
			super(msg);
		}

	}

	/**
	 * LinuxUtil declares this and LoadDynamicLibraryExpt on its security context getter and
	 * setter, so callers catching NixException handle both.
	 */
	public static class SecurityContextExpt extends NixException
	{

		public SecurityContextExpt()
		{
			this("[SecurityContextExpt] No details.");
		}

		public SecurityContextExpt(String msg)
		{
			super(msg);
		}
	}

	public static class LoadDynamicLibraryExpt extends NixException
	{

		public LoadDynamicLibraryExpt()
		{
			this("[LoadDynamicLibraryExpt] No details.");
		}

		public LoadDynamicLibraryExpt(String msg)
		{
			super(msg);
		}
	}
}
