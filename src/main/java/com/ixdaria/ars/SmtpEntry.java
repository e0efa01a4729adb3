package com.ixdaria.ars;

/**
 * An SMTP server with its auth user and password.
 */
public class SmtpEntry
{
    private String host = "";
    private String authUser = "";
    private String authPwd = "";

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getAuthUser() { return authUser; }
    public void setAuthUser(String authUser) { this.authUser = authUser; }
    public String getAuthPwd() { return authPwd; }
    public void setAuthPassword(String authPwd) { this.authPwd = authPwd; }
}
