/*
 * Checks two things: a MacFile entry reports a link type only when its path differs from its
 * canonical form, and DefaultUtil reports the JVM's user.dir as the working directory.
 */
package com.ixdaria.ani.util;

import static org.junit.Assert.assertEquals;

import com.ixdaria.ani.util.nix.DefaultUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the Java side of the native helpers reports of a file and of the process.
 */
public class FileInfoTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void macEntryIsALinkOnlyWhereItsPathIsNotCanonical() throws Exception
    {
        // Both paths are taken from canonical folders, because the temporary root may itself lie
        // behind a symbolic link and would then make the plain file look like a link.
        File file = temp.newFile("plain.txt").getCanonicalFile();
        File link = new File(temp.getRoot().getCanonicalFile(), "link.txt");
        java.nio.file.Files.createSymbolicLink(link.toPath(), file.toPath());

        MacFileList.MacFile plain = new MacFileList.MacFile(file.getPath(), "", false, 0L, 0L, 0L);
        assertEquals(NativeFile.NORMAL_TYPE, plain.getLinkType());
        MacFileList.MacFile linked = new MacFileList.MacFile(link.getPath(), "", false, 0L, 0L, 0L);
        assertEquals(NativeFile.MAC_SYMBOLIC_LINK_TYPE, linked.getLinkType());
    }

    @Test
    public void defaultUtilGivesTheWorkingDirectory() throws Exception
    {
        // The expected value goes through new File so that its form matches a path string, with no
        // trailing separator.
        assertEquals(new File(System.getProperty("user.dir")).getPath(), new DefaultUtil().getWorkingDir());
    }
}
