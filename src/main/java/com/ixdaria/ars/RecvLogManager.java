/*
 * Writes and reads per-receiver logs by delegating to Logger's static append, listDates and
 * readDay, with the folder chosen by the receiver's username.
 */
package com.ixdaria.ars;

import com.ixdaria.afc.net.rps.ReplicationReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Keeps each receiver's own log, by day, in logs/receivers/&lt;receiver name&gt; under the system
 * home.
 */
public class RecvLogManager
{
    private final Logger logger;

    RecvLogManager(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Receivers with the same username share one folder and so one log.
     */
    private File getLogDirectory(ReplicationReceiver receiver)
    {
        return new File(logger.getLogDirectory("receivers"), receiver.getUsername());
    }

    public void log(ReplicationReceiver receiver, String sMessage)
    {
        Logger.append(getLogDirectory(receiver), sMessage);
    }

    public String[] getDates(ReplicationReceiver receiver)
    {
        return Logger.listDates(getLogDirectory(receiver));
    }

    /**
     * The request page's index and size pick the slice from all of that day's entries, and the
     * answer is a new LogPage.
     */
    public LogPage getLogPage(ReplicationReceiver receiver, Date day, LogPage page) throws IOException
    {
        return page.answer(Logger.readDay(getLogDirectory(receiver), day));
    }
}
