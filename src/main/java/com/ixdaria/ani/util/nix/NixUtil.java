/*
 * Chooses and provides the platform-specific native helper for Unix-like systems and exposes file,
 * link, named-pipe, permission and system-information operations that are mostly native methods.
 * The OS and architecture are checked once at class load, and getInstance uses those results plus
 * two system properties to pick the implementation. Native methods only work once the shared
 * library has been loaded, which the constructor does at most once per JVM through
 * loadNativeLibrary. Stream-like access runs openFile, then any number of read or skip calls on
 * the returned handle, then closeFile with the same handle.
 */
package com.ixdaria.ani.util.nix;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.io.IOException;

public class NixUtil
{
    private static final boolean isLinuxSupported;

    private static final boolean isBsdSupported;

    private static final boolean isSunOsSupported;

    /**
     * Runs once at class initialization from SystemInfo flags; for example, FreeBSD on ARM leaves
     * isBsdSupported false, while Linux on ARM sets isLinuxSupported true.
     */
    static
    {
        isLinuxSupported = SystemInfo.IS_LINUX && //
                (SystemInfo.IS_OS_ARCH_PPC || //
                        SystemInfo.IS_OS_ARCH_PPC64 || //
                        SystemInfo.IS_OS_ARCH_X64 || //
                        SystemInfo.IS_OS_ARCH_X86 || //
                        SystemInfo.IS_OS_ARCH_ARM || //
                        SystemInfo.IS_OS_ARCH_SPARC);

        isBsdSupported = (SystemInfo.IS_FREEBSD && //
                (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86)) //
                || (SystemInfo.IS_OPENBSD && //
                (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86));

        isSunOsSupported = (SystemInfo.IS_SUN_OS && //
                (SystemInfo.IS_OS_ARCH_X64 || SystemInfo.IS_OS_ARCH_X86 || SystemInfo.IS_OS_ARCH_SPARC));
    }

    public native NixFileList.NixFile getFileStat(String filePath) throws IOException;

    public native int getUID(String filePath) throws IOException;

    public native int getGUID(String filePath) throws IOException;

    public native int getMode(String filePath) throws IOException;

    public native void listFiles(NixFileList results, String path);

    public native void setFileModePermission(String filePath, int uid, int guid, int mode) throws IOException;

    /**
     * Returns a raw native handle; public callers get it wrapped in a NixFileHandle by openFile,
     * and the same value must later reach closeFile.
     */
    protected native long openFileN(String filePath) throws IOException;

    public native int read(long lHandle, byte[] b, int off, int len) throws IOException;

    public native long skip(long lHandle, long skip) throws IOException;

    public native void closeFile(long lHandle) throws IOException;

    public final static int UNKNOWN_VALUE = -1;

    public final static int FILE_ATTRIBUTE_NORMAL = 0x00000080;

    public native boolean isLink(String filePath) throws IOException;

    public native String getSystemModel() throws IOException;

    // internal path status flags
    protected final static long PATH_NOT_EXIST_SIZE = 0L;

    protected final static long UNSUPPORTED_SIZE = 0x20000000000L;

    protected final static String NIXUTIL_DEBUG_PROPERTY = "com.ixdaria.afc.util.nix.NixUtil.debug";

    protected final static String FORCE_DEFAULT_UTIL_PROPERTY = "com.ixdaria.afc.util.nix.DefaultUtil.force";
    
