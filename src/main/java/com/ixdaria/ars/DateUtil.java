/*
 * Builds a new SimpleDateFormat on each call, since that class is not thread-safe. The two- and
 * three-argument format use the default time zone, and the two-argument one also uses the default
 * locale.
 */
package com.ixdaria.ars;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil
{
    public static String format(Date date, String sPattern)
    {
        return new SimpleDateFormat(sPattern).format(date);
    }

    public static String format(Date date, String sPattern, Locale locale)
    {
        return new SimpleDateFormat(sPattern, locale).format(date);
    }

    public static String format(Date date, String sPattern, Locale locale, TimeZone timeZone)
    {
        SimpleDateFormat oFormat = new SimpleDateFormat(sPattern, locale);
        oFormat.setTimeZone(timeZone);
        return oFormat.format(date);
    }

    /**
     * Strict: "2026-02-30" is refused rather than rolled over.
     */
    public static Date parse(String sDate, String sPattern) throws ParseException
    {
        SimpleDateFormat oFormat = new SimpleDateFormat(sPattern);
        // parse(String) still stops at the end of a match, so trailing text after a valid date is
        // not rejected.
        oFormat.setLenient(false);
        return oFormat.parse(sDate);
    }
}
