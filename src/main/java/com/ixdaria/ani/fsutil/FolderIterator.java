/*
 * Lists the entry names of one folder, one per next() call, either from a java.io.File array or
 * from a native subclass that reads entries one at a time. getInstance uses the plain Java listing
 * when a system property, the caller's flag or the applet flag asks for it, or when no native
 * variant fits. Otherwise it picks the Windows, Unix or Mac subclass. Native subclasses load the
 * library through the protected constructor and override hasNext, next and close. close can
 * release native resources, and finalize calls it.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.SystemInfo;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class
FolderIterator
	implements Iterator
{

    protected static final String FI_DEBUG_PROPERTY =
        "com.ixdaria.ani.fsutil.FolderIterator.debug";

    protected static final String FI_JAVA_ONLY_PROPERTY =
        "com.ixdaria.ani.fsutil.FolderIterator.javaOnly";

    protected static final boolean FI_DEBUG =
		"true".equalsIgnoreCase(System.getProperty(FI_DEBUG_PROPERTY));

    protected static final boolean JAVA_ONLY =
		"true".equalsIgnoreCase(System.getProperty(FI_JAVA_ONLY_PROPERTY));

    protected static final boolean LOAD_NATIVE_LIB = true;

    /**
     * Filled only on the Java path; stays null on the native path, so the base hasNext returns
     * false there.
     */
    private File[] files;
    private int    index;

    protected FolderIterator()
    {

    }

    /**
     * The native branch does nothing but load the library and leaves files null; the subclass sets
     * up its own state afterwards.
     */
    protected
	FolderIterator(String sFolderPath, boolean bLoadLibrary)
		throws UnsatisfiedLinkError, SecurityException
    {
        if(bLoadLibrary)
        { NativeLibLoader.loadLibrary(); }
        else
		{
            if(FI_DEBUG)
			{
                System.out.println("[FolderIterator.init]" +
						" Using java File.listFiles() for " + sFolderPath +
						" which loads all file objects into memory");
            }

            // listFiles returns null if the path is not a folder or cannot be read, which hasNext
            // treats as empty.
            files = (new File(sFolderPath)).listFiles();

            index = 0;
        }
    }

    public static FolderIterator
	getInstance(String sFolderPath)
		throws UnsatisfiedLinkError, SecurityException
    { return getInstance(sFolderPath, false); }

    public static FolderIterator
	    getInstance(String sFolderPath, boolean bUseJava)
		throws UnsatisfiedLinkError, SecurityException
    {
        // These checks come before the platform flags, so the Java listing is used even on a
        // supported OS.
        if(JAVA_ONLY || bUseJava || SystemInfo.IS_APPLET)
        { return new FolderIterator(sFolderPath, false); }

        if(NativeLibLoader.IS_SUPPORTED_WIN)
        { return new FolderIteratorWin(sFolderPath); }
        else if (
                NativeLibLoader.IS_SUPPORTED_LIN ||
                NativeLibLoader.IS_SUPPORTED_FBD ||
                NativeLibLoader.IS_SUPPORTED_OBD ||
                NativeLibLoader.IS_SUPPORTED_SOS
                )
        { return new FolderIteratorNix(sFolderPath); }
        else if(NativeLibLoader.IS_SUPPORTED_MAC)
        { return new FolderIteratorMac(sFolderPath); }
        else
        { return new FolderIterator(sFolderPath, false); }
    }

    public boolean
	hasNext()
    {
        return files != null && index < files.length;
    }

    public Object
	next()
    {
        if(files == null || index == files.length)
        { throw new NoSuchElementException("[FolderIterator.next] No more elements"); }

        File f = files[index++];

        // Only the name is returned, not a path, so callers rebuild the File against the folder,
        // as main does.
        return f.getName();
    }

    public void
	remove()
    { throw new UnsupportedOperationException("[FolderIterator.remove] not supported"); }

	/**
	 * No resources are held on the Java path, so there is nothing to release.
	 */
	public void
    close()
	{}

	protected void
    finalize()
		throws Throwable
    { close(); }

    public static void
	main( String args[] )
    {

        System.out.println( "[FolderIterator.main] Start" );

		String sFolderPath = args[ 0 ];
		File   folder      = new File(sFolderPath);

		FolderIterator it = FolderIterator.getInstance(sFolderPath);

		// list the entries of the input folder and of its direct sub-folders
		int i = 0;
        // i counts the entries of the folder and of its direct subfolders; e.g. 3 entries, one of
        // them a subfolder with 2 entries, print Number of files = 5.
        while(it.hasNext())
        {
            String sFileName = (String)it.next();

            File file = new File(folder, sFileName);

            System.out.println("[FolderIterator.main] " + file.getPath());

            if(file.isDirectory())
            {
                FolderIterator itChild =
					FolderIterator.getInstance(file.getAbsolutePath());

                while( itChild.hasNext())
                {
                    String sFile       = (String)itChild.next();
                    File   fileChild = new File(file, sFile );
                    System.out.println("[FolderIterator.main] Child of " +
										file.getAbsolutePath() +
										": " + fileChild.getPath() );

                    i++;
                }
            }

            i++;
        }
        System.out.println("[FolderIterator.main] End");
        System.out.println("[FolderIterator.main] Number of files = " + i);
    }

}
