package com.ixdaria.ars;

import javax.servlet.ServletRequest;

public class RequestUtil
{
    /**
     * The address the request came from, as the container reports it.
     */
    public static String getRemoteAddress(ServletRequest oRequest)
    {
        return oRequest.getRemoteAddr();
    }
}
