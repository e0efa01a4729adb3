/*
 * Holds the one running server, built by init and reached through the static getters. init finds
 * the home from the rps.home property, copies a default configuration there if needed, builds the
 * configuration, logger, replication system and licence, and then starts the enabled receivers.
 * Receiver start and stop go through the licence record and a stop signal, and the methods that
 * change receivers are synchronized on the instance. Every static getter needs init to have run
 * first, because instance is null until then.
 */
package com.ixdaria.ars;

import com.ixdaria.afc.net.rps.ReplicationCallback;
import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.afc.net.rps.ReplicationSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Iterator;

import javax.servlet.ServletContext;

/**
 * The running server: its configuration, logs, licence and receivers. The server home is named by
 * the system property rps.home and holds conf/server.properties; the default configuration that
 * ships with the webapp is copied there when the home has none.
 */
public class ServerContext
{
    /**
     * The name of the system property that init reads to find the server home.
     */
    public static final String HOME_PROPERTY = "rps.home";
    public static final int RECEIVER_TYPE = 1;
    private static final String DEFAULT_CONFIG = "/WEB-INF/conf/server.properties";
    /**
     * How long stop waits, in milliseconds, for a receiver to report it has stopped.
     */
    private static final long STOP_WAIT = 10000L;

    /**
     * Set only by init. Before init, the static getters throw a NullPointerException.
     */
    private static ServerContext instance;

    private final File home;
    private final ServerConfig config;
    private final Logger logger;
    private final ReplicationSystem replicationSystem;
    private LicenseInfo licenseInfo;
    private LicenseRecord licenseRecord;

    public static synchronized void init(ServletContext servletContext) throws IOException
    {
        String sHome = System.getProperty(HOME_PROPERTY);
        // The server cannot start without a home, so an unset or empty property fails at once.
        if (sHome == null || sHome.length() == 0)
            throw new IllegalStateException("The system property " + HOME_PROPERTY + " does not name the server home");
        File home = new File(sHome).getAbsoluteFile();
        File configFile = new File(home, "conf" + File.separator + "server.properties");
        // An existing file is never overwritten, so the copy happens only on the first start in a
        // new home.
        if (!configFile.exists())
            copyDefaultConfig(servletContext, configFile);
        // The instance is assigned before start runs, so code reached during start can already use
        // getInstance.
        instance = new ServerContext(home, new ServerConfig(configFile));
        instance.start();
    }

    private static void copyDefaultConfig(ServletContext servletContext, File configFile) throws IOException
    {
        // The path is relative to the webapp root. A missing resource gives null, which is turned
        // into an IOException.
        InputStream in = servletContext.getResourceAsStream(DEFAULT_CONFIG);
        if (in == null)
            throw new IOException("The webapp has no " + DEFAULT_CONFIG);
        configFile.getParentFile().mkdirs();
        try
        {
            // Files.copy fails if the target exists, which is why init calls this only when the
            // file is missing.
            Files.copy(in, configFile.toPath());
        }
        finally
        {
            in.close();
        }
    }

    private ServerContext(File home, ServerConfig config)
    {
        this.home = home;
        this.config = config;
        // An empty systemHome defaults to the home and is stored in the configuration, so the next
        // save writes it out.
        if (config.getSystemHome().length() == 0)
            config.setSystemHome(home.getPath());
        // Logs go under the system home, which may differ from the home that holds conf.
        this.logger = new Logger(new File(config.getSystemHome()));
        // Events the replication system raises for a receiver are written to that receiver's own
        // log.
        this.replicationSystem = ReplicationSystem.create(home, config, new ReplicationCallback()
        {
            public void onEvent(ReplicationReceiver receiver, String sMessage)
            {
                logger.getRecvLogManager().log(receiver, sMessage);
            }
        });
        // Runs last because startReceiver reads licenseRecord. A licence that cannot be read makes
        // construction fail with an UncheckedIOException.
        reloadLicense(this);
    }

    public static ServerContext getInstance()
    {
        return instance;
    }

    /**
     * Only receivers marked enabled in the configuration are started.
     */
    private void start()
    {
        logger.log("[ServerContext] Server started. Home=" + home);
        for (Iterator i = config.getReceivers().iterator(); i.hasNext();)
        {
            ReplicationReceiver receiver = (ReplicationReceiver) i.next();
            if (receiver.isEnabled())
                startReceiver(receiver);
        }
    }

