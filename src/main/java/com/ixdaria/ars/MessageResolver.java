package com.ixdaria.ars;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Texts from the webapp's message resources (MessageResources.properties). The console ships them
 * in English only, so every language gets the English text.
 */
public class MessageResolver
{
    private static final String BUNDLE = "MessageResources";

    public static String getMessage(String sLanguage, String sKey)
    {
        return ResourceBundle.getBundle(BUNDLE, new Locale(sLanguage)).getString(sKey);
    }

    /**
     * The text in the language of the request's "lang" parameter, with {0} replaced by the
     * argument.
     */
    public static String getMessage(HttpServletRequest request, String sKey, String sArg)
    {
        String sLanguage = request.getParameter("lang");
        return MessageFormat.format(getMessage(sLanguage == null ? "en" : sLanguage, sKey), new Object[] { sArg });
    }
}
