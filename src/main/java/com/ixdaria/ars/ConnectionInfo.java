/*
 * Keeps every field as text in an insertion-ordered map. getCurrent fills in this server's
 * details, and toString turns the map into the "name=value" lines that LicenseMessageWriter sends.
 * LicenseMessageReader rebuilds a reply through the package-level set, and its fields are then
 * read through the getters.
 */
package com.ixdaria.ars;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Connection details of this server, and the licence messages built from them. Its text form,
 * toString, is one "name=value" line a field, in the order the fields were set.
 */
public class ConnectionInfo implements LicenseMessage
{
    private final LinkedHashMap fields = new LinkedHashMap();

    /**
     * This server: product, version, local address, client info and MAC addresses.
     */
    public static ConnectionInfo getCurrent() throws java.io.IOException
    {
        // InetAddress.getLocalHost throws UnknownHostException, an IOException, when the local
        // host name cannot be resolved.
        ConnectionInfo info = new ConnectionInfo();
        info.setProductId(Messages.PRODUCT_ID);
        info.setProductVersion(Messages.PRODUCT_VERSION);
        info.setIpAddress(InetAddress.getLocalHost().getHostAddress());
        info.setClientInfo(getDefaultClientInfo());
        info.setMacAddresses(NetworkInterfaceScanner.getInstance().getMacAddresses());
        return info;
    }

    /**
     * The system and Java runtime this server runs on.
     */
    public static String getDefaultClientInfo()
    {
        // A missing system property shows up as the text "null" through string concatenation.
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch")
               + "); Java " + System.getProperty("java.version");
    }

    /**
     * Package-level so LicenseMessageReader can store any name it reads; setting a name again
     * replaces its value but keeps its first position in toString.
     */
    void set(String sName, String sValue)
    {
        fields.put(sName, sValue == null ? "" : sValue);
    }

    private String get(String sName)
    {
        String sValue = (String) fields.get(sName);
        // An absent field reads as "", and set turns null into "", so the getters never return
        // null.
        return sValue == null ? "" : sValue;
    }

    public void setRequestType(String s) { set("requestType", s); }
    public void setProductId(String s) { set("productId", s); }
    public void setProductVersion(String s) { set("productVersion", s); }
    public void setIpAddress(String s) { set("ipAddress", s); }
    public void setLicenseeName(String s) { set("licenseeName", s); }
    public void setLicenseKey(String s) { set("licenseKey", s); }
    public void setServerSignature(String s) { set("serverSignature", s); }
    public void setClientInfo(String s) { set("clientInfo", s); }

    public void setMacAddresses(ArrayList macAddresses)
    {
        StringBuilder sb = new StringBuilder();
        // Example: a list of "aa" and "bb" gives "aa,bb"; an empty list stores "". Each element is
        // appended through its toString.
        for (Iterator i = macAddresses.iterator(); i.hasNext();)
            sb.append(sb.length() > 0 ? "," : "").append(i.next());
        set("macAddresses", sb.toString());
    }

    public String getLicenseeName() { return get("licenseeName"); }
    public String getLicenseKey() { return get("licenseKey"); }
    public String getLicense() { return get("license"); }
    public String getLicenseOptions() { return get("licenseOptions"); }
    public String getError() { return get("error"); }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = fields.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry field = (Map.Entry) i.next();
            sb.append(field.getKey()).append('=').append(field.getValue()).append('\n');
        }
        return sb.toString();
    }
}
