/*
 * Tests the receiver retention restore. Each test adds the receiver alice, whose files folder
 * holds the current tree under home next to stamp folders holding older copies and marker files
 * (.add, .mov, .hdr). It then starts a restore over the console and reads the result under
 * Retention_/system of the target. The restore runs in the background, so every check must first
 * poll waitForStatus until the page shows the wanted status and no running step. Every restore in
 * a test writes into the same temp folder named restore.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Restoring a receiver's retention history (ShowRecvRetention, StartRecvRetentionRestore,
 * SuspendRecvRetentionRestore, RecvRetentionRestore), and the rules by which the stamp folders and
 * their markers decide what is restored.
 */
public class RetentionJobTest
{
    /**
     * Stamp folder names; OLDER sorts before NEWER as text, and the tests rely on that order.
     */
    private static final String OLDER = "2026-11-01-00-00-00";
    private static final String NEWER = "2026-11-02-00-00-00";
    /**
     * A fixed modification time in milliseconds. The offsets added to it elsewhere tell the files'
     * times apart.
     */
    private static final long TIME = 1700000000000L;

    @Rule
    public WebConsole console = new WebConsole();
    /**
     * The receiver's files folder: the current tree sits at its root, and each stamp folder sits
     * beside it.
     */
    private File files;

    @Before
    public void start() throws Exception
    {
        File recvHome = console.temp.newFolder("alice");
        files = new File(recvHome, "files");
        // The logon must come before addRecv, or the post only returns the logon form.
        console.logon();
        console.post("addRecv.do", "username", "alice", "password", "pw", "homeDir", recvHome.getPath(),
                     "listenHost", "127.0.0.1", "listenPort", "9444", "restorePointInterval", "30",
                     "retentionCustomizationPolicy", "60");
    }

    @Test
    public void restoreRebuildsTheSystemTreeFromTheHistory() throws Exception
    {
        // a.txt has current, NEWER and OLDER copies, and the restore must yield the OLDER copy
        // along with its modification time.
        write("home/a.txt", "a now");
        write(NEWER + "/home/a.txt", "a newer");
        write(OLDER + "/home/a.txt", "a older").setLastModified(TIME);
        // c.txt exists only in the current tree, so it is restored as it is, keeping its own time.
        write("home/c.txt", "c now").setLastModified(TIME + 2000L);
        write("home/new.txt", "new");
        // An .add marker in NEWER means new.txt must be left out of the restore.
        write(NEWER + "/home/new.txt.add", "");
        write("home/old.txt", "moved");
        // The .mov marker's text is the new path, so the current old.txt comes back as
        // home/moved.txt.
        write(NEWER + "/home/old.txt.mov", "/home/moved.txt");
        write("home/d.txt", "d");
        // An .hdr marker's content comes back beside the file as d.txt.att.
        write(OLDER + "/home/d.txt.hdr", "HEADER");

        String page = console.get("showRecvRetention.do");
        // The page lists Current first and then the stamps from newest to oldest.
        int current = page.indexOf("<td>Current</td>"), newer = page.indexOf("<td>" + NEWER + "</td>");
        assertTrue(page, current >= 0 && current < newer && newer < page.indexOf("<td>" + OLDER + "</td>"));

        File system = restore();
        // Only home is at the top, so stamp folders and marker files are never copied into the
        // system tree.
        assertArrayEquals(new String[] { "home" }, system.list());
        assertEquals("a older", read(system, "home/a.txt"));
        assertEquals(TIME, new File(system, "home/a.txt").lastModified());
        assertEquals("c now", read(system, "home/c.txt"));
        assertEquals(TIME + 2000L, new File(system, "home/c.txt").lastModified());
        assertFalse(new File(system, "home/new.txt").exists());
        assertEquals("moved", read(system, "home/moved.txt"));
        assertFalse(new File(system, "home/old.txt").exists());
        assertEquals("d", read(system, "home/d.txt"));
        assertEquals("HEADER", read(system, "home/d.txt.att"));
        String log = console.systemLog();
        assertTrue(log, log.contains("[alice]Retention restore started"));
        assertTrue(log, log.contains("[alice]Retention restore finished"));

        // After logon is called again, the retention page shows the logon form.
        console.logon();
        assertTrue(console.get("showRecvRetention.do").contains("name=\"systemLoginName\""));
    }

    @Test
    public void restoreDirectoryThatCannotBeMadeIsReported() throws Exception
    {
        // The target lies beneath a regular file, so no directory can be made there. The page
        // reports the path, and no start line is logged.
        File blocked = new File(write("home/a.txt", "a").getPath(), "restore");
        String page = console.post("startRecvRetentionRestore.do", "restorePath", blocked.getPath());
        assertTrue(page, page.contains("Cannot create the restore directory " + blocked.getPath()));
        assertFalse(console.systemLog().contains("Retention restore started"));
    }

