/*
 * Decides from SystemInfo flags which OS and architecture pairs have native support, and loads the
 * shared native library at most once. The IS_SUPPORTED_* flags are computed once at class load and
 * read by the factories of FileSystemStat and FolderIterator. loadLibrary is called from their
 * native constructors, and it throws for an unsupported OS before any load is attempted.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.SystemInfo;

class NativeLibLoader
{

	/**
	 * Windows counts as supported unless it is flagged 9x/ME or NT.
	 */
	public static final boolean IS_SUPPORTED_WIN = SystemInfo.IS_WINDOWS && ! (SystemInfo.IS_WIN9XME || SystemInfo.IS_WINNT);
	public static final boolean IS_SUPPORTED_MAC =	SystemInfo.IS_MAC && (SystemInfo.IS_OS_ARCH_PPC || SystemInfo.IS_OS_ARCH_PPC64 || SystemInfo.IS_OS_ARCH_I386 || SystemInfo.IS_OS_ARCH_X64);
	public static final boolean IS_SUPPORTED_LIN = SystemInfo.IS_LINUX && (SystemInfo.IS_OS_ARCH_PPC || SystemInfo.IS_OS_ARCH_PPC64 || SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86 || SystemInfo.IS_OS_ARCH_ARM || SystemInfo.IS_OS_ARCH_SPARC);
	public static final boolean IS_SUPPORTED_FBD = SystemInfo.IS_FREEBSD && (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86);
	public static final boolean IS_SUPPORTED_OBD = SystemInfo.IS_OPENBSD && (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86);
	public static final boolean IS_SUPPORTED_SOS = SystemInfo.IS_SUN_OS && (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86 || SystemInfo.IS_OS_ARCH_SPARC || SystemInfo.IS_OS_ARCH_SPARCV9);

    public static final int UNKNOWN_VALUE         = -1;
    public static final int FILE_ATTRIBUTE_NORMAL = 0x00000080;

    protected static final long PATH_NOT_EXIST_SIZE = 0;
    /**
     * Same values as the constants in FileSystemStat; 1L << 41 = 2,199,023,255,552 bytes.
     */
    protected static final long UNSUPPORTED_SIZE    = 1L << 41;

	/**
	 * Guarded by the synchronized loadLibrary, so concurrent first callers load the library only
	 * once.
	 */
	private static boolean loaded = false;

	public static synchronized void
	loadLibrary()
		throws UnsatisfiedLinkError, SecurityException
    {
		// Checked on every call, even after a successful load, so an unsupported OS always raises
		// a RuntimeException that names os.name and os.arch.
		if(!(IS_SUPPORTED_WIN || IS_SUPPORTED_LIN || IS_SUPPORTED_MAC || IS_SUPPORTED_FBD || IS_SUPPORTED_OBD || IS_SUPPORTED_SOS))
		{
			String msg = "[NativeLibLoader.loadLibrary]" +
				" FileSysUtil is not supported on (os.name='" + SystemInfo.OS_NAME + "' os.arch='" + SystemInfo.OS_ARCH + "')";

			throw new RuntimeException(msg);
		}

		if(!loaded)
		{
			String libName;

			// SystemInfo maps the base name to the platform-specific library name, and
			// System.loadLibrary then searches java.library.path for it.
			libName = SystemInfo.getNativeLibName("FileSysUtil");
			System.loadLibrary(libName);
			// Set only after a successful load, so a failed System.loadLibrary leaves it false and
			// a later call tries again.
			loaded   = true;
		}
	}

}
