package com.ixdaria.afc.net.rps;

/**
 * Settings shared by the replication classes.
 */
public interface ReplicationConfig
{
    boolean DEBUG = Boolean.getBoolean("com.ixdaria.afc.net.rps.debug");
}
