/*
 * Holds one SMTP server's host and login as mutable strings, filled by ServerConfig from smtp.N.*
 * keys and written back by its save.
 */
package com.ixdaria.ars;

/**
 * An SMTP server with its auth user and password.
 */
public class SmtpEntry
{
    /**
     * Each value starts as "", and ServerConfig's take also gives "" for a missing key, so a
     * loaded entry holds no nulls unless a setter stores one.
     */
    private String host = "";
    private String authUser = "";
    private String authPassword = "";

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getAuthUser() { return authUser; }
    public void setAuthUser(String authUser) { this.authUser = authUser; }
    public String getAuthPassword() { return authPassword; }
    public void setAuthPassword(String authPassword) { this.authPassword = authPassword; }
}