    @Test
    public void stopEndsTheRestoreAndRemovesWhatItCopied() throws Exception
    {
        // 400 empty stamp folders and 2000 files in 20 subfolders make the restore take long
        // enough to be stopped while it runs. The i/60 and i%60 parts give each folder a distinct
        // minute and second.
        for (int i = 0; i < 400; i++)
            new File(files, String.format("2025-01-01-00-%02d-%02d", i / 60, i % 60)).mkdirs();
        for (int i = 0; i < 2000; i++)
            write("home/d" + (i / 100) + "/f" + i + ".txt", "x");
        File system = new File(console.temp.getRoot(), "restore/Retention_/system");

        console.post("startRecvRetentionRestore.do", "restorePath", new File(console.temp.getRoot(), "restore").getPath());
        // Waits up to about two seconds, 100 times 20 ms, so the stop arrives once copying has
        // begun.
        for (int i = 0; i < 100 && !system.exists(); i++)
            Thread.sleep(20);
        assertTrue(system.exists());
        console.post("suspendRecvRetentionRestore.do");
        waitForStatus("terminatedRestoration");
        // A stopped restore deletes the system tree it had copied.
        assertFalse(system.exists());
        assertTrue(console.systemLog().contains("[alice]Retention restore terminated"));
    }

    @Test
    public void restoringAgainEmptiesAFileThatIsNowEmpty() throws Exception
    {
        write("home/e.txt", "e before");
        assertEquals("e before", read(restore(), "home/e.txt"));
        // The second restore goes into the same target and must overwrite the file with empty
        // content rather than keep the earlier text.
        write("home/e.txt", "");
        assertEquals("", read(restore(), "home/e.txt"));
    }

    @Test
    public void tickedRetentionFolderIsRestoredUnderUsers() throws Exception
    {
        write("home/a.txt", "a now");
        write(NEWER + "/home/a.txt", "a newer");
        File target = new File(console.temp.getRoot(), "restore");
        // The page is loaded first so the ticked dirs rows match its order: Current, then NEWER.
        // Only the stamp folder is copied under Retention_/users, and the system tree is still
        // restored.
        console.get("showRecvRetention.do");
        console.post("startRecvRetentionRestore.do", "restorePath", target.getPath(),
                     "dirs[0].selected", "on", "dirs[1].selected", "on");
        waitForStatus("finishedRestoration");
        assertArrayEquals(new String[] { NEWER }, new File(target, "Retention_/users").list());
        assertEquals("a newer", read(target, "Retention_/users/" + NEWER + "/home/a.txt"));
        assertTrue(new File(target, "Retention_/system/home/a.txt").exists());
    }

    @Test
    public void addMarkerDropsOnlyTheNewerCopies() throws Exception
    {
        write("home/a.txt", "a now");
        // The .add marker sits in NEWER while OLDER holds a copy, and that older copy is what the
        // restore returns.
        write(NEWER + "/home/a.txt.add", "");
        write(OLDER + "/home/a.txt", "a older");

        assertEquals("a older", read(restore(), "home/a.txt"));
    }

    @Test
    public void olderStampsAreLookedUpUnderTheMovedName() throws Exception
    {
        write("home/old.txt", "moved now");
        // A rename recorded at NEWER sends the lookup in older stamps to the new name, so OLDER's
        // moved.txt wins over the current text.
        write(NEWER + "/home/old.txt.mov", "/home/moved.txt");
        write(OLDER + "/home/moved.txt", "moved older");

        assertEquals("moved older", read(restore(), "home/moved.txt"));
    }

    @Test
    public void headerTimeWinsWhenItIsEarlier() throws Exception
    {
        // The current file is 60 s later than the header, so the restored file takes the header's
        // earlier time.
        write("home/d.txt", "d").setLastModified(TIME + 60000L);
        write(NEWER + "/home/d.txt.hdr", "HEADER").setLastModified(TIME);

        assertEquals(TIME, new File(restore(), "home/d.txt").lastModified());
    }

    @Test
    public void fileGoneSinceAStampIsRestoredFromIt() throws Exception
    {
        // Files missing from the current tree are taken from whichever stamp still holds them.
        write("home/c.txt", "c now");
        write(NEWER + "/home/gone.txt", "gone newer");
        write(OLDER + "/home/b.txt", "b older");

        File system = restore();
        assertEquals("gone newer", read(system, "home/gone.txt"));
        assertEquals("b older", read(system, "home/b.txt"));
    }

    /**
     * Starts a restore of everything into a new folder and waits for it to finish. Returns the
     * restored system tree.
     */
    private File restore() throws Exception
    {
        File target = new File(console.temp.getRoot(), "restore");
        console.post("startRecvRetentionRestore.do", "restorePath", target.getPath());
        // Blocks until the page reports finishedRestoration, or fails the test after about ten
        // seconds.
        waitForStatus("finishedRestoration");
        return new File(target, "Retention_/system");
    }

    /**
     * Polls the page until it shows the status with no restore step still running.
     */
    private void waitForStatus(String status) throws Exception
    {
        String page = "";
        // Polls up to 100 times at 100 ms intervals, about ten seconds, and reports the last page
        // seen on failure.
        for (int i = 0; i < 100; i++)
        {
            page = console.get("showRecvRetention.do");
            if (page.contains("Status: " + status) && !page.contains("Restoring ") && !page.contains("Removing "))
                return;
            Thread.sleep(100);
        }
        fail("no " + status + " in\n" + page);
    }

    private File write(String sPath, String sText) throws IOException
    {
        // The path is relative to the files folder, and the file is returned so callers can set
        // its modification time.
        File file = new File(files, sPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sText.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File dir, String sPath) throws IOException
    {
        return new String(Files.readAllBytes(new File(dir, sPath).toPath()), StandardCharsets.UTF_8);
    }
}
