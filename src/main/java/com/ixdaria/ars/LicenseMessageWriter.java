package com.ixdaria.ars;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the message set on it as UTF-8 text, one "name=value" line a field.
 */
public class LicenseMessageWriter extends LicenseMessageCodec
{
    public void write(OutputStream out) throws IOException
    {
        out.write(message.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public LicenseMessage read(InputStream in)
    {
        throw new UnsupportedOperationException("LicenseMessageWriter only writes");
    }
}
