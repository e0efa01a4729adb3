/*
 * Exercises FastPipedOutputStream from both ends. Each test runs under a 10-second timeout, so a
 * hang fails the test instead of blocking the run.
 */
package com.ixdaria.ani.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * The pipe's ends: what each sees when the other closes.
 */
public class FastPipedOutputStreamTest
{
    @Test(timeout = 10000)
    public void writerBlockedOnAFullPipeFailsWhenTheReaderCloses() throws Exception
    {
        // The pipe is built with (4, 2), and the 64-byte write below is expected to block until
        // the other thread closes the reading end after 200 ms.
        FastPipedOutputStream pipe = new FastPipedOutputStream(4, 2);
        InputStream in = pipe.getPipedInputStream();
        new Thread(() -> {
            try
            {
                Thread.sleep(200);
                in.close();
            }
            catch (Exception e)
            {
                // An exception in this thread does not fail the test; only a write that returns
                // normally, or the timeout, does.
                throw new IllegalStateException(e);
            }
        }).start();
        try
        {
            pipe.write(new byte[64], 0, 64);
            fail("wrote into a pipe whose reader is closed");
        }
        catch (IOException e)
        {
            // the write fails at once instead of waiting for a reader that is gone
        }
    }

    @Test(timeout = 10000)
    public void readerGetsEndOfStreamFromAWriterThatWroteNothing() throws Exception
    {
        FastPipedOutputStream pipe = new FastPipedOutputStream();
        // The writer is closed before it writes anything, so the reader's first read must return
        // -1 rather than wait.
        pipe.close();
        assertEquals(-1, pipe.getPipedInputStream().read(new byte[16], 0, 16));
    }
}
