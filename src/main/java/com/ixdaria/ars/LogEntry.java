package com.ixdaria.ars;

import java.util.Date;

/**
 * One log entry: when it was written and its message.
 */
public class LogEntry
{
    private final Date time;
    private final String message;

    public LogEntry(Date time, String message)
    {
        this.time = time;
        this.message = message;
    }

    public Date getTime()
    {
        return time;
    }

    public String getMessage()
    {
        return message;
    }
}
