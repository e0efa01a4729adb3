/*
 * Reports space on Linux by asking native code for a FileSysStatUnix snapshot of the path and
 * multiplying a block count from it by its lfrSize. Both methods return PATH_NOT_EXIST_SIZE for a
 * missing path before the native call, and each call takes a fresh snapshot.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;

class FileSystemStatLin
    extends FileSystemStat
{
    private native FileSysStatUnix getFileSysStat(String sPath)
        throws IOException;

    public
    FileSystemStatLin()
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
        { System.out.println ("[FileSystemStatLin.getFreeSpace][Start] sPath=" + sPath); }

        FileSysStatUnix oStat = getFileSysStat(sPath);

        if(DEBUG)
        {
            System.out.print  ("[FileSystemStatLin.getFreeSpace][End]" +
                " lbFree="  + oStat.getlbFree());
            System.out.print  (" lbAvail=" + oStat.getlbAvail());
            System.out.print  (" lfrSize=" + oStat.getlfrSize());
            System.out.println(" lbSize="  + oStat.getlbSize());
        }

        // Free space uses lbAvail, not lbFree, which is only printed; e.g. lbAvail 2000 × lfrSize
        // 4096 = 8,192,000 bytes.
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
        { System.out.println ("[FileSystemStatLin.getTotalSpace][Start] sPath=" + sPath); }

        FileSysStatUnix oStat = getFileSysStat(sPath);

        if(DEBUG)
        {
            System.out.print  ("[FileSystemStatLin.getTotalSpace][End]" +
                " lblocks="  + oStat.getlblocks());
            System.out.print  (" lfrSize=" + oStat.getlfrSize());
            System.out.println(" lbSize="  + oStat.getlbSize());
        }

        // Total = lblocks × lfrSize, e.g. 10,000 × 4096 = 40,960,000 bytes; lbSize is logged but
        // not used.
        return oStat.getlblocks() * oStat.getlfrSize();
    }

}
