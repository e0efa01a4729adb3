package com.ixdaria.ars;

/**
 * A one-shot signal: waitFor returns as soon as signal() is called, or when the time is up.
 */
public class StopSignal
{
    private boolean signaled = false;

    public synchronized void signal()
    {
        signaled = true;
        notifyAll();
    }

    public synchronized boolean isSignaled()
    {
        return signaled;
    }

    public synchronized void waitFor(long lMillis)
    {
        long lEnd = System.currentTimeMillis() + lMillis;
        long lLeft = lMillis;
        while (!signaled && lLeft > 0)
        {
            try
            {
                wait(lLeft);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
            lLeft = lEnd - System.currentTimeMillis();
        }
    }
}
