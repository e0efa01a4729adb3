package com.ixdaria.ars;

/**
 * What a licence grants. An expiry of 0 means unlimited; NO_LICENSE is the expiry of a server
 * without a licence.
 */
public class LicenseDetails
{
    public static final long NO_LICENSE = -9058118400000L;

    private final String productName;
    private final boolean nasServerEnabled;
    private final boolean ubsEnabled;
    private final long expiryDate;
    private final long supportExpiryDate;

    public LicenseDetails(String productName, boolean nasServerEnabled, boolean ubsEnabled, long expiryDate, long supportExpiryDate)
    {
        this.productName = productName;
        this.nasServerEnabled = nasServerEnabled;
        this.ubsEnabled = ubsEnabled;
        this.expiryDate = expiryDate;
        this.supportExpiryDate = supportExpiryDate;
    }

    public String getProductName() { return productName; }
    public boolean isNasServerEnabled() { return nasServerEnabled; }
    public boolean isUbsEnabled() { return ubsEnabled; }
    public long getExpiryDate() { return expiryDate; }
    public long getSupportExpiryDate() { return supportExpiryDate; }

    /**
     * Throws when the expiry date has passed; an unlimited licence never expires.
     */
    public void checkExpiry() throws Exception
    {
        if (expiryDate != 0L && expiryDate < System.currentTimeMillis())
            throw new Exception(Messages.LICENSE_EXPIRED);
    }
}
