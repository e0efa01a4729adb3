/*
 * Chooses and provides a platform-specific way to read the free and total bytes of the file system
 * holding a path, through two abstract methods. getInstance checks a debug-style system property
 * and the applet flag first, then the NativeLibLoader support flags in a fixed order, and
 * otherwise falls back to UnsupportedOSFileSystemStat, which returns a fixed size without loading
 * native code. Native subclasses pass LOAD_NATIVE to the protected constructor, so the shared
 * library is loaded before their native methods can run. main prints both values for the path
 * given in args[0].
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.SystemInfo;

import java.io.IOException;

/**
 * Provides utility to get file system free and total space.
 *
 * <p>
 * To create an object of the implementation class that suits the operating system, call the static
 * method com.ixdaria.ani.fsutil.FileSystemStat.getInstance, then use the object instance to call
 * getFreeSpace and getTotalSpace.
 * </p>
 */
public abstract class
FileSystemStat 
{

    protected static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty
        ("com.ixdaria.ani.fsutil.FileSystemStat.debug"));

    protected static final boolean LOAD_NATIVE = true;
    private   static final boolean FORCE_UNSUPPORTED = "true".equalsIgnoreCase(System.getProperty
        ("com.ixdaria.ani.fsutil.FileSystemStat.UnsupportedOS"));

    /**
     * Returned by the Unix and Mac subclasses when the path does not exist, so a missing path
     * reads as zero bytes instead of reaching native code.
     */
    protected static final long PATH_NOT_EXIST_SIZE = 0;
    /**
     * 2^41 = 2,199,023,255,552 bytes (2 TiB), reported for both free and total space by
     * UnsupportedOSFileSystemStat.
     */
    protected static final long UNSUPPORTED_SIZE = 1L << 41;

    public static class
    UnsupportedOSFileSystemStat
        extends FileSystemStat
    {

        public
        UnsupportedOSFileSystemStat()
        { super(false); }

        public long
        getFreeSpace(String sPath)
            throws IOException
        { return UNSUPPORTED_SIZE; }

        public long
        getTotalSpace(String sPath)
            throws IOException
        { return UNSUPPORTED_SIZE; }

    }

    /**
     * Loading happens here, before the subclass constructor body, so a failure surfaces as
     * UnsatisfiedLinkError or as the RuntimeException NativeLibLoader throws for an unsupported
     * OS.
     */
    protected FileSystemStat(boolean bLoadNative)
    {
        if(bLoadNative)
        { NativeLibLoader.loadLibrary(); }
    }

    public static FileSystemStat
    getInstance()
        throws IOException
    {
        if(FORCE_UNSUPPORTED)
        { return new UnsupportedOSFileSystemStat(); }

        if(SystemInfo.IS_APPLET)
        { return new UnsupportedOSFileSystemStat(); }

        // The first true flag wins; FreeBSD and OpenBSD share FileSystemStatFbd.
        if(NativeLibLoader.IS_SUPPORTED_WIN)
        { return new FileSystemStatWin(); }
        else if(NativeLibLoader.IS_SUPPORTED_LIN)
        { return new FileSystemStatLin(); }
        else if(NativeLibLoader.IS_SUPPORTED_FBD || NativeLibLoader.IS_SUPPORTED_OBD)
        { return new FileSystemStatFbd(); }
        else if(NativeLibLoader.IS_SUPPORTED_SOS)
        { return new FileSystemStatSos(); }
        else if(NativeLibLoader.IS_SUPPORTED_MAC)
        { return new FileSystemStatMac(); }
        else
        { return new UnsupportedOSFileSystemStat(); }
    }

    public abstract long
    getFreeSpace( String sPath )
        throws IOException;

    public abstract long
    getTotalSpace( String sPath )
        throws IOException;

    public static void
    main(String[] args)
    {
        try
        {
            FileSystemStat fileSystemStat = FileSystemStat.getInstance();

            // With no argument, args[0] throws ArrayIndexOutOfBoundsException, which the catch
            // below prints.
            long lFreeSpace = fileSystemStat.getFreeSpace(args[0]);
            System.out.println("Free space for " + args[0] + " = " + lFreeSpace);
            long lTotalSpace = fileSystemStat.getTotalSpace(args[0]);
            System.out.println("Total space for " + args[0] + " = " + lTotalSpace);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

}
