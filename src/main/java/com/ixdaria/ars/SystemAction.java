package com.ixdaria.ars;

/**
 * Marker for the console's Struts actions that need the system logon.
 */
public interface SystemAction
{
}
