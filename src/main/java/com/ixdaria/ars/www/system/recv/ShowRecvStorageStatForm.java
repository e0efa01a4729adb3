/*
 * Struts form for a storage statistics table. It holds one StorageStatBean per date, each with
 * sizes and counts of data, retained and uploaded items, along with the month choices and the
 * month selected. getAverageStorage derives an extra row from the list. Each bean formats its
 * numbers only when they are read, showing 0 or ? for negative values.
 */
package com.ixdaria.ars.www.system.recv;

import java.util.ArrayList;
import java.util.Date;

import org.apache.struts.action.ActionForm;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.SizeFormatter;

public class ShowRecvStorageStatForm extends ActionForm
{

    /**
     * Sums each of the six figures over all rows, then divides by the row count using integer
     * division, so fractions are dropped: data sizes 100 and 51 average to 75. With no rows it
     * returns the all-zero bean. The result's date is the moment of the call.
     */
    public StorageStatBean getAverageStorage()
    {
        StorageStatBean avg = new StorageStatBean();

        if (stats.size() == 0) {
            return avg;
        }
        for (int i = 0; i < stats.size(); i++)
        {
            avg.dataSize += ((StorageStatBean) stats.get(i)).dataSize;
            avg.dataNo += ((StorageStatBean) stats.get(i)).dataNo;
            avg.retainSize += ((StorageStatBean) stats.get(i)).retainSize;
            avg.retainNo += ((StorageStatBean) stats.get(i)).retainNo;
            avg.uploadSize += ((StorageStatBean) stats.get(i)).uploadSize;
            avg.uploadNo += ((StorageStatBean) stats.get(i)).uploadNo;
        }
        avg.dataSize /= stats.size();
        avg.dataNo /= stats.size();
        avg.retainSize /= stats.size();
        avg.retainNo /= stats.size();
        avg.uploadSize /= stats.size();
        avg.uploadNo /= stats.size();

        return avg;
    }

    public void setStats( ArrayList stats) { this.stats = stats;}
    public Object[] getStats() { return this.stats.toArray();}

    public void setYearMonths( String[] yearMonths) { this.yearMonths = yearMonths;}
    public Object[] getYearMonths() { return this.yearMonths;}

    public String getYearMonth() { return this.yearMonth;}
    public void setYearMonth( String yearMonth) { this.yearMonth = yearMonth;}

    private ArrayList stats = new ArrayList();
    /**
     * Placeholder month list used until an action sets the real ones.
     */
    private String[] yearMonths = {"NOTHING"};
    private String yearMonth;

    /**
     * The six figures are package-visible longs that getAverageStorage adds into and divides
     * directly; the getters only format them.
     */
    public static class StorageStatBean {
        public StorageStatBean() {
            // Defaults to the current date with every figure at zero.
            this(new Date(), 0, 0, 0, 0, 0, 0);
        }

        public StorageStatBean(Date aDate, long newDataSize, long newDataNo,
                long newRetainSize, long newRetainNo, long newUploadSize,
                long newUploadNo) {
            this.date = aDate;
            this.dataSize = newDataSize;
            this.dataNo = newDataNo;
            this.retainSize = newRetainSize;
            this.retainNo = newRetainNo;
            this.uploadSize = newUploadSize;
            this.uploadNo = newUploadNo;
        }

        /**
         * Shows the date only; the time of day is dropped.
         */
        public String getDate() {
            return DateUtil.format(this.date, "yyyy-MM-dd");
        }

        /**
         * A negative size is shown as 0, while the count getters show a negative count as ?.
         */
        public String getDataSize() {
            if (this.dataSize < 0)
                return "0";

            return SizeFormatter.format(this.dataSize);
        }

        public String getDataNo() {
            if (this.dataNo < 0)
                return "?";

            return Long.toString(this.dataNo);
        }

        public String getRetainSize() {
            if (this.retainSize < 0)
                return "0";

            return SizeFormatter.format(this.retainSize);
        }

        public String getRetainNo() {
            if (this.retainNo < 0)
                return "?";

            return Long.toString(this.retainNo);
        }

        public String getUploadSize() {
            if (this.uploadSize < 0)
                return "0";

            return SizeFormatter.format(this.uploadSize);
        }

        public String getUploadNo() {
            if (this.uploadNo < 0)
                return "?";

            return Long.toString(this.uploadNo);
        }

        /**
         * The totals combine the data and retained figures and leave uploads out. A negative sum
         * shows as 0 for sizes and ? for counts.
         */
        public String getTotalStorageSize() {
            if (this.dataSize + this.retainSize < 0)
                return "0";

            return SizeFormatter.format(this.dataSize + this.retainSize);
        }

        public String getTotalStorageNo() {
            if (this.dataNo + this.retainNo < 0)
                return "?";

            return Long.toString(this.dataNo + this.retainNo);
        }

        private Date date;

        long dataSize;

        long dataNo;

        long retainSize;

        long retainNo;

        long uploadSize;

        long uploadNo;

    }
}
