package com.ixdaria.ars;

import java.util.Date;

/**
 * A log entry as the system log screen reads it: getDate is the entry's time.
 */
public class LogEntry2 extends LogEntry
{
    public LogEntry2(Date time, String message)
    {
        super(time, message);
    }

    public Date getDate()
    {
        return getTime();
    }
}
