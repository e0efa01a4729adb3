package com.ixdaria.ars;

import com.ixdaria.ani.util.StringUtilNative;

/**
 * String helpers of the console: those of StringUtilNative plus replace and escapeHtml.
 */
public class StringUtil extends StringUtilNative
{
    /**
     * Replaces every occurrence of sFrom by sTo. A null or empty sFrom leaves the source as it is.
     */
    public static String replace(String sSource, String sFrom, String sTo)
    {
        if (sSource == null || sFrom == null || sFrom.length() == 0)
            return sSource;
        return sSource.replace(sFrom, sTo);
    }

    public static String escapeHtml(char c)
    {
        switch (c)
        {
            case '<': return "&lt;";
            case '>': return "&gt;";
            case '&': return "&amp;";
            case '"': return "&quot;";
            case '\'': return "&#39;";
            default: return String.valueOf(c);
        }
    }
}
