/*
 * Adapts a native process handle, together with its output pipes, to java.lang.Process;
 * WindowsUtil.createProcessAsUserN returns one. Standard output and standard error are read
 * through WinPipe streams, and standard input is not offered. Waiting, exit code and termination
 * pass the process handle to WindowsUtil natives. closeHandles releases the pipes, the process
 * handle and, when both values are set, a loaded user profile, and it does so once; finalize calls
 * it as a fallback.
 */
package com.ixdaria.ani.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WinProcess extends Process
{
    private volatile boolean closed = false;
    private final long handle;
    private static WindowsUtil windowsUtil = new WindowsUtil();
    private final WinPipe stderrPipe;
    private final WinPipe stdoutPipe;
    private final long userToken;
    /**
     * Together with userToken, this is passed to unloadUserProfile; a zero in either skips the
     * unload.
     */
    private final long profileHandle;

    public WinProcess(long handle, WinPipe stderrPipe, WinPipe stdoutPipe, long userToken, long profileHandle)
    {
        this.handle = handle;
        this.stderrPipe = stderrPipe;
        this.stdoutPipe = stdoutPipe;
        this.userToken = userToken;
        this.profileHandle = profileHandle;
    }

    public OutputStream getOutputStream()
    {
        throw new RuntimeException("[WinProcess.getOutputStream] Not supported");
    }

    public InputStream getInputStream()
    {
        return this.stdoutPipe.getInputStream();
    }

    public InputStream getErrorStream()
    {
        return this.stderrPipe.getInputStream();
    }

    /**
     * The wait blocks in native code. An IOException is wrapped as the cause of an
     * InterruptedException because Process.waitFor declares only that exception.
     */
    public int waitFor() throws InterruptedException
    {
        try
        {
            windowsUtil.waitForSingleObject(this.handle);
        } catch (IOException e)
        {
            InterruptedException ie = new InterruptedException("[WinProcess.waitFor] Unexpected IOException");
            ie.initCause(e);
            throw ie;
        }
        return exitValue();
    }

    public int exitValue()
    {
        return windowsUtil.exitValue(this.handle);
    }

    /**
     * Process.destroy declares no checked exceptions, so a failed termination surfaces as a
     * RuntimeException carrying the IOException as its cause.
     */
    public void destroy()
    {
        try
        {
            windowsUtil.endProcess(this.handle);
        } catch (IOException e)
        {
            RuntimeException re = new RuntimeException("[WinProcess.destroy] Unexpected IOException");
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Release order is the pipes, then the process handle, then the profile, and zero values are
     * treated as absent. If any step throws, later steps are skipped and closed stays false, so
     * the call can be repeated.
     */
    public synchronized void closeHandles() throws IOException
    {
        if ( this.closed )
        {
            return;
        }
        if ( stderrPipe != null )
        {
            stderrPipe.close();
        }
        if ( stdoutPipe != null )
        {
            stdoutPipe.close();
        }
        if ( handle != 0 )
        {
            windowsUtil.closeHandle(this.handle);
        }
        if ( profileHandle != 0 && userToken != 0 )
        {
            windowsUtil.unloadUserProfile(userToken, profileHandle);
        }
        this.closed = true;
    }

    /**
     * Runs only if the collector finalises this object, so callers should call closeHandles
     * themselves.
     */
    protected void finalize() throws Throwable
    {
        closeHandles();
    }
}
