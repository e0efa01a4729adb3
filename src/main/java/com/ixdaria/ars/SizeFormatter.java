package com.ixdaria.ars;

import java.text.DecimalFormat;

/**
 * Sizes for display: bytes below 1 KB, otherwise KB, MB, GB or TB with one decimal.
 */
public class SizeFormatter
{
    private static final String[] UNITS = { "KB", "MB", "GB", "TB" };

    public static String format(long lSize)
    {
        if (lSize < 1024L)
            return lSize + " bytes";
        double dSize = lSize;
        int iUnit = -1;
        while (dSize >= 1024.0 && iUnit < UNITS.length - 1)
        {
            dSize /= 1024.0;
            iUnit++;
        }
        return new DecimalFormat("#,##0.0").format(dSize) + " " + UNITS[iUnit];
    }
}
