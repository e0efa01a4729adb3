package com.ixdaria.ars;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The server's logs. Each log is a folder of day files (yyyy-MM-dd.log) with one line an entry:
 * the time, a tab and the message. The system log lies in logs/system under the system home and
 * each receiver's log in logs/receivers/&lt;name&gt;.
 */
public class Logger
{
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private volatile File homeDirectory;
    private final SystemLogStore systemLogStore = new SystemLogStore(this);
    private final RecvLogManager recvLogManager = new RecvLogManager(this);

    public Logger(File homeDirectory)
    {
        this.homeDirectory = homeDirectory;
    }

    /**
     * Later entries are written under the new home; the entries already written stay where they
     * are.
     */
    public void setHomeDirectory(File homeDirectory)
    {
        this.homeDirectory = homeDirectory;
    }

    File getLogDirectory(String sName)
    {
        return new File(new File(homeDirectory, "logs"), sName);
    }

    public SystemLogStore getSystemLogStore()
    {
        return systemLogStore;
    }

    public RecvLogManager getRecvLogManager()
    {
        return recvLogManager;
    }

    public void log(String sMessage)
    {
        write(sMessage, null);
    }

    public void log(Throwable t)
    {
        write(null, t);
    }

    public void log(String sMessage, Throwable t)
    {
        write(sMessage, t);
    }

    /**
     * An error is written as its message and the throwable's own text; its stack trace goes to
     * the container's standard error.
     */
    private void write(String sMessage, Throwable t)
    {
        String sEntry = sMessage == null ? String.valueOf(t) : (t == null ? sMessage : sMessage + " " + t);
        if (t != null)
            t.printStackTrace();
        append(getLogDirectory("system"), sEntry);
    }

    /**
     * Appends an entry to today's file of a log folder. Line breaks in the message become spaces,
     * so an entry stays one line.
     */
    static synchronized void append(File logDir, String sMessage)
    {
        Date now = new Date();
        logDir.mkdirs();
        File dayFile = new File(logDir, DateUtil.format(now, DAY_PATTERN) + ".log");
        Writer out = null;
        try
        {
            out = new OutputStreamWriter(new FileOutputStream(dayFile, true), StandardCharsets.UTF_8);
            out.write(DateUtil.format(now, TIME_PATTERN) + "\t" + sMessage.replaceAll("\r\n|\r|\n", " ") + "\n");
        }
        catch (IOException e)
        {
            System.err.println("[Logger] Cannot write " + dayFile + ": " + e + " Entry=" + sMessage);
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e) {}
        }
    }

    /**
     * The days that a log folder has a file for.
     */
    static String[] listDates(File logDir)
    {
        ArrayList dates = new ArrayList();
        String[] names = logDir.list();
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (names[i].matches("\\d{4}-\\d{2}-\\d{2}\\.log"))
                dates.add(names[i].substring(0, 10));
        }
        return (String[]) dates.toArray(new String[dates.size()]);
    }

    /**
     * The entries of one day in the order they were written; none when the day has no file.
     * Lines that don't start with a time are left out.
     */
    static ArrayList readDay(File logDir, Date day) throws IOException
    {
        ArrayList entries = new ArrayList();
        File dayFile = new File(logDir, DateUtil.format(day, DAY_PATTERN) + ".log");
        if (!dayFile.exists())
            return entries;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dayFile), StandardCharsets.UTF_8));
        try
        {
            String sLine;
            while ((sLine = in.readLine()) != null)
            {
                int iTab = sLine.indexOf('\t');
                if (iTab < 0)
                    continue;
                try
                {
                    entries.add(new LogEntry(DateUtil.parse(sLine.substring(0, iTab), TIME_PATTERN), sLine.substring(iTab + 1)));
                }
                catch (ParseException e) {}
            }
        }
        finally
        {
            in.close();
        }
        return entries;
    }
}