    /**
     * Stops the receivers, leaving them enabled for the next start, and saves the configuration.
     */
    public synchronized void shutdown()
    {
        // Uses stop rather than stopReceiver, so the enabled flags stay set, and the save below
        // keeps them for the next start.
        for (Iterator i = config.getReceivers().iterator(); i.hasNext();)
            stop((ReplicationReceiver) i.next());
        saveConfig();
        logger.log("[ServerContext] Server stopped");
    }

    public Logger getLogger()
    {
        return logger;
    }

    public static ServerConfig getServerConfig()
    {
        return instance.config;
    }

    /**
     * Turns the checked IOException from save into an unchecked one, so callers need no throws
     * clause.
     */
    public synchronized void saveConfig()
    {
        try
        {
            config.save();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    File getConfigFile(String sName)
    {
        return new File(new File(home, "conf"), sName);
    }

    public static LicenseInfo getLicenseInfo()
    {
        return instance.licenseInfo;
    }

    public static LicenseRecord getLicenseRecord()
    {
        return instance.licenseRecord;
    }

    /**
     * Returns the same record as getLicenseRecord.
     */
    public static LicenseRecord getLicenseManager()
    {
        return instance.licenseRecord;
    }

    /**
     * Reads the licence record and the licence file back.
     */
    public static void reloadLicense()
    {
        reloadLicense(instance);
    }

    /**
     * The record is read first because the licence info is built from it. If the info fails to
     * load, the new record is kept while the old info stays.
     */
    private static void reloadLicense(ServerContext context)
    {
        try
        {
            context.licenseRecord = new LicenseRecord(context.getConfigFile("licenseRecord.properties"));
            context.licenseInfo = new LicenseInfo(context.licenseRecord, context.getConfigFile("license.properties"));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Matches the username exactly, case included. With duplicate names, the first in the list
     * wins, and an unknown name gives null.
     */
    public synchronized ReplicationReceiver getReceiver(String sName)
    {
        for (Iterator i = config.getReceivers().iterator(); i.hasNext();)
        {
            ReplicationReceiver receiver = (ReplicationReceiver) i.next();
            if (receiver.getUsername().equals(sName))
                return receiver;
        }
        return null;
    }

    /**
     * The new receiver is neither started nor saved. saveConfig must be called for it to reach the
     * file.
     */
    public synchronized void addReceiver(String sUsername, String sPassword, String sListenHost, int iListenPort)
    {
        config.getReceivers().add(new ReplicationReceiver(sUsername, sPassword, sListenHost, iListenPort));
    }

    /**
     * The receiver is stopped before it leaves the list, so no running receiver is left without an
     * entry. The change is not saved here.
     */
    public synchronized void removeReceiver(String sName)
    {
        ReplicationReceiver receiver = getReceiver(sName);
        if (receiver == null)
            throw new IllegalArgumentException("Receiver '" + sName + "' not found");
        stop(receiver);
        config.getReceivers().remove(receiver);
        logger.log("[ServerContext] Receiver '" + sName + "' removed");
    }

    /**
     * Not synchronized itself: the start and the save each lock separately. Saving right away
     * keeps the enabled flag in the file.
     */
    public void enableReceiver(ReplicationReceiver receiver)
    {
        startReceiver(receiver);
        saveConfig();
    }

    public void disableReceiver(ReplicationReceiver receiver)
    {
        stopReceiver(receiver);
        saveConfig();
    }

    /**
     * The enabled flag is set even while the licence has the server stopped, so the receiver
     * starts at the next start that has a licence. isStarted prevents a second submit.
     */
    public synchronized void startReceiver(ReplicationReceiver receiver)
    {
        receiver.setEnabled(true);
        if (!receiver.isStarted() && !licenseRecord.isServerStopped())
            replicationSystem.submit(receiver);
    }

    /**
     * Clearing the flag before stopping keeps the receiver stopped across a restart once it is
     * saved.
     */
    public synchronized void stopReceiver(ReplicationReceiver receiver)
    {
        receiver.setEnabled(false);
        stop(receiver);
    }

    /**
     * Asks the replication system to stop serving the receiver and waits until it has.
     */
    private void stop(ReplicationReceiver receiver)
    {
        // The signal asks the replication system to stop. The loop then polls isStarted every 20
        // ms, about 500 times within the 10 s limit, and returns when the time is up even if the
        // receiver is still running.
        receiver.getStopSignal().signal();
        long lEnd = System.currentTimeMillis() + STOP_WAIT;
        while (receiver.isStarted() && System.currentTimeMillis() < lEnd)
        {
            try
            {
                Thread.sleep(20L);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored for the caller, and the method returns without
                // waiting longer.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
