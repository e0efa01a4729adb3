/*
 * Read once at class load; only a "true" system property enables it.
 */
package com.ixdaria.ars;

public class DebugFlags
{
    public static final boolean DEBUG = Boolean.getBoolean("com.ixdaria.ars.debug");
}
