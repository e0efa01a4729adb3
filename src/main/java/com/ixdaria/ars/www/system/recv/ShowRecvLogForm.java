/*
 * Struts form backing a paged view of receiver replication log entries. An action fills in the
 * page bounds, the first, last and current page numbers, the navigation flags, the selectable
 * dates and the collection of log rows, and the page reads them back through the getters. Each row
 * is a ReplicationLogBean that renders its time as a 12-hour US-locale clock and its message as
 * HTML-escaped text with <br> breaks inserted into long runs.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.LogPage;
import com.ixdaria.ars.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ShowRecvLogForm
    extends ActionForm
{

    /**
     * Struts calls this before it populates the form from a request. Only the two navigation flags
     * are cleared here, so they stay false unless the handling action sets them again. Page
     * numbers, sizes, dates and the row collection keep their current values.
     */
    public void reset( ActionMapping mapping, HttpServletRequest request)
    {
        this.hasNext = false;
        this.hasPrev = false;
    }

    public void setShowSize( long showSize) { this.showSize = showSize;}
    public long getShowSize() { return this.showSize;}
    public void setPageStart( long pageStart) { this.pageStart = pageStart;}
    public long getPageStart() { return this.pageStart;}
    public void setPageStop( long pageStop) { this.pageStop = pageStop;}
    public long getPageStop() { return this.pageStop;}
    public void setLogBean( LogPage logBean) { this.logBean = logBean;}
    public LogPage getLogBean() { return this.logBean;}
    public void setIndex( long index) { this.index = index;}
    public long getIndex() { return this.index;}
    public void setFirstPage( long firstPage) { this.firstPage = firstPage;}
    public long getFirstPage() { return this.firstPage;}
    public void setLastPage( long lastPage) { this.lastPage = lastPage;}
    public long getLastPage() { return this.lastPage;}
    public void setHasPrev( boolean hasPrev) { this.hasPrev = hasPrev;}
    /**
     * The page sees this as the property prev, while setHasPrev writes the same field; getNext
     * pairs with setHasNext in the same way.
     */
    public boolean getPrev() { return this.hasPrev;}
    public void setHasNext( boolean hasNext) { this.hasNext = hasNext;}
    public boolean getNext() { return this.hasNext;}
    public void setPageCurrent( long pageCurrent) { this.pageCurrent = pageCurrent;}
    public long getPageCurrent() { return this.pageCurrent;}

    public void setReplicationLogs( Collection replicationLogs) { this.replicationLogs = replicationLogs;}
    /**
     * Returns a new array holding the collection's current contents, so the page iterates a
     * snapshot. Setting the collection to null would make this call throw.
     */
    public Object[] getReplicationLogs() { return this.replicationLogs.toArray();}
    
    public void setDates( Object[] dates) { this.dates = dates;}
    public Object[] getDates() { return this.dates;}

    public String getShowDate() { return this.showDate;}
    public void setShowDate( String showDate) { this.showDate = showDate;}

    public String getCurrentShowDate() { return this.currentShowDate;}
    public void setCurrentShowDate( String currentShowDate) { this.currentShowDate = currentShowDate;}

    private String showDate = "";
    private Object[] dates = {};
    private Collection replicationLogs = new ArrayList();
    private String currentShowDate = "";
    private long pageStart = 0;
    private long pageStop = 0;
    private boolean hasNext = false;
    private boolean hasPrev = false;
    private long pageCurrent = 0;
    private long firstPage = 0;
    private long lastPage = 0;
    private long index = 0;
    /**
     * Default number of log rows per page, used until a request sets its own.
     */
    private long showSize = 50;
    private LogPage logBean = new LogPage();

    /**
     * Read-only view of one log line: its row number, its time in epoch milliseconds and the raw
     * message text.
     */
    public static class ReplicationLogBean {
        private long rowNum;

        private long timeMillis;

        private String message;

        public ReplicationLogBean(long rowNum, long timeMillis, String message) {
            this.rowNum = rowNum;
            this.timeMillis = timeMillis;
            this.message = message;
        }

        /**
         * Only the time of day is shown, on a 12-hour clock with an AM/PM marker in US locale; the
         * date part is dropped.
         */
        public String getTimestamp() {
            return DateUtil.format(new Date(timeMillis), "hh:mm:ss a", Locale.US);
        }

        /**
         * Builds HTML from the message one character at a time. len holds the index of the last
         * space or inserted break, and wordCount counts the spaces seen so far. Once a space has
         * appeared, a non-space character more than 112 positions past len gets a <br> in front of
         * it and becomes the new len. For example, a space at index 5 followed by 200 letters
         * yields breaks before indexes 118 and 231. A message with no spaces is never broken.
         */
        public String getWrapMessage() {
            StringBuffer buffer = new StringBuffer(message.length() * 2);
            int len = 0;
            int wordCount = 0;
            for (int i = 0; i < message.length(); i++) {
                // remember the position of the last space
                if (Character.isSpaceChar(message.charAt(i))) {
                    len = i;
                    wordCount++;
                }
                // see if newline needed (more than 112 characters since the last break)
                if (wordCount > 0
                        && i - len > 112
                        && !Character.isSpaceChar(message.charAt(i))) {
                    buffer.append("<br>");
                    len = i;
                }
                // append character, escape special char
                buffer.append(StringUtil.escapeHtml(message.charAt(i)));
            }
            return buffer.toString();
        }

        public String getMessage() {
            return this.message;
        }

        public long getRowNum() {
            return this.rowNum;
        }

    }
}
