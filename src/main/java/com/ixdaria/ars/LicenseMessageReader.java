/*
 * Parses the licence server's reply into a ConnectionInfo and keeps it as the codec's message;
 * writing is refused.
 */
package com.ixdaria.ars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a message written by LicenseMessageWriter. Lines without '=' are skipped.
 */
public class LicenseMessageReader extends LicenseMessageCodec
{
    public LicenseMessage read(InputStream in) throws IOException
    {
        ConnectionInfo read = new ConnectionInfo();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String sLine; (sLine = reader.readLine()) != null;)
        {
            int iEquals = sLine.indexOf('=');
            // A position above 0 skips lines with no '=' and lines with an empty name. The value
            // is everything after the first '=', so "license=a=b" gives "a=b", and a repeated name
            // keeps its last value.
            if (iEquals > 0)
                read.set(sLine.substring(0, iEquals), sLine.substring(iEquals + 1));
        }
        message = read;
        return read;
    }

    public void write(OutputStream out)
    {
        throw new UnsupportedOperationException("LicenseMessageReader only reads");
    }
}
