package com.ixdaria.ars;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

/**
 * What the server keeps of its licence: the licensee and key the licence server returned, the
 * licence and its options, the support key, and this server's signature, an id made once and kept.
 */
public class LicenseRecord
{
    private final File file;
    private final Properties record = new Properties();

    LicenseRecord(File file) throws IOException
    {
        this.file = file;
        if (file.exists())
            record.putAll(ServerConfig.read(file));
        if (record.getProperty("serverSignature", "").length() == 0)
        {
            record.setProperty("serverSignature", UUID.randomUUID().toString());
            save();
        }
    }

    private void save() throws IOException
    {
        ServerConfig.write(record, file, "Licence record");
    }

    public void update(String sLicenseeName, String sLicenseKey, String sLicense, String sOptions) throws IOException
    {
        record.setProperty("licenseeName", sLicenseeName);
        record.setProperty("licenseKey", sLicenseKey);
        record.setProperty("license", sLicense);
        record.setProperty("licenseOptions", sOptions == null ? "" : sOptions);
        save();
    }

    String getLicenseeName() { return record.getProperty("licenseeName", ""); }
    String getLicenseKey() { return record.getProperty("licenseKey", ""); }

    public String getSupportKey()
    {
        return record.getProperty("supportKey", "");
    }

    public String getServerSignature()
    {
        return record.getProperty("serverSignature");
    }

    /**
     * Only the licence server can vouch for a licence, and this console has no way to verify one
     * itself, so the details are those of a server without a licence.
     */
    public LicenseDetails getLicenseDetails()
    {
        return new LicenseDetails("", false, false, LicenseDetails.NO_LICENSE, 0L);
    }

    public boolean isServerStopped()
    {
        return getLicenseDetails().getExpiryDate() == LicenseDetails.NO_LICENSE;
    }

    public static String getServerStopMessage()
    {
        return Messages.SERVER_STOPPED;
    }

    /**
     * The logon page shows the licence notice while the server is stopped for want of a licence.
     */
    public boolean shouldShowNotice()
    {
        return isServerStopped();
    }
}
