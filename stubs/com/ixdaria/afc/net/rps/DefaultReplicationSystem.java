/*
 * Stand-in for the replication engine, which is not part of this console. It invents no wire
 * protocol: serving a receiver means marking it started, reporting the start through the
 * callback, waiting until the receiver is asked to stop, then marking it stopped and reporting
 * that too.
 */
package com.ixdaria.afc.net.rps;

import com.ixdaria.ars.ServerConfig;
import com.ixdaria.ars.StopSignal;

import java.io.File;

public class DefaultReplicationSystem extends ReplicationSystem
{
    private final ReplicationCallback callback;

    public DefaultReplicationSystem(File oRoot, ServerConfig oServerConfig, ReplicationCallback oCallback)
    {
        this.callback = oCallback;
    }

    /**
     * Serves the receiver on a thread of its own until it is asked to stop.
     */
    public void submit(final ReplicationReceiver oReceiver)
    {
        oReceiver.renewStopSignal();
        oReceiver.setStarted(true);
        Thread oThread = new Thread("Receiver-" + oReceiver.getUsername())
        {
            public void run()
            {
                replicate(oReceiver, callback);
            }
        };
        oThread.setDaemon(true);
        oThread.start();
    }

    public void replicate(ReplicationReceiver oReceiver, ReplicationCallback oCallback)
    {
        StopSignal oStop = oReceiver.getStopSignal();
        oCallback.onEvent(oReceiver, "Receiver '" + oReceiver.getUsername() + "' started. Listening on "
                          + oReceiver.getListenHost() + ":" + oReceiver.getListenPort());
        while (!oStop.isSignaled())
            oStop.waitFor(1000L);
        oCallback.onEvent(oReceiver, "Receiver '" + oReceiver.getUsername() + "' stopped");
        oReceiver.setStarted(false);
    }

    public ReplicationState getReplicationState()
    {
        return new ReplicationState();
    }
}
