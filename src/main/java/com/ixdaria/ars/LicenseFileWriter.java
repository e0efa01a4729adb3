package com.ixdaria.ars;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes the licence file: the contact details and the licence the licence server returned.
 */
public class LicenseFileWriter
{
    public static void write(Properties contactDetails, String sLicense, boolean bReplace) throws IOException
    {
        File file = ServerContext.getInstance().getConfigFile("license.properties");
        if (!bReplace && file.exists())
            throw new IOException("The licence file " + file + " exists already");
        Properties content = new Properties();
        content.putAll(contactDetails);
        content.setProperty("license", sLicense);
        ServerConfig.write(content, file, "Licence");
    }
}
