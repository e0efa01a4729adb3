/*
 * Lists the hardware addresses of the machine's network interfaces as hyphen-separated upper-case
 * hex text, through one shared instance.
 */
package com.ixdaria.ars;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Reads the MAC addresses of this machine's network interfaces.
 */
public class NetworkInterfaceScanner
{
    /**
     * The scanner holds no state, so one instance created with the class serves every caller.
     */
    private static final NetworkInterfaceScanner INSTANCE = new NetworkInterfaceScanner();

    public static NetworkInterfaceScanner getInstance()
    {
        return INSTANCE;
    }

    /**
     * One "AA-BB-CC-DD-EE-FF" text an interface that has a hardware address.
     */
    public ArrayList getMacAddresses() throws SocketException
    {
        // The capacity of 3 is only a starting size, and the list grows with the number of
        // interfaces.
        ArrayList addresses = new ArrayList(3);
        for (Iterator i = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); i.hasNext();)
        {
            // Interfaces with no hardware address, such as a loopback, give null or an empty array
            // and are skipped.
            byte[] mac = ((NetworkInterface) i.next()).getHardwareAddress();
            if (mac == null || mac.length == 0)
                continue;
            StringBuilder sb = new StringBuilder();
            for (int b = 0; b < mac.length; b++)
                sb.append(b > 0 ? "-" : "").append(String.format("%02X", mac[b] & 0xff));
            addresses.add(sb.toString());
        }
        return addresses;
    }
}
