/*
 * Reports space on FreeBSD and OpenBSD by asking native code for a FileSysStatUnix snapshot of the
 * path and multiplying a block count from it by its lfrSize. Both methods return
 * PATH_NOT_EXIST_SIZE for a missing path before the native call, and each call takes a fresh
 * snapshot.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;

class FileSystemStatFbd
    extends FileSystemStat
{

    private native FileSysStatUnix getFileSysStat(String sPath)
        throws IOException;

    public
    FileSystemStatFbd()
    { super(LOAD_NATIVE); }

    public long
    getFreeSpace(String sPath)
        throws IOException
    {
        File    file    = new File(sPath);
        boolean bExists = file.exists();

        if(!bExists)
        { return PATH_NOT_EXIST_SIZE; }

        if(DEBUG)
        { System.out.println ("[BSDFileSystemStat.getFreeSpace][Start] sPath=" + sPath); }

        FileSysStatUnix oStat = getFileSysStat(sPath);

        if(DEBUG)
        {
            System.out.print  ("[BSDFileSystemStat.getFreeSpace][End]" +
                " lbFree="  + oStat.getlbFree());
            System.out.print  (" lbAvail=" + oStat.getlbAvail());
            System.out.print  (" lfrSize=" + oStat.getlfrSize());
            System.out.println(" lbSize="  + oStat.getlbSize());
        }

        // Free space uses lbAvail, not lbFree, which is only printed; e.g. lbAvail 1000 × lfrSize
        // 4096 = 4,096,000 bytes.
        return oStat.getlbAvail() * oStat.getlfrSize();
    }

    public long
    getTotalSpace(String sPath)
        throws IOException
    {
        File    file    = new File(sPath);
        boolean bExists = file.exists();

        if(!bExists)
        { return PATH_NOT_EXIST_SIZE; }

        if(DEBUG)
        { System.out.println ("[BSDFileSystemStat.getTotalSpace][Start] sPath=" + sPath); }

        FileSysStatUnix oStat = getFileSysStat(sPath);

        if(DEBUG)
        {
            System.out.print  ("[BSDFileSystemStat.getTotalSpace][End]" +
                " lblocks="  + oStat.getlblocks());
            System.out.print  (" lfrSize=" + oStat.getlfrSize());
            System.out.println(" lbSize="  + oStat.getlbSize());
        }

        // Total = lblocks × lfrSize, e.g. 25,000 × 4096 = 102,400,000 bytes; lbSize is logged but
        // not used.
        return oStat.getlblocks() * oStat.getlfrSize();
    }

}
