/*
 * Holds the fixed texts and identity values the console uses. Two texts start with a "[License]"
 * tag, in the same "[Name]" style as the entries ServerContext writes to the system log. The
 * others are plain sentences about licence failures, unexpected errors and a server stopped for
 * lack of a valid licence.
 */
package com.ixdaria.ars;

/**
 * Texts and identities the console's actions show or send.
 */
public class Messages
{
    /**
     * A product identity and version kept as constants, so every use shares one spelling.
     */
    public static final String PRODUCT_ID = "RPS";
    public static final String PRODUCT_VERSION = "6.11.0.0";
    /**
     * These two tagged texts report progress, while the untagged ones below report a failure.
     */
    public static final String UPDATING_LICENSE = "[License] Asking the licence server to update the licence";
    public static final String LICENSE_UPDATED = "[License] Licence updated";
    public static final String LICENSE_UPDATE_FAILED = "The licence server did not update the licence";
    public static final String LICENSE_UPDATE_ERROR = "The licence could not be updated";
    public static final String UNEXPECTED_ERROR = "Unexpected error, see the system log";
    public static final String LICENSE_ERROR = "The licence could not be read";
    public static final String LICENSE_EXPIRED = "The licence has expired";
    public static final String SERVER_STOPPED = "The server is stopped: it has no valid licence";
}
