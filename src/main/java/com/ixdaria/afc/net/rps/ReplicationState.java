package com.ixdaria.afc.net.rps;

/**
 * The state of a replication system as getReplicationState reports it.
 */
public class ReplicationState
{
}