    /**
     * True only when the property is set to "true" in any letter case; an absent property gives
     * null, which equalsIgnoreCase treats as false.
     */
    protected final static boolean NIX_DEBUG = Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty(NIXUTIL_DEBUG_PROPERTY));

    protected final static boolean FORCE_DEFAULT_UTIL = Boolean.TRUE.toString().equalsIgnoreCase(System.getProperty(FORCE_DEFAULT_UTIL_PROPERTY));

    /**
     * Shared by all instances and guarded by the synchronized loadNativeLibrary, so the library is
     * loaded at most once per JVM.
     */
    private static boolean nativeLibLoaded = false;

    /**
     * Passing false skips loading; native calls on such an instance then throw
     * UnsatisfiedLinkError unless an earlier instance already loaded the library.
     */
    protected NixUtil(boolean isLoadNativeLibrary) throws UnsatisfiedLinkError, SecurityException
    {
        if (isLoadNativeLibrary)
        {
            loadNativeLibrary();
        }
    }

    /**
     * If System.loadLibrary throws, the flag stays false and the error reaches the constructor's
     * caller, so a later construction tries loading again.
     */
    private static synchronized void loadNativeLibrary() throws UnsatisfiedLinkError, SecurityException
    {
        if (!nativeLibLoaded)
        {
            System.loadLibrary(SystemInfo.getNativeLibName("NixUtil"));

            nativeLibLoaded = true;
        }
    }

    public native boolean createSymbolicLink(String target, String link);

    public native boolean isFileANamedPipe(String filePath);

    public native boolean isFileADir(String filePath);

    public native boolean createNamedPipe(String path);

    public native boolean getIsPathDir(String path);

    public native boolean getIsPathFile(String path);

    public native boolean getIsPathLink(String path);

    public native boolean getIsPathNamedPipe(String path);

    public native String getTargetPath(String path);

    public native byte getFinalTargetType(String path);

    public native boolean mkdir(String filePath) throws SecurityException;
    
    public native boolean isFileExist(String path);
    
    public native boolean delete(String path);

    public native String getWorkingDir();

    public native String getLinuxDistroVersion() throws IOException;

    public native String getLinuxCpuModel() throws IOException;

    public native long getLinuxRam() throws IOException;

    public native String getBsdVersion() throws IOException;

    public native String getBsdSystemModel() throws IOException;

    public native String getBsdCpuModel() throws IOException;

    public native long getBsdRam() throws IOException;

    public native String getUBSVersion() throws IOException;

    public native String getLinuxSystemModel() throws IOException;

    public native String getSosVersion() throws IOException;

    public native String getSosSystemModel() throws IOException;

    public native String getSosCpuModel() throws IOException;

    public native long getSosRam() throws IOException;

    protected native void getFileStatHpx(String filePath, NixFileList.NixFile file) throws IOException;

    protected native boolean isSELinuxSupportedN();

    protected native boolean isSELinuxEnabledN();

    protected native String getSecurityContextN(String filePath);

    protected native boolean setSecurityContextN(String filePath, String securityContext);

    public native void getFileStatSos(String filePath, NixFileList.NixFile file) throws IOException;

    public String getSecurityContext(String filePath) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
    {
        // No security context by default; subclasses may override.
        return "";
    }

    /**
     * True when at least one of the three OS and architecture checks made at class load passed.
     */
    public static boolean isSupported()
    {
        if (isLinuxSupported || isSunOsSupported || isBsdSupported)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns the implementation for the current platform; when FORCE_DEFAULT_UTIL is set it
     * returns DefaultUtil even on a supported platform.
     */
    public static NixUtil getInstance() throws UnsatisfiedLinkError, SecurityException
    {
        if (NIX_DEBUG)
        {
            System.out.println();
            System.out.println("[NixUtil] [getInstance] FORCE_DEFAULT_UTIL: " + FORCE_DEFAULT_UTIL);
            System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_LINUX: " + isLinuxSupported);
            System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_SUN_OS: " + isSunOsSupported);
            System.out.println("[NixUtil] [getInstance] IS_SUPPORTED_BSD: " + isBsdSupported);
        }
        
        // Order matters: the force property is checked first, then Linux, SunOS and BSD, so the
        // first matching branch wins.
        if (FORCE_DEFAULT_UTIL)
        {
            return new DefaultUtil();
        }
        else if (isLinuxSupported)
        {
            return new LinuxUtil();
        }
        else if (isSunOsSupported)
        {
            return new SosUtil(true);
        }
        else if (isBsdSupported)
        {
            // BSD has no dedicated subclass here and uses this base class with the native library
            // loaded.
            return new NixUtil(true);
        }

        // Printed on every fallback, whether or not NIX_DEBUG is set.
        System.out.println("[NixUtil.getInstance] DefaultUtil is now being used instead because NixUtil is not supported on os.name='" + SystemInfo.OS_NAME + "' os.arch='" + SystemInfo.OS_ARCH + "' .");
        return new DefaultUtil();
    }

    /**
     * The returned handle holds the native value used by the read, skip and closeFile overloads
     * below.
     */
    public NixFileHandle openFile(String filePath) throws IOException
    {
        long lHandle = openFileN(filePath);

        return (new NixFileHandle(lHandle));
    }

    /**
     * Delegates to the native read using the handle's stored value; off and len take the same
     * meaning as the native signature gives them.
     */
    public int read(NixFileHandle handle, byte[] b, int off, int len) throws IOException
    {
        return (read(handle.lHandle, b, off, len));
    }

    public long skip(NixFileHandle handle, long skip) throws IOException
    {
        return (skip(handle.lHandle, skip));
    }

    public void closeFile(NixFileHandle handle) throws IOException
    {
        closeFile(handle.lHandle);
    }

    /**
     * Lets the native overload fill a new NixFileList in place and returns it to the caller.
     */
    public NixFileList listFiles(String path) throws IOException
    {
        NixFileList results = new NixFileList();
        this.listFiles(results, path);
        return results;
    }

    public boolean setSecurityContext(String filePath, String securityContext) throws NixException.LoadDynamicLibraryExpt, NixException.SecurityContextExpt
    {
        return true;
    }

    /**
     * Returns whether the directory was created; when permissions are requested, it then copies
     * uid, gid and mode from the parent directory.
     */
    public boolean mkdir(String filePath, boolean shouldSetPermission)
    {
        boolean status = false;
        // Assigns and tests in one step, so permissions are only copied after mkdir succeeds.
        if ((status = mkdir(filePath)))
        {
            if (shouldSetPermission)
            {
                try
                {
                    // copy owner, group and mode from the parent directory
                    File dir = new File(filePath);
                    String parent = dir.getParent();
                    // Any failure while reading the parent's attributes or applying them is
                    // ignored, so the result still reports only whether the directory was created.
                    setFileModePermission(filePath, getUID(parent), getGUID(parent), getMode(parent));
                }
                catch (Exception e)
                {

                }
            }
        }
        return status;
    }

    /**
     * Turns a relative link path into an absolute one by putting the parent path in front; for
     * example, parent "/usr/lib" and path "libx.so" give "/usr/lib/libx.so", while a path starting
     * with "/" is returned unchanged.
     */
    public String getLinkAbsolutePath(NixFileList.NixFile linkFile)
    {
        String linkPath = linkFile.getCanonicalPath();
        if (!linkPath.startsWith("/"))
        {
            linkPath = linkFile.getParent() + "/" + linkPath;
        }
        return linkPath;
    }

}
