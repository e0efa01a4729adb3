package com.ixdaria.afc.net.rps;

/**
 * Told of what happens to a receiver in the replication system, such as its start and stop.
 */
public interface ReplicationCallback
{
    void onEvent(ReplicationReceiver receiver, String sMessage);
}
