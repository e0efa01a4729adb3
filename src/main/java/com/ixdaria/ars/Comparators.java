package com.ixdaria.ars;

import java.util.Comparator;

/**
 * Orders for the console's listing beans, which share getName and getFullPath without sharing a
 * type.
 */
public class Comparators
{
    /**
     * By name, ignoring case first so that "a" and "B" sort as a reader expects.
     */
    public static final Comparator NAME_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            String s1 = property(o1, "getName"), s2 = property(o2, "getName");
            int i = s1.compareToIgnoreCase(s2);
            return i != 0 ? i : s1.compareTo(s2);
        }
    };

    /**
     * The retention folders: "Current" first, then the timestamp folders newest first.
     */
    public static final Comparator DIR_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            String s1 = property(o1, "getName"), s2 = property(o2, "getName");
            if (s1.equals(s2))
                return 0;
            if (s1.equals("Current"))
                return -1;
            if (s2.equals("Current"))
                return 1;
            return s2.compareTo(s1);
        }
    };

    /**
     * By full path, for beans of the same type; any other object ranks after, so it is never
     * equal.
     */
    public static final Comparator PATH_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            if (o1 == null || o2 == null || o1.getClass() != o2.getClass())
                return 1;
            String s1 = property(o1, "getFullPath"), s2 = property(o2, "getFullPath");
            if (s1 == null || s2 == null)
                return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
            return s1.compareTo(s2);
        }
    };

    private static String property(Object o, String sGetter)
    {
        try
        {
            return (String) o.getClass().getMethod(sGetter).invoke(o);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(o + " has no " + sGetter + "()", e);
        }
    }
}
