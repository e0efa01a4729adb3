/*
 * Checks the native FolderIterator and FileSystemStat against java.io results inside a temporary
 * folder. Each test first calls assumeNative, so on any platform other than Linux x64 it is
 * skipped, not failed.
 */
package com.ixdaria.ani.fsutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FolderIterator and FileSystemStat through the FileSysUtil library that the build makes on
 * Linux x64.
 */
public class NativeFileSysUtilTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void assumeNative()
    {
        // This is an assumption, not an assertion: when the condition is false, JUnit reports the
        // test as skipped.
        assumeTrue("FileSysUtil is built for Linux x64 only", NativeLibLoader.IS_SUPPORTED_LIN && com.ixdaria.ani.SystemInfo.IS_OS_ARCH_X64);
    }

    @Test
    public void folderIteratorListsEntryNames() throws Exception
    {
        assumeNative();
        temp.newFile("a.txt");
        // A name with a space and a percent sign checks that entry names come back exactly as
        // stored, without decoding.
        temp.newFile("b %3A.txt");
        temp.newFolder("sub");
        FolderIterator iterator = FolderIterator.getInstance(temp.getRoot().getPath());
        // On Linux, getInstance is expected to give the native-backed iterator. Names are gathered
        // into a TreeSet because directory order is not fixed.
        assertTrue(iterator instanceof FolderIteratorNix);
        Set<Object> names = new TreeSet<>();
        while (iterator.hasNext())
            names.add(iterator.next());
        iterator.close();
        assertEquals(new TreeSet<>(java.util.Arrays.asList("a.txt", "b %3A.txt", "sub")), names);

        // An empty folder and a missing path both give an iterator with no entries rather than an
        // error.
        assertTrue(!FolderIterator.getInstance(temp.newFolder("empty").getPath()).hasNext());
        assertTrue(!FolderIterator.getInstance(new File(temp.getRoot(), "missing").getPath()).hasNext());
    }

    @Test
    public void closingHalfwayAndReadingToTheEndReleaseTheFolder() throws Exception
    {
        assumeNative();
        for (int i = 0; i < 3; i++)
            temp.newFile("f" + i);
        // Counts the process's open descriptors through /proc. The 50 rounds open the folder twice
        // each, so leaked handles would add about 100; staying under 10 more shows that both an
        // early close and a close after the last entry release the folder.
        int open = new File("/proc/self/fd").list().length;
        for (int round = 0; round < 50; round++)
        {
            FolderIterator iterator = FolderIterator.getInstance(temp.getRoot().getPath());
            iterator.next();
            iterator.close();
            iterator = FolderIterator.getInstance(temp.getRoot().getPath());
            while (iterator.hasNext())
                iterator.next();
            iterator.close();
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void fileSystemStatReadsTheFileSystem() throws Exception
    {
        assumeNative();
        File dir = temp.getRoot();
        FileSystemStat stat = FileSystemStat.getInstance();
        assertEquals(dir.getTotalSpace(), stat.getTotalSpace(dir.getPath()));
        long free = stat.getFreeSpace(dir.getPath());
        // Free space is compared within 64 MB because it can change between the two readings. A
        // missing path gives 0.
        assertTrue(free > 0 && Math.abs(free - dir.getUsableSpace()) < 64L * 1024 * 1024);
        assertEquals(0L, stat.getFreeSpace(new File(dir, "missing").getPath()));
    }
}
