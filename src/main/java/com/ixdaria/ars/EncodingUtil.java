package com.ixdaria.ars;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * URL-safe Base64 text of UTF-8 strings, for cookie values and the paths carried in page links.
 */
public class EncodingUtil
{
    public static String encode(String sText)
    {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(sText.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String sText)
    {
        return Base64.getUrlDecoder().decode(sText);
    }
}
