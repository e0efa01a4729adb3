/*
 * Tests the system log page and supplies the helpers rows, writeDay and expectedRows that
 * ReceiverLogJobTest reuses. Pages hold 50 rows. Index 0 selects the last page of the chosen day,
 * link index k selects zero-based page k-1, and the session keeps the last choice. The paging math
 * in ShowSystemLog is private, so call reaches it by reflection.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdaria.ars.www.system.config.ShowSystemLog;
import com.ixdaria.ars.www.system.config.ShowSystemLogForm;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;

/**
 * The system log page: day files read back a page at a time, the day chooser and the paging rules.
 */
public class SystemLogJobTest
{
    /**
     * Captures row number, time and message. The time cell holds no '<', whitespace may sit
     * between the time and message cells, and the lazy message match stops at the first closing
     * cell and row.
     */
    private static final Pattern ROW = Pattern.compile("<tr><td>(\\d+)</td><td>([^<]*)</td>\\s*<td>(.*?)</td></tr>");

    @Rule
    public WebConsole console = new WebConsole();

    /** The page's rows as "rowNum|time|message", the message as the page has it. */
    static List<String> rows(String page)
    {
        List<String> rows = new ArrayList<>();
        for (Matcher m = ROW.matcher(page); m.find();)
            rows.add(m.group(1) + "|" + m.group(2) + "|" + m.group(3));
        return rows;
    }

