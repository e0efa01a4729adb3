/*
 * Exposes a native read handle as an InputStream. Every read goes through a shared WindowsUtil to
 * readHandle. Closing either the stream or the pipe releases the handle once through closeHandle,
 * and after that the closed flag makes further reads throw IOException. WinProcess holds two of
 * these for a child's standard output and standard error.
 */
package com.ixdaria.ani.util;

import java.io.IOException;
import java.io.InputStream;

public class WinPipe
{
    /**
     * Building WindowsUtil throws UnsatisfiedLinkError when the platform is unsupported, so on
     * such a system this class fails to initialise on first use.
     */
    private static final WindowsUtil windowsUtil = new WindowsUtil();
    /**
     * Volatile so a reader thread sees a close made by another thread without taking the lock.
     */
    private volatile boolean closed = false;
    private long handle;
    private InputStream inputStream;

    public WinPipe(long handle)
    {
        // The stream reads WinPipe.this.handle on each call, so assigning handle after creating
        // the stream is fine, because no read can run before the constructor returns.
        this.inputStream = new InputStream()
        {
            public int read(byte[] b, int off, int len) throws IOException
            {
                if ( closed )
                {
                    throw new IOException("[WinPipe.Reader.read] Reader has been closed already");
                }
                // The count comes straight from readHandle; the single-byte read treats -1 as end
                // of stream.
                return windowsUtil.readHandle(WinPipe.this.handle, b, off, len);
            }

            public int read() throws IOException
            {
                byte[] b = new byte [ 1 ];
                if ( read(b, 0, 1) == -1 )
                {
                    return -1;
                }
                // Masking turns a byte such as 0xFF, which is -1 as a Java byte, into 255, so only
                // a true end of stream returns -1.
                return ( b[ 0 ] & 0xFF );
            }

            public int read(byte[] b) throws IOException
            {
                return read(b, 0, b.length);
            }

            public long skip(long n) throws IOException
            {
                long count = 0;
                int bytesRead;
                // Skipping reads and discards in chunks of at most 4096. For example, n = 10000
                // reads 4096, 4096, then 1808. It stops early at end of stream and returns the
                // number actually skipped.
                byte[] b = new byte [ 4096 ];
                while ( n > 0 && (bytesRead = read(b, 0, (int) Math.min(n, 4096))) != -1 )
                {
                    count += bytesRead;
                    n -= bytesRead;
                }

                return count;
            }

            public void close() throws IOException
            {
                WinPipe.this.close();
            }

            public int available() throws IOException
            {
                // Always 0, so callers must block in read rather than poll for data.
                return 0;
            }

            public void mark(int readlimit)
            {
                throw new RuntimeException("[WinPipe.Reader.readlimit] Not supported");
            }

            public void reset() throws IOException
            {
                throw new RuntimeException("[WinPipe.Reader.reset] Not supported");
            }

            public boolean markSupported()
            {
                return false;
            }
        };
        this.handle = handle;
    }

    public InputStream getInputStream()
    {
        return this.inputStream;
    }

    /**
     * Synchronized, and guarded by the flag, so the handle is closed at most once even when both
     * the stream and the pipe are closed. The flag is set only after closeHandle returns, so if
     * that call throws, a later close tries again.
     */
    public synchronized void close() throws IOException
    {
        if ( this.closed )
        {
            return;
        }
        windowsUtil.closeHandle(this.handle);
        this.closed = true;
    }
}
