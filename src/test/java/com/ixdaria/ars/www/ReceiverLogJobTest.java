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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;

/**
 * A receiver's own log page: its start and stop events, only its own, paged like the system log.
 */
public class ReceiverLogJobTest
{
    @Rule
    public WebConsole console = new WebConsole();

    private File logDir(String name)
    {
        return new File(console.home, "logs/receivers/" + name);
    }

    /** The receiver's log lines of all days, after waiting up to 5 s for count lines with text. */
    private List<String> awaitLines(String name, String text, int count) throws Exception
    {
        long end = System.currentTimeMillis() + 5000L;
        while (true)
        {
            List<String> lines = new ArrayList<>();
            File[] days = logDir(name).listFiles();
            for (int i = 0; days != null && i < days.length; i++)
                lines.addAll(Files.readAllLines(days[i].toPath(), StandardCharsets.UTF_8));
            int found = 0;
            for (String line : lines)
                found += line.contains(text) ? 1 : 0;
            if (found >= count || System.currentTimeMillis() > end)
            {
                assertEquals(String.join("\n", lines), count, found);
                return lines;
            }
            Thread.sleep(50L);
        }
    }

    private void addReceiver(String name, String port) throws Exception
    {
        console.post("addRecv.do", "username", name, "password", "pw", "homeDir", console.temp.newFolder(name + "-home").getAbsolutePath(),
                     "listenHost", "127.0.0.1", "listenPort", port, "restorePointInterval", "30",
                     "retentionCustomizationPolicy", "60", "enabled", "on");
    }

    private void updateAlice(boolean enabled) throws Exception
    {
        List<String> form = new ArrayList<>(Arrays.asList(
            "username", "alice", "password", "pw", "homeDir", new File(console.home, "alice-home").getAbsolutePath(),
            "listenHost", "127.0.0.1", "listenPort", "9444", "restorePointInterval", "30", "retentionCustomizationPolicy", "60"));
        if (enabled)
        {
            form.add("enabled");
            form.add("on");
        }
        console.post("updateRecv.do", form.toArray(new String[0]));
    }

    @Test
    public void showsTheReceiversOwnStartAndStopEventsAndPagesThroughThem() throws Exception
    {
        console.logon();
        addReceiver("bob", "9445");
        awaitLines("bob", "Receiver 'bob' started", 1);
        addReceiver("alice", "9444");
        awaitLines("alice", "Receiver 'alice' started", 1);
        updateAlice(false);
        awaitLines("alice", "Receiver 'alice' stopped", 1);
        updateAlice(true);
        List<String> lines = awaitLines("alice", "Receiver 'alice' started", 2);

        List<String> expected = new ArrayList<>();
        SimpleDateFormat fileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat pageTime = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        for (int i = 0; i < lines.size(); i++)
        {
            String[] line = lines.get(i).split("\t", 2);
            expected.add((i + 1) + "|" + pageTime.format(fileTime.parse(line[0])) + "|" + line[1].replace("'", "&#39;"));
        }
        String page = console.get("showRecvLog.do");
        List<String> rows = rows(page);
        assertEquals(expected, rows);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("|Receiver &#39;alice&#39; started. Listening on 127.0.0.1:9444"));
        assertTrue(rows.get(1), rows.get(1).endsWith("|Receiver &#39;alice&#39; stopped"));
        assertTrue(rows.get(2), rows.get(2).contains("|Receiver &#39;alice&#39; started"));
        assertFalse(page.contains("bob"));

        SystemLogJobTest.writeDay(logDir("alice"), "2099-01-02", 120);
        page = console.post("showRecvLog.do", "showDate", "2099-01-02", "index", "0");
        assertEquals(expectedRows(101, 120), rows(page));
        assertTrue(page.contains("href=\"showRecvLog.do?index=1\"") && page.contains("href=\"showRecvLog.do?index=3\""));
        assertFalse(page.contains("showRecvLog.do?index=4") || page.contains(">prev<") || page.contains(">next<"));
        assertEquals(expectedRows(51, 100), rows(console.get("showRecvLog.do?index=2")));

        console.logon();
        assertTrue(console.get("showRecvLog.do").contains("name=\"systemLoginName\""));
    }
}