    /** A day file of lines "line k" at 10:00:00 + k seconds, k from 1 to count. */
    static void writeDay(File logDir, String day, int count) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int k = 1; k <= count; k++)
            text.append(String.format("%s 10:%02d:%02d.000\tline %d\n", day, k / 60, k % 60, k));
        logDir.mkdirs();
        Files.write(new File(logDir, day + ".log").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The rows first to last that writeDay's lines give. */
    static List<String> expectedRows(int first, int last)
    {
        List<String> rows = new ArrayList<>();
        for (int k = first; k <= last; k++)
            rows.add(k + "|" + String.format("10:%02d:%02d AM", k / 60, k % 60) + "|line " + k);
        return rows;
    }

    @Test
    public void showsTheNewestDayFromItsLastPageAndPagesThroughTheChosenDay() throws Exception
    {
        assertTrue(console.get("showSystemLog.do").contains("name=\"systemLoginName\""));

        File logDir = new File(console.home, "logs/system");
        // 237 lines make five pages, the last holding 37. The other day's three lines include HTML
        // special characters.
        writeDay(logDir, "2099-01-02", 237);
        Files.write(new File(logDir, "2099-01-01.log").toPath(),
                    ("2099-01-01 09:00:00.000\tfirst\n2099-01-01 13:05:09.000\tsecond\n"
                     + "2099-01-01 23:59:59.000\tvalue <b>bold</b> & 'q'\n").getBytes(StandardCharsets.UTF_8));
        console.logon();

        String page = console.get("showSystemLog.do");
        // The page opens on the later-named day at its last page. With five pages, links run from
        // 1 to 5, and there is no prev or next.
        assertEquals(expectedRows(201, 237), rows(page));
        assertTrue(page.contains("href=\"showSystemLog.do?index=1\"") && page.contains("href=\"showSystemLog.do?index=5\""));
        assertFalse(page.contains("showSystemLog.do?index=6") || page.contains(">prev<") || page.contains(">next<"));

        page = console.get("showSystemLog.do?index=2");
        assertEquals(expectedRows(51, 100), rows(page));
        assertTrue(page.contains("href=\"showSystemLog.do?index=5\""));
        // A request with no index keeps the page chosen by the previous request.
        assertEquals(expectedRows(51, 100), rows(console.get("showSystemLog.do")));
        assertTrue(page.contains("href=\"/rps/showSystemLog.do?index=0\""));
        assertEquals(expectedRows(201, 237), rows(console.get("showSystemLog.do?index=0")));

        // Posting a day with index 0 switches to it. Three lines fit on one page, so only link 1
        // appears.
        page = console.post("showSystemLog.do", "showDate", "2099-01-01", "index", "0");
        List<String> rows = rows(page);
        assertEquals(3, rows.size());
        assertEquals("1|09:00:00 AM|first", rows.get(0));
        assertEquals("2|01:05:09 PM|second", rows.get(1));
        // The message is HTML-escaped, while the row's time keeps its 12-hour form.
        assertEquals("3|11:59:59 PM|value &lt;b&gt;bold&lt;/b&gt; &amp; &#39;q&#39;", rows.get(2));
        assertTrue(page.contains("href=\"showSystemLog.do?index=1\"") && !page.contains("showSystemLog.do?index=2"));
    }

    @Test
    public void readsBackTheServersOwnLineWithItsTime() throws Exception
    {
        console.logon();
        File day = null;
        // If several day files hold the logon line, the last one listed is used. Its first ten
        // characters give the day to post.
        for (File f : new File(console.home, "logs/system").listFiles())
            if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("System logged on successfully"))
                day = f;
        String page = console.post("showSystemLog.do", "showDate", day.getName().substring(0, 10), "index", "0");
        List<String> lines = Files.readAllLines(day.toPath(), StandardCharsets.UTF_8);
        List<String> rows = rows(page);
        int logon = -1;
        // The last matching line is taken. Its row number is the line's zero-based index plus one,
        // assuming one row per line.
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).contains("[System][Logon] System logged on successfully. IP=127.0.0.1"))
                logon = i;
        assertTrue(String.join("\n", lines), logon >= 0 && logon < rows.size());
        String[] line = lines.get(logon).split("\t", 2);
        // The stamp is parsed from the line's prefix and formatted 12-hour in the US locale, so
        // the AM/PM text matches the page.
        String time = new SimpleDateFormat("hh:mm:ss a", Locale.US)
            .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(line[0]));
        assertEquals((logon + 1) + "|" + time + "|" + line[1], rows.get(logon));
    }

    private static Object call(String name, Object... args) throws Exception
    {
        // Takes the first declared method with that name, whatever its parameters, and invokes it
        // on a fresh instance. Boxed Long arguments are unboxed to fit long parameters.
        for (Method m : ShowSystemLog.class.getDeclaredMethods())
            if (m.getName().equals(name))
            {
                m.setAccessible(true);
                return m.invoke(new ShowSystemLog(), args);
            }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void lastPageIsZeroBasedAndEmptyLogHasNone() throws Exception
    {
        // The last page is zero-based: 237 entries at 50 each fill pages 0 to 4, 200 fill exactly
        // 0 to 3, 30 fit on page 0, and 0 entries give -1.
        assertEquals(4L, call("computeLastPage", 237L, 50L));
        assertEquals(3L, call("computeLastPage", 200L, 50L));
        assertEquals(0L, call("computeLastPage", 30L, 50L));
        assertEquals(-1L, call("computeLastPage", 0L, 50L));
    }

    @Test
    public void pageLinksComeInBlocksOfTen() throws Exception
    {
        ShowSystemLogForm form = new ShowSystemLogForm();
        // The start rounds down to a multiple of ten, and prev is set only when the start is above
        // zero: 23 gives 20 with prev, 9 gives 0 without, 10 gives 10 with.
        assertEquals(20L, call("computePageStart", form, 23L));
        assertTrue(form.getPrev());
        assertEquals(0L, call("computePageStart", form, 9L));
        assertFalse(form.getPrev());
        assertEquals(10L, call("computePageStart", form, 10L));
        assertTrue(form.getPrev());

        // last page 30 (1501 entries): ten pages follow block start 20, so stop at 29 with next
        assertEquals(29L, call("computePageStop", form, 1001L, 20L, 1501L, 50L));
        assertTrue(form.getNext());
        // last page 29 (1500 entries): the block ends at the last page itself
        assertEquals(29L, call("computePageStop", form, 1001L, 20L, 1500L, 50L));
        assertFalse(form.getNext());
        // 237 entries end at page 4 inside the block starting at 0, so the stop is the last page
        // and next stays off.
        assertEquals(4L, call("computePageStop", form, 201L, 0L, 237L, 50L));
        assertFalse(form.getNext());
    }
}
