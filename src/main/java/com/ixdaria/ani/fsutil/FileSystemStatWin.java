/*
 * Reports space on Windows by appending a trailing backslash to the path and passing it to native
 * methods that return byte counts directly. There is no existence check here, so a missing path
 * goes straight to native code.
 */
package com.ixdaria.ani.fsutil;

import java.io.IOException;

class FileSystemStatWin
    extends FileSystemStat
{

    private native long getFreeSpaceN(String sPath)
        throws IOException;

    private native long getTotalSpaceN(String sPath)
        throws IOException;

    public
    FileSystemStatWin()
    { super(LOAD_NATIVE); }

    public long
    getFreeSpace(String sPath)
        throws IOException 
    {

        if(DEBUG) { System.out.println("[FileSystemStatWin.getFreeSpace][Start] sPath=" + sPath); }

        // A trailing backslash is added when missing, so "C:" is passed as "C:\" and "C:\" is left
        // as it is.
        if (! sPath.endsWith("\\")) {
            sPath = sPath + "\\";
        }

        long lFreeSpace = getFreeSpaceN(sPath);
       
        if(DEBUG) { System.out.println("[FileSystemStatWin.getFreeSpace][End] lFreeSpace=" + lFreeSpace); }

        return lFreeSpace;
    }

    public long
    getTotalSpace(String sPath)
        throws IOException
    {
        if(DEBUG) { System.out.println("[FileSystemStatWin.getTotalSpace][Start] sPath=" + sPath); }

        // Same normalisation as in getFreeSpace, so both methods hand native code the same form of
        // path.
        if (! sPath.endsWith("\\")) {
            sPath = sPath + "\\";
        }
        
        long lTotalSpace = getTotalSpaceN(sPath);

        if(DEBUG) { System.out.println("[FileSystemStatWin.getTotalSpace][End] lTotalSpace=" + lTotalSpace); }

        return lTotalSpace;
    }

}
