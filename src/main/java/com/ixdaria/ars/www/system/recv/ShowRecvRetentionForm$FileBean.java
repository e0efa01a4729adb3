package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.SizeFormatter;
import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.Comparators;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A file row in the retention listing, with its size and modification time shown in the given time
 * zone.
 */
public class ShowRecvRetentionForm$FileBean
{
    public ShowRecvRetentionForm$FileBean( String fullPath, String name, long size, long lastModified, TimeZone timeZone)
    {
        this.fullPath = fullPath;
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
        this.timeZone = timeZone;
    }

    public String getFullPath() { return this.fullPath;}
    public void setFullPath( String fullPath) { this.fullPath = fullPath;}

    public String getName() { return this.name;}
    public void setName( String name) { this.name = name;}

    public String getSize() { return SizeFormatter.format( this.size);}

    /**
     * If formatting in the bean's time zone throws, the time is formatted in the default zone
     * instead, with the zone name appended so it is clear which zone is meant.
     */
    public String getLastModified() {
        Date lastDate = new Date( lastModified);
        String date = "";

        try {

            date = DateUtil.format( lastDate, "yyyy-MM-dd HH:mm", Locale.US, timeZone);
        }
        catch( Exception e)
        {
            date = DateUtil.format( lastDate, "yyyy-MM-dd HH:mm (z)", Locale.US);
        }
        
        return date;
    }

    public boolean isSelected() { return this.selected;}
    public void setSelected( boolean selected) {this.selected = selected;}

    @Override
    public boolean equals( Object o)
    {
        // Two beans are equal when PATH_COMPARATOR ranks them the same.
        return Comparators.PATH_COMPARATOR.compare(this, o) == 0;
    }

    private String fullPath;
    private String name;
    private long size;
    private long lastModified;
    private boolean selected = false;
    private TimeZone timeZone;

}
