package com.ixdaria.ars;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A receiver's traffic limits, in the order they were added.
 */
public class TrafficLimitManager
{
    private final ArrayList limits = new ArrayList();

    public Collection getLimits()
    {
        return limits;
    }

    public void clear()
    {
        limits.clear();
    }

    public void add(TrafficLimit limit)
    {
        limits.add(limit);
    }
}
