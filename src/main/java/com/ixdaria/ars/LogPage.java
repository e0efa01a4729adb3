package com.ixdaria.ars;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A page of a day's log: asked for by index and page size, answered with the entries and the
 * day's total. A negative index asks for the last page.
 */
public class LogPage
{
    private long index = -1L;
    private long pageSize = 50L;
    private long total = 0L;
    private Collection entries = new ArrayList();

    public long getIndex() { return index; }
    public void setIndex(long index) { this.index = index; }
    public long getPageSize() { return pageSize; }
    public void setPageSize(long pageSize) { this.pageSize = pageSize; }
    public long getTotal() { return total; }
    public Collection getEntries() { return entries; }

    /**
     * Answers this request from all of the day's entries. The last page is the last one that holds
     * entries: 237 entries in pages of 50 give 200 to 236, and 200 entries give 150 to 199.
     */
    LogPage answer(List all)
    {
        LogPage result = new LogPage();
        long lTotal = all.size();
        long lFrom = index < 0 ? (lTotal - 1) / pageSize * pageSize : Math.min(index, lTotal);
        long lTo = Math.min(lFrom + pageSize, lTotal);
        result.index = index;
        result.pageSize = pageSize;
        result.total = lTotal;
        result.entries = new ArrayList(all.subList((int) lFrom, (int) lTo));
        return result;
    }
}
