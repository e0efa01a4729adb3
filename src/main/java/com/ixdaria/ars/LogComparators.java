package com.ixdaria.ars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Orders of log days and backup stamps, and a list kept in one of those orders.
 * Days ("yyyy-MM-dd") and stamps ("yyyy-MM-dd-HH-mm-ss") are fixed-width, so the newest comes
 * first in reverse text order.
 */
public class LogComparators
{
    public static final Comparator DATE_COMPARATOR = Collections.reverseOrder();
    public static final Comparator TIMESTAMP = Collections.reverseOrder();

    private final Comparator order;
    private final ArrayList items = new ArrayList();

    public LogComparators(Comparator order)
    {
        this.order = order;
    }

    /**
     * Inserts the item at its place in the order, after any equal ones.
     */
    public void add(Object item)
    {
        int i = items.size();
        while (i > 0 && order.compare(items.get(i - 1), item) > 0)
            i--;
        items.add(i, item);
    }

    public Object get(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }

    public Iterator iterator()
    {
        return items.iterator();
    }
}
