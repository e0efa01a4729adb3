package com.ixdaria.ani.fsutil;

/**
 * The statvfs numbers for one path, built by the native getFileSysStat of FileSystemStatLin,
 * FileSystemStatFbd and FileSystemStatSos. Block counts are in units of getlfrSize() bytes.
 */
public class
FileSysStatUnix
{

    private final long lbSize;
    private final long lfrSize;
    private final long lblocks;
    private final long lbFree;
    private final long lbAvail;

    /**
     * Called from native code with f_bsize, f_frsize, f_blocks, f_bfree and f_bavail, in that
     * order.
     */
    public
    FileSysStatUnix(long lbSize, long lfrSize, long lblocks, long lbFree, long lbAvail)
    {
        this.lbSize  = lbSize;
        this.lfrSize = lfrSize;
        this.lblocks = lblocks;
        this.lbFree  = lbFree;
        this.lbAvail = lbAvail;
    }

    /** Free blocks, including those reserved for the superuser. */
    public long
    getlbFree()
    { return lbFree; }

    /** Free blocks available to an unprivileged user. */
    public long
    getlbAvail()
    { return lbAvail; }

    /** Fragment size, the unit of the block counts. */
    public long
    getlfrSize()
    { return lfrSize; }

    /** Preferred file system block size. */
    public long
    getlbSize()
    { return lbSize; }

    /** Total blocks in the file system. */
    public long
    getlblocks()
    { return lblocks; }

}
