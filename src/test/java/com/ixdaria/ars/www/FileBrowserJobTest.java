/*
 * Drives a running WebConsole through its get and post calls. Before each test, a receiver is
 * added through the page, a home mapping is written into conf/server.properties while the console
 * is stopped, and the receiver is selected after the restart. The tests then write files under the
 * receiver's files folder or the mapped folder and follow page links by their text. They check
 * names, sizes and times, that %3A in a stored name shows as a colon, which folder a path is
 * listed from, and that a path climbing above the top is refused.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.ixdaria.ars.EncodingUtil;

/**
 * A logged-on user with a receiver selected browses the files the receiver holds (ShowRecvFiles),
 * and the rules by which a browsed path is found on the server.
 */
public class FileBrowserJobTest
{
    /**
     * Name of a folder directly under files that the tests treat as a job folder: it is linked at
     * the top, and paths below it keep it in their links.
     */
    private static final String STAMP = "2026-12-01-10-00-00";

    @Rule
    public WebConsole console = new WebConsole();
    private File files;
    private File rpsDir;

    /**
     * Receiver alice, added through the page, with /data/bob mapped to a folder of its own in the
     * configuration, and selected again after the restart.
     */
    @Before
    public void start() throws Exception
    {
        File recvHome = console.temp.newFolder("alice");
        // Only a path at this point; the write helper creates the folders when a test puts files
        // under it.
        files = new File(recvHome, "files");
        rpsDir = console.temp.newFolder("bob");
        write(new File(rpsDir, "b.txt"), "bob\n");
        console.logon();
        console.post("addRecv.do", "username", "alice", "password", "pw", "homeDir", recvHome.getPath(),
                     "listenHost", "127.0.0.1", "listenPort", "9444", "restorePointInterval", "30",
                     "retentionCustomizationPolicy", "60");
        // The configuration is edited while the console is stopped, and the change is loaded when
        // it starts again.
        console.stop();
        File conf = new File(console.home, "conf/server.properties");
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(conf))
        {
            config.load(in);
        }
        // Receivers are stored as receiver.N.* keys, with N counting up from 0. The loop stops at
        // the first N with no username and sets mapping 0 on the receiver whose username matches.
        for (int n = 0; config.getProperty("receiver." + n + ".username") != null; n++)
            if (config.getProperty("receiver." + n + ".username").equals("alice"))
            {
                // Client path /data/bob is mapped to the rpsDir folder, so listings under it come
                // from there instead of from files.
                config.setProperty("receiver." + n + ".homeMapping.0.obsHome", "/data/bob");
                config.setProperty("receiver." + n + ".homeMapping.0.rpsDir", rpsDir.getPath());
            }
        try (OutputStream out = new FileOutputStream(conf))
        {
            config.store(out, null);
        }
        console.start();
        console.logon();
        // Selects the receiver whose files the following showRecvFiles requests browse.
        console.get("showRecv.do?recvName=alice");
    }

    @Test
    public void browsingFollowsTheLinksThroughTheReceiversFiles() throws Exception
    {
        // Parsed in the JVM's default time zone, since the page is expected to show the file's
        // time formatted back to the same minute.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-10-05 14:30").getTime();
        write(new File(files, "home/alice/docs/a.txt"), "hello\n").setLastModified(time);
        // The stored name carries %3A, and the page must show C:drive.txt with no %3A anywhere.
        write(new File(files, "home/C%3Adrive.txt"), "c");
        // An older copy of the same path inside the job folder; its 4 bytes tell it apart from the
        // 6-byte current file.
        write(new File(files, STAMP + "/home/alice/docs/a.txt"), "old\n");

        String top = console.get("showRecvFiles.do?home=1");
        // link fails when no such link exists, so this call on its own checks that the job folder
        // is linked at the top.
        link(top, STAMP);
        String home = console.get(link(top, "home"));
        assertTrue(home, home.contains("<td>C:drive.txt</td>"));
        assertFalse(home, home.contains("%3A"));
        // Follows the links home, then alice, then docs, one page at a time.
        String docs = console.get(link(console.get(link(home, "alice")), "docs"));
        assertTrue(docs, docs.contains("<tr><td>a.txt</td><td>6 bytes</td><td>2026-10-05 14:30</td></tr>"));

        // The Up link from docs must lead to the parent listing, which itself links docs, and the
        // home link must lead back to the home listing.
        assertTrue(console.get(link(docs, "Up")).contains(">docs</a>"));
        assertTrue(console.get(link(docs, "home")).contains("<td>C:drive.txt</td>"));

        String mapped = console.get(dir("/data/bob"));
        assertTrue(mapped, mapped.contains("<td>b.txt</td>"));

        // A path that climbs above the top gets the error page instead of a listing.
        assertTrue(console.get(dir("../..")).contains("<h1>Request failed</h1>"));

        // After a fresh logon, the same request is expected to answer with the logon form instead
        // of a listing.
        console.logon();
        assertTrue(console.get("showRecvFiles.do?home=1").contains("name=\"systemLoginName\""));
    }

    @Test
    public void pathBelowTheMappedHomeIsListedFromTheRpsDir() throws Exception
    {
        // The same relative path exists under both rpsDir and files, and only the rpsDir copy may
        // be listed.
        write(new File(rpsDir, "sub/c.txt"), "c\n");
        write(new File(files, "data/bob/sub/wrong.txt"), "w\n");

        String page = console.get(dir("/data/bob/sub"));
        assertTrue(page, page.contains("<td>c.txt</td>"));
        assertFalse(page, page.contains("wrong.txt"));
        // The page's links keep the client path, /data/bob/sub and /data/bob, not the server
        // folder they are read from.
        assertTrue(page, link(page, "sub").equals(dir("/data/bob/sub")) && link(page, "bob").equals(dir("/data/bob")));
    }

    @Test
    public void pathOutsideTheMappedHomeIsListedUnderFiles() throws Exception
    {
        // /data/bobby starts with the text /data/bob but is not below it, so it must be listed
        // from files and not from the mapped folder.
        write(new File(files, "data/bobby/z.txt"), "z\n");

        String page = console.get(dir("/data/bobby"));
        assertTrue(page, page.contains("<td>z.txt</td>"));
        assertFalse(page, page.contains("b.txt"));
    }

    @Test
    public void pathUnderAJobFolderKeepsTheFolderInItsLinks() throws Exception
    {
        write(new File(files, "home/alice/docs/a.txt"), "hello\n");
        write(new File(files, STAMP + "/home/alice/docs/a.txt"), "old\n");

        String docs = console.get(dir(STAMP + "/home/alice/docs"));
        // 4 bytes is the size of the old copy, which shows the listing came from the job folder
        // and not from the current home.
        assertTrue(docs, docs.contains("<td>a.txt</td><td>4 bytes</td>"));
        assertTrue(docs, link(docs, "Up").equals(dir(STAMP + "/home/alice")));
        assertTrue(console.get(link(docs, "Up")).contains(">docs</a>"));
        String job = console.get(link(docs, STAMP));
        assertTrue(job, job.contains(">home</a>"));
    }

    @Test
    public void driveFolderIsShownAndListedAsADriveRoot() throws Exception
    {
        // A top-level folder stored as C%3A must be shown as the drive root C:\ and listed under
        // that path.
        write(new File(files, "C%3A/boot.ini"), "[boot]\n");

        String top = console.get("showRecvFiles.do?home=1");
        assertTrue(top, link(top, "C:\\").equals(dir("C:\\")));
        String drive = console.get(dir("C:\\"));
        assertTrue(drive, drive.contains("<td>boot.ini</td>"));
        assertTrue(drive, link(drive, "C:\\").equals(dir("C:\\")));
    }

    private static String dir(String sPath)
    {
        // Builds the dir link the way the targets found on the pages must look, so the two can be
        // compared as plain strings.
        return "showRecvFiles.do?dir=" + EncodingUtil.encode(sPath);
    }

    /**
     * The target of the page's link with that text, failing when there is none.
     */
    private static String link(String page, String sText)
    {
        // Only links to showRecvFiles.do?dir= count, and the link text must match exactly; it is
        // quoted so that the backslash in C:\ is taken literally.
        Matcher m = Pattern.compile("<a href=\"(showRecvFiles\\.do\\?dir=[^\"]*)\">" + Pattern.quote(sText) + "</a>").matcher(page);
        assertTrue("no link " + sText + " in\n" + page, m.find());
        return m.group(1);
    }

    private static File write(File file, String sText) throws IOException
    {
        // Creates any missing parent folders, and returns the file so the caller can set its
        // modification time.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sText.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
