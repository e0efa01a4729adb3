/*
 * Iterates folder entry names on Mac through a native handle, holding one name at a time. hasNext
 * opens the handle with getFirstFile on first use, then fetches each later name with getNextFile
 * and buffers it in current. next hands out and clears that buffered name. close releases the
 * handle unless iteration already reached its end.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class
FolderIteratorMac
    extends FolderIterator
{
    /**
     * -1 means no handle has been opened yet, so hasNext calls getFirstFile instead of
     * getNextFile.
     */
    private long    handle      = -1;
    private String  current     = null;
    /**
     * Set by the first hasNext call; after that, next does not fetch, so callers must call hasNext
     * before each next.
     */
    private boolean hasNextCalled = false;
    private boolean ended       = false;
    private String  dirPath;

    public native long getFirstFile(String sFolderPath, StringBuffer fileBuffer)
            throws IOException;

    public native String getNextFile(long handle, String dirPath);

    public native void closeFileHandle(long handle);

    public
    FolderIteratorMac(String sFolderPath)
            throws UnsatisfiedLinkError, SecurityException
    {
        super(sFolderPath, LOAD_NATIVE_LIB);

        if(FI_DEBUG)
        {
            System.out.println("[FolderIteratorMac.init]" +
                    " Using Mac native implementation for " + sFolderPath +
                    " which loads only the current file object into memory");
        }
        // Made absolute once and passed to both native calls, so a relative path is resolved
        // against the working directory when the iterator is built.
        dirPath = (new File(sFolderPath)).getAbsolutePath();
        ended = false;
    }

    public boolean
    hasNext()
    {
        hasNextCalled = true;

        if(current != null)
        { return true; }

        // A buffered name is returned first; ended stops further native calls only when nothing is
        // buffered.
        if(ended)
        { return false; }

        if (handle == -1)
        {
            StringBuffer fileBuffer = new StringBuffer(32);

            // On IOException the handle stays -1, so a later hasNext tries getFirstFile again.
            try { handle = getFirstFile(dirPath, fileBuffer); }
            catch (IOException ie)
            { return false; }

            if(handle != -1)
            { current = fileBuffer.toString(); }
        }
        else
        {
            current = getNextFile(handle, dirPath);

            if(current == null)
            { ended = true; }
        }

        return current != null;
    }

    public Object
    next()
    {
        // Only the first next without a hasNext fetches; e.g. hasNext, next, next throws
        // NoSuchElementException on the second next because current was cleared.
        if(!hasNextCalled)
        { hasNext(); }

        if(current == null)
        { throw new NoSuchElementException("[FolderIteratorMac.next] No more elements"); }

        String f = current;
        current = null;

        return f;
    }

    public void
    close()
    {
        // After close, ended is true, so hasNext returns false unless a name is still buffered.
        if(handle != -1 && !ended)
        {
            closeFileHandle(handle);

            handle      = -1;
            ended       = true;
        }
    }
}
