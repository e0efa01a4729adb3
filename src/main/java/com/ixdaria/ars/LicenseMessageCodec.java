package com.ixdaria.ars;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a licence message into the plain text sent to the licence server, or reads one back.
 */
public abstract class LicenseMessageCodec
{
    protected LicenseMessage message;

    public void setMessage(LicenseMessage message)
    {
        this.message = message;
    }

    public abstract void write(OutputStream out) throws IOException;

    public abstract LicenseMessage read(InputStream in) throws IOException;
}
