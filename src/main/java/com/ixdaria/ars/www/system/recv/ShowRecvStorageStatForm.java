package com.ixdaria.ars.www.system.recv;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/**
 * Form for the receiver storage statistics page: daily rows for the chosen year-month.
 */
public class ShowRecvStorageStatForm extends ActionForm
{

    /**
     * Returns the per-field mean over all rows using integer division, so sizes 3 and 4 give 3.
     * With no rows it returns a zeroed bean dated now, avoiding division by zero.
     */
    public ShowRecvStorageStatForm$StorageStatBean getAverageStorage()
    {
        ShowRecvStorageStatForm$StorageStatBean avg = new ShowRecvStorageStatForm$StorageStatBean();

        if (stats.size() == 0) {
            return avg;
        }
        for (int i = 0; i < stats.size(); i++)
        {
            avg.dataSize += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).dataSize;
            avg.dataNo += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).dataNo;
            avg.retainSize += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).retainSize;
            avg.retainNo += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).retainNo;
            avg.uploadSize += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).uploadSize;
            avg.uploadNo += ((ShowRecvStorageStatForm$StorageStatBean) stats.get(i)).uploadNo;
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
     * Holds a single placeholder entry until real year-months are set.
     */
    private String[] yearMonths = {"NOTHING"};
    private String yearMonth;
}
