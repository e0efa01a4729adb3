/*
 * Loads the configuration file once into a Properties object and moves the indexed lists out of it
 * into objects. After the constructor, settings holds only the single-valued keys such as
 * loginName and hostname, and the lists live in smtpServers, adminContacts, reportSender and
 * receivers. The getters and setters change these in memory only. save starts from a copy of the
 * settings, writes the lists back with indexes counted from 0, and rewrites the whole file.
 */
package com.ixdaria.ars;

import com.ixdaria.afc.net.rps.ReplicationReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * The server configuration, kept in one properties file. The lists are read into objects when the
 * file is loaded and written back from them by save: smtp.N.*, admin.N.*, reportSender.* and
 * receiver.N.*.
 */
public class ServerConfig
{
    /**
     * The file that save rewrites. It is the same file the constructor read.
     */
    private final File file;
    /**
     * After construction this holds only the keys that are not part of a list. Any key it holds,
     * including an unknown one, is written back by save unchanged.
     */
    private final Properties settings = new Properties();
    /**
     * Filled from smtp.0.*, smtp.1.* and so on. setSmtpServers may replace it, and save writes
     * whatever collection is current.
     */
    private Collection smtpServers = new ArrayList();
    private Collection adminContacts = new ArrayList();
    private EmailContact reportSender;
    /**
     * Final and handed out live by getReceivers, so ServerContext adds and removes receivers in
     * this very list.
     */
    private final ArrayList receivers = new ArrayList();

    public ServerConfig(File file) throws IOException
    {
        this.file = file;
        // A missing file fails here with an IOException from read, before any list is built.
        settings.putAll(read(file));
        // Reading stops at the first missing index: with smtp.0.host and smtp.2.host but no
        // smtp.1.host, only one server is read, and the smtp.2.* keys stay in settings.
        for (int n = 0; settings.containsKey("smtp." + n + ".host"); n++)
        {
            SmtpEntry entry = new SmtpEntry();
            entry.setHost(take("smtp." + n + ".host"));
            entry.setAuthUser(take("smtp." + n + ".authUser"));
            entry.setAuthPassword(take("smtp." + n + ".authPwd"));
            smtpServers.add(entry);
        }
        // An admin entry exists only when its email key does. A missing name becomes "".
        for (int n = 0; settings.containsKey("admin." + n + ".email"); n++)
            adminContacts.add(new EmailContact(take("admin." + n + ".name"), take("admin." + n + ".email")));
        // A report sender is always created, with "" for any part that is missing, so
        // getReportSender is not null after loading.
        reportSender = new EmailContact(take("reportSender.name"), take("reportSender.email"));
        for (int n = 0; settings.containsKey("receiver." + n + ".username"); n++)
        {
            // The receiver reads its own keys under the given prefix, and then every key with that
            // prefix is removed. The trailing dot keeps "receiver.1." from matching
            // "receiver.10.".
            receivers.add(new ReplicationReceiver(settings, "receiver." + n + "."));
            // stringPropertyNames returns a set that is not backed by the Properties, so removing
            // keys while it is iterated is allowed.
            for (Iterator i = settings.stringPropertyNames().iterator(); i.hasNext();)
            {
                String sKey = (String) i.next();
                if (sKey.startsWith("receiver." + n + "."))
                    settings.remove(sKey);
            }
        }
    }

    /**
     * Removing the key as it is read keeps the list keys out of settings, so save does not write
     * them twice. A missing key gives "".
     */
    private String take(String sKey)
    {
        String sValue = (String) settings.remove(sKey);
        return sValue == null ? "" : sValue;
    }

    /**
     * Properties, being a Hashtable, rejects null values, so null is stored as "".
     */
    private void set(String sKey, String sValue)
    {
        settings.setProperty(sKey, sValue == null ? "" : sValue);
    }

