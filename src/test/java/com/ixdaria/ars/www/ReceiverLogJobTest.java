/*
 * Tests the receiver log page through the WebConsole rule. Two receivers are added over the
 * console, day files are written straight into each receiver's log folder under the console home,
 * and the rendered rows are compared with SystemLogJobTest's helpers rows, writeDay and
 * expectedRows. A logon must come before any receiver is added, and page choices made by one
 * request carry over to later requests in the same test.
 */
package com.ixdaria.ars.www;

import static com.ixdaria.ars.www.SystemLogJobTest.expectedRows;
import static com.ixdaria.ars.www.SystemLogJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;

/**
 * A receiver's own log page: only its own day files, paged like the system log. Unlicensed, the
 * server serves no receiver, so the engine writes no line of its own.
 */
public class ReceiverLogJobTest
{
    @Rule
    public WebConsole console = new WebConsole();

    /**
     * Each receiver's log folder lies under the console home at logs/receivers/<name>, and it does
     * not exist until a test writes into it.
     */
    private File logDir(String name)
    {
        return new File(console.home, "logs/receivers/" + name);
    }

    private void addReceiver(String name, String port) throws Exception
    {
        // Each receiver gets a fresh home folder from the temp rule, and newFolder throws if that
        // folder already exists, so a name can be added only once per test.
        console.post("addRecv.do", "username", name, "password", "pw", "homeDir", console.temp.newFolder(name + "-home").getAbsolutePath(),
                     "listenHost", "127.0.0.1", "listenPort", port, "restorePointInterval", "30",
                     "retentionCustomizationPolicy", "60", "enabled", "on");
    }

    /** Today's day file of a receiver, its lines as the replication engine writes them. */
    private void writeToday(String name, String... timedMessages) throws Exception
    {
        // Today's date in the default time zone names the file and prefixes every line. This makes
        // it the day the page shows when no date is posted.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuilder text = new StringBuilder();
        // Each argument is "HH:mm:ss.SSS<TAB>text"; with the day in front it takes the same
        // "yyyy-MM-dd HH:mm:ss.SSS<TAB>text" shape that writeDay produces.
        for (String line : timedMessages)
            text.append(day).append(' ').append(line).append('\n');
        logDir(name).mkdirs();
        Files.write(new File(logDir(name), day + ".log").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void showsTheReceiversOwnDayFilesAndPagesThroughThem() throws Exception
    {
        console.logon();
        addReceiver("bob", "9445");
        addReceiver("alice", "9444");
        // No day file exists yet, so the page has no rows.
        assertEquals(0, rows(console.get("showRecvLog.do")).size());
        assertFalse(logDir("alice").exists() || logDir("bob").exists());

        writeToday("bob", "09:00:00.000\tReceiver 'bob' started. Listening on 127.0.0.1:9445");
        writeToday("alice", "10:00:01.000\tReceiver 'alice' started. Listening on 127.0.0.1:9444",
                   "14:30:02.500\tReceiver 'alice' stopped");
        // With no receiver chosen, the page shows alice's rows only, although bob was added first.
        String page = console.get("showRecvLog.do");
        // Row numbers start at 1, times come out in 12-hour form with AM/PM, and the apostrophe is
        // escaped as an HTML entity.
        assertEquals(Arrays.asList("1|10:00:01 AM|Receiver &#39;alice&#39; started. Listening on 127.0.0.1:9444",
                                   "2|02:30:02 PM|Receiver &#39;alice&#39; stopped"), rows(page));
        assertFalse(page.contains("bob"));

        SystemLogJobTest.writeDay(logDir("alice"), "2099-01-02", 120);
        page = console.post("showRecvLog.do", "showDate", "2099-01-02", "index", "0");
        assertEquals(expectedRows(101, 120), rows(page));
        assertTrue(page.contains("href=\"showRecvLog.do?index=1\"") && page.contains("href=\"showRecvLog.do?index=3\""));
        assertFalse(page.contains("showRecvLog.do?index=4") || page.contains(">prev<") || page.contains(">next<"));
        assertEquals(expectedRows(51, 100), rows(console.get("showRecvLog.do?index=2")));
        // Without an index the page keeps the day and page chosen before.
        assertEquals(expectedRows(51, 100), rows(console.get("showRecvLog.do")));

        // After logon is called again, the page answers with the logon form.
        console.logon();
        assertTrue(console.get("showRecvLog.do").contains("name=\"systemLoginName\""));
    }
}
