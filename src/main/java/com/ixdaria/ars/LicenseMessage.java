package com.ixdaria.ars;

import java.util.ArrayList;

/**
 * A licence request, as this server fills it, and the licence server's reply, as it reads it.
 */
public interface LicenseMessage
{
    void setRequestType(String sRequestType);
    void setProductId(String sProductId);
    void setProductVersion(String sProductVersion);
    void setIpAddress(String sIpAddress);
    void setLicenseeName(String sLicenseeName);
    void setLicenseKey(String sLicenseKey);
    void setServerSignature(String sServerSignature);
    void setClientInfo(String sClientInfo);
    void setMacAddresses(ArrayList macAddresses);

    String getLicenseeName();
    String getLicenseKey();
    String getLicense();
    String getLicenseOptions();
    String getError();
}
