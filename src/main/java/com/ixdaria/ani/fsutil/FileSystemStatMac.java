/*
 * Reports space on Mac by passing the path to two native methods that return byte counts directly,
 * with no block arithmetic in Java. Each method returns PATH_NOT_EXIST_SIZE for a missing path
 * before calling native code.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;

class FileSystemStatMac
    extends FileSystemStat
{

    private native long getFreeSpaceN(String sPath)
        throws IOException;

    private native long getTotalSpaceN(String sPath)
        throws IOException;

    public
    FileSystemStatMac()
    { super(LOAD_NATIVE); }

    public long
    getFreeSpace(String sPath)
        throws IOException
    {
        File    file    = new File(sPath);
        boolean bExists = file.exists();

        if(!bExists)
        { return PATH_NOT_EXIST_SIZE; }

        if(DEBUG) { System.out.println ("[FileSystemStatMac.getFreeSpace][Start] sPath=" + sPath); }

        // The native result is returned unchanged, with no end-of-call debug output, unlike the
        // Unix subclasses.
        return getFreeSpaceN(sPath);
    }

    public long
    getTotalSpace(String sPath)
        throws IOException
    {
        File    file    = new File(sPath);
        boolean bExists = file.exists();

        if(!bExists) {
            return PATH_NOT_EXIST_SIZE;
        }

        if(DEBUG) { System.out.println("[FileSystemStatMac.getTotalSpace][Start] sPath=" + sPath); }

        return getTotalSpaceN(sPath);
    }

}
