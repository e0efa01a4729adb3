package com.ixdaria.ani.util;

/** Event handler passed to the WindowsUtil natives; it declares no members of its own. */
public interface UtilEvent
{
}
