/*
 * Answers the console's reads of the system log through Logger's static listDates and readDay, in
 * the "system" folder under the logger's home.
 */
package com.ixdaria.ars;

import java.io.IOException;
import java.util.Date;

/**
 * Reads the system log that the Logger writes.
 */
public class SystemLogStore
{
    private final Logger logger;

    SystemLogStore(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * The folder is resolved on each call, so a changed logger home applies at once.
     */
    public String[] getLogDates()
    {
        return Logger.listDates(logger.getLogDirectory("system"));
    }

    /**
     * The page size and index in the query choose the slice of the day's entries.
     */
    public LogPage readLogs(Date day, LogPage query) throws IOException
    {
        return query.answer(Logger.readDay(logger.getLogDirectory("system"), day));
    }
}