    /**
     * Rewrites the file from the settings, the lists and the receivers.
     */
    public synchronized void save() throws IOException
    {
        // Working on a copy leaves the settings unchanged. Because the list keys were removed at
        // load time, a shorter list leaves no stale keys behind: two SMTP servers cut to one write
        // only smtp.0.*.
        Properties out = new Properties();
        out.putAll(settings);
        int n = 0;
        for (Iterator i = smtpServers.iterator(); i.hasNext(); n++)
        {
            SmtpEntry entry = (SmtpEntry) i.next();
            // The host is written as it is, so it must not be null, or setProperty throws a
            // NullPointerException. The same holds for an admin's email below.
            out.setProperty("smtp." + n + ".host", entry.getHost());
            out.setProperty("smtp." + n + ".authUser", nonNull(entry.getAuthUser()));
            out.setProperty("smtp." + n + ".authPwd", nonNull(entry.getAuthPassword()));
        }
        n = 0;
        for (Iterator i = adminContacts.iterator(); i.hasNext(); n++)
        {
            EmailContact contact = (EmailContact) i.next();
            out.setProperty("admin." + n + ".name", nonNull(contact.getName()));
            out.setProperty("admin." + n + ".email", contact.getEmail());
        }
        // Needs a non-null report sender. After setReportSender(null), this line throws.
        out.setProperty("reportSender.name", nonNull(reportSender.getName()));
        out.setProperty("reportSender.email", nonNull(reportSender.getEmail()));
        n = 0;
        // Each receiver is given the copy and its prefix, with indexes following the list order,
        // so a removed receiver closes the gap.
        for (Iterator i = receivers.iterator(); i.hasNext(); n++)
            ((ReplicationReceiver) i.next()).store(out, "receiver." + n + ".");
        // The file is truncated and written in full, and the entries come in the order
        // Properties.store chooses.
        write(out, file, "Replication server configuration");
    }

    /**
     * Reads a properties file of the server home.
     */
    static Properties read(File file) throws IOException
    {
        Properties properties = new Properties();
        // try-with-resources closes the stream even when load fails.
        try (InputStream in = new FileInputStream(file))
        {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Writes a properties file of the server home, making its folder when needed.
     */
    static void write(Properties properties, File file, String sComment) throws IOException
    {
        // FileOutputStream does not create folders, so the parent folders are made first.
        file.getParentFile().mkdirs();
        // Opening without append truncates an existing file.
        try (OutputStream out = new FileOutputStream(file))
        {
            properties.store(out, sComment);
        }
    }

    private static String nonNull(String s)
    {
        return s == null ? "" : s;
    }

    /**
     * The logon name and password, which Logon checks.
     */
    public String getLoginName() { return settings.getProperty("loginName", ""); }
    /**
     * The setters go through set, so null is stored as "". Only save makes a change reach the
     * file.
     */
    public void setLoginName(String s) { set("loginName", s); }
    public String getPassword() { return settings.getProperty("password", ""); }
    public void setPassword(String s) { set("password", s); }

    public String getHostname() { return settings.getProperty("hostname", ""); }
    public void setHostname(String s) { set("hostname", s); }
    public String getSystemHome() { return settings.getProperty("systemHome", ""); }
    public void setSystemHome(String s) { set("systemHome", s); }

    /**
     * The collection getters return the live lists. Changes to them, like the setters, reach the
     * file only through save.
     */
    public Collection getSmtpServers() { return smtpServers; }
    public void setSmtpServers(Collection smtpServers) { this.smtpServers = smtpServers; }
    public Collection getAdminContacts() { return adminContacts; }
    public void setAdminContacts(Collection adminContacts) { this.adminContacts = adminContacts; }
    public EmailContact getReportSender() { return reportSender; }
    public void setReportSender(EmailContact reportSender) { this.reportSender = reportSender; }

    /**
     * The receivers, kept with the configuration.
     */
    public ArrayList getReceivers() { return receivers; }
}
