package com.ixdaria.ars;

/**
 * The system log screen's page request: the start index is the page's index and the total count
 * its total.
 */
public class LogQuery extends LogPage
{
    public long getStartIndex() { return getIndex(); }
    public void setStartIndex(long startIndex) { setIndex(startIndex); }
    public long getTotalCount() { return getTotal(); }
}
