/*
 * Stand-in for the connection to the licence server, which can't be had here. It reads the
 * request as the licence server would and always refuses it: the reply carries an empty licence
 * and an error that names the licensee.
 */
package com.ixdaria.ars;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseServerConnection
{
    public static LicenseServerConnection create(boolean bUseProxy, String sProxyHost, String sProxyPort,
                                                 String sProxyUsername, String sProxyPassword, String sProxyType)
    {
        return new LicenseServerConnection();
    }

    public InputStream send(LicenseMessageCodec request) throws IOException
    {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        request.write(sent);
        LicenseMessage received = new LicenseMessageReader().read(new ByteArrayInputStream(sent.toByteArray()));

        ConnectionInfo reply = new ConnectionInfo();
        reply.setRequestType("response");
        reply.setLicenseeName(received.getLicenseeName());
        reply.setLicenseKey(received.getLicenseKey());
        reply.set("license", "");
        reply.set("licenseOptions", "");
        reply.set("error", "Licensee '" + received.getLicenseeName() + "' refused: the licence server does not grant a licence");

        LicenseMessageWriter writer = new LicenseMessageWriter();
        writer.setMessage(reply);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        writer.write(answer);
        return new ByteArrayInputStream(answer.toByteArray());
    }
}
