/*
 * Starts from the licence record's licensee and key and from the contact fields of the licence
 * file, then lets the licence page change both in memory. setLicense changes only this object's
 * copy, not the record, and the contact fields go back out through getContactDetails.
 */
package com.ixdaria.ars;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The licensee, key and contact details shown on the licence page. The contact details come from
 * the licence file when there is one.
 */
public class LicenseInfo
{
    private final LicenseRecord record;
    private String licenseeName;
    private String licenseKey;
    /**
     * Contact fields start as "" and stay so when there is no licence file or the file lacks the
     * key.
     */
    private String company = "";
    private String name = "";
    private String email = "";
    private String phone = "";

    LicenseInfo(LicenseRecord record, File licenseFile) throws IOException
    {
        this.record = record;
        this.licenseeName = record.getLicenseeName();
        this.licenseKey = record.getLicenseKey();
        if (licenseFile.exists())
        {
            Properties contact = ServerConfig.read(licenseFile);
            company = contact.getProperty("company", "");
            name = contact.getProperty("name", "");
            email = contact.getProperty("email", "");
            phone = contact.getProperty("phone", "");
        }
    }

    public void setLicense(String licenseeName, String licenseKey)
    {
        this.licenseeName = licenseeName;
        this.licenseKey = licenseKey;
    }

    public String getLicenseeName() { return licenseeName; }
    public String getLicenseKey() { return licenseKey; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    /**
     * The setters accept null, but Properties rejects null values, so each null is written as "".
     */
    public Properties getContactDetails()
    {
        Properties contact = new Properties();
        contact.setProperty("company", company == null ? "" : company);
        contact.setProperty("name", name == null ? "" : name);
        contact.setProperty("email", email == null ? "" : email);
        contact.setProperty("phone", phone == null ? "" : phone);
        return contact;
    }

    public LicenseDetails getLicenseDetails()
    {
        // Asked of the record on each call, not kept here.
        return record.getLicenseDetails();
    }
}
