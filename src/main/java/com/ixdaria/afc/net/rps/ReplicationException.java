/*
 * Checked exception for replication failures, declaring no members of its own.
 */
package com.ixdaria.afc.net.rps;

public class ReplicationException extends Exception
{
}
