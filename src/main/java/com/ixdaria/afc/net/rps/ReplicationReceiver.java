/*
 * Holds a receiver's settings as strings in one Properties map, keyed by plain names such as
 * "listenPort", and converts them on each typed get or set. The config constructor copies every
 * key under a prefix into that map. It then pulls the numbered homeMapping and trafficLimit
 * entries out into objects, leaving only plain settings in the map. store writes the map back
 * under the prefix, then the objects renumbered from 0, which gives the same layout. The started
 * flag, stop signal and current folder are run-time state kept outside the map; they are never
 * stored and are volatile so other threads see changes.
 */
package com.ixdaria.afc.net.rps;

import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.StopSignal;
import com.ixdaria.ars.TrafficLimit;
import com.ixdaria.ars.TrafficLimitManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * A replication receiver: the account a client replicates to and the settings it is served with.
 * The settings are kept as text, the form they take in the server configuration; the home
 * mappings and traffic limits are kept as objects and written out with them.
 */
public class ReplicationReceiver
{
    /**
     * Key stems for the numbered entries: "homeMapping.<n>.obsHome", "homeMapping.<n>.rpsDir" and
     * "trafficLimit.<n>".
     */
    private static final String HOME_MAPPING = "homeMapping.";
    private static final String TRAFFIC_LIMIT = "trafficLimit.";

    private final Properties settings = new Properties();
    private ArrayList homeMappings = new ArrayList();
    private final TrafficLimitManager trafficLimits = new TrafficLimitManager();
    private volatile boolean started = false;
    private volatile StopSignal stopSignal = new StopSignal();
    private volatile String currentDir = "";

    /**
     * Only these four settings are set; every other getter returns "", 0 or false until its setter
     * is called.
     */
    public ReplicationReceiver(String username, String password, String listenHost, int listenPort)
    {
        setUsername(username);
        setPassword(password);
        setListenHost(listenHost);
        setListenPort(listenPort);
    }

    /**
     * Reads a receiver back from the configuration, where store wrote it under the prefix.
     */
    public ReplicationReceiver(Properties config, String sPrefix)
    {
        for (Iterator i = config.stringPropertyNames().iterator(); i.hasNext();)
        {
            String sKey = (String) i.next();
            // Example: with prefix "rps.r1." the key "rps.r1.listenPort" is kept as "listenPort";
            // keys that do not start with the prefix are skipped.
            if (sKey.startsWith(sPrefix))
                settings.setProperty(sKey.substring(sPrefix.length()), config.getProperty(sKey));
        }
        // Reading stops at the first index without an obsHome key, so mappings after a gap in the
        // numbers are not read. An index with an obsHome but no rpsDir gives the bean a null
        // rpsDir.
        for (int n = 0; settings.containsKey(HOME_MAPPING + n + ".obsHome"); n++)
        {
            homeMappings.add(new ReplicationSystem.HomeMappingBean(
                (String) settings.remove(HOME_MAPPING + n + ".obsHome"), (String) settings.remove(HOME_MAPPING + n + ".rpsDir")));
        }
        // Stops at the first missing index, as the mapping loop does.
        for (int n = 0; settings.containsKey(TRAFFIC_LIMIT + n); n++)
        {
            // Each value must hold eight comma-separated numbers in the order store writes them:
            // type, start day, hour, minute, end day, hour, minute, then bandwidth read as a long.
            // Fewer fields throw ArrayIndexOutOfBoundsException and non-numeric ones
            // NumberFormatException, which fails the whole constructor. Example:
            // "1,1,9,0,5,17,30,512000" is type 1, start day 1 at 9:00, end day 5 at 17:30,
            // bandwidth 512000.
            String[] v = ((String) settings.remove(TRAFFIC_LIMIT + n)).split(",");
            trafficLimits.add(new TrafficLimit(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]),
                                               Integer.parseInt(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6]), Long.parseLong(v[7])));
        }
    }

    /**
     * Writes the receiver into the configuration under the prefix.
     */
    public void store(Properties config, String sPrefix)
    {
        for (Iterator i = settings.stringPropertyNames().iterator(); i.hasNext();)
        {
            String sKey = (String) i.next();
            // The prefix is put back in front of each plain name, the inverse of the constructor's
            // substring.
            config.setProperty(sPrefix + sKey, settings.getProperty(sKey));
        }
        // Mappings are numbered from 0 in list order with no gaps, which the constructor's loop
        // needs in order to read them all back.
        int n = 0;
        for (Iterator i = homeMappings.iterator(); i.hasNext(); n++)
        {
            ReplicationSystem.HomeMappingBean bean = (ReplicationSystem.HomeMappingBean) i.next();
            config.setProperty(sPrefix + HOME_MAPPING + n + ".obsHome", bean.getOBSHome());
            // A null rpsDir is written as "", so after a store and reload the bean holds "" rather
            // than null.
            config.setProperty(sPrefix + HOME_MAPPING + n + ".rpsDir", bean.getRPSDir() == null ? "" : bean.getRPSDir());
        }
        n = 0;
        // Limits are written in the order getLimits returns them, each as the eight fields the
        // constructor parses back.
        for (Iterator i = trafficLimits.getLimits().iterator(); i.hasNext(); n++)
        {
            TrafficLimit l = (TrafficLimit) i.next();
            config.setProperty(sPrefix + TRAFFIC_LIMIT + n, l.getType() + "," + l.getStartDay() + "," + l.getStartHour() + "," + l.getStartMinute() + ","
                               + l.getEndDay() + "," + l.getEndHour() + "," + l.getEndMinute() + "," + l.getBandwidth());
        }
    }

    /**
     * A missing key reads as "", so no getter below returns null.
     */
    private String get(String sKey) { return settings.getProperty(sKey, ""); }
    /**
     * Properties rejects null values, so null is stored as "" instead.
     */
    private void set(String sKey, String sValue) { settings.setProperty(sKey, sValue == null ? "" : sValue); }
    /**
     * Missing or empty text gives 0; any other non-integer text throws NumberFormatException when
     * read, not when loaded.
     */
    private int getInt(String sKey) { String s = get(sKey); return s.length() == 0 ? 0 : Integer.parseInt(s); }
    private void setInt(String sKey, int iValue) { set(sKey, Integer.toString(iValue)); }
    /**
     * Only the exact lowercase "true" counts, so "TRUE" or a missing key is false; setBoolean
     * always writes "true" or "false".
     */
    private boolean getBoolean(String sKey) { return "true".equals(get(sKey)); }
    private void setBoolean(String sKey, boolean bValue) { set(sKey, Boolean.toString(bValue)); }

    public String getUsername() { return get("username"); }
    public void setUsername(String s) { set("username", s); }
    public String getPassword() { return get("password"); }
    public void setPassword(String s) { set("password", s); }
    public String getAlias() { return get("alias"); }
    public void setAlias(String s) { set("alias", s); }
    public void setReceiverType(int i) { setInt("receiverType", i); }
    public String getHomeDir() { return get("homeDir"); }
    public void setHomeDir(String s) { set("homeDir", s); }
    public boolean isEnabled() { return getBoolean("enabled"); }
    public void setEnabled(boolean b) { setBoolean("enabled", b); }
    public boolean isUseSSL() { return getBoolean("useSSL"); }
    public void setUseSSL(boolean b) { setBoolean("useSSL", b); }
    public boolean isCompressStream() { return getBoolean("compressStream"); }
    public void setCompressStream(boolean b) { setBoolean("compressStream", b); }
    public int getWindowSize() { return getInt("windowSize"); }
    public void setWindowSize(int i) { setInt("windowSize", i); }
    public int getBlockSize() { return getInt("blockSize"); }
    public void setBlockSize(int i) { setInt("blockSize", i); }
    public boolean getActiveMode() { return getBoolean("activeMode"); }
    public void setActiveMode(boolean b) { setBoolean("activeMode", b); }
    public int getConnectMode() { return getInt("connectMode"); }
    public void setConnectMode(int i) { setInt("connectMode", i); }
    public String getListenHost() { return get("listenHost"); }
    public void setListenHost(String s) { set("listenHost", s); }
    public int getListenPort() { return getInt("listenPort"); }
    public void setListenPort(int i) { setInt("listenPort", i); }
    public int getMaxBackLog() { return getInt("maxBackLog"); }
    public void setMaxBackLog(int i) { setInt("maxBackLog", i); }
    public String getProxyHost() { return get("proxyHost"); }
    public void setProxyHost(String s) { set("proxyHost", s); }
    public int getProxyPort() { return getInt("proxyPort"); }
    public void setProxyPort(int i) { setInt("proxyPort", i); }
    public String getProxyType() { return get("proxyType"); }
    public void setProxyType(String s) { set("proxyType", s); }
    public String getProxyUsername() { return get("proxyUsername"); }
    public void setProxyUsername(String s) { set("proxyUsername", s); }
    public String getProxyPassword() { return get("proxyPassword"); }
    public void setProxyPassword(String s) { set("proxyPassword", s); }
    public String getSslKeyStoreFilePath() { return get("sslKeyStoreFilePath"); }
    public void setSslKeyStoreFilePath(String s) { set("sslKeyStoreFilePath", s); }
    public String getSslKeyStorePassphrase() { return get("sslKeyStorePassphrase"); }
    public void setSslKeyStorePassphrase(String s) { set("sslKeyStorePassphrase", s); }
    public int getTimeout() { return getInt("timeout"); }
    public void setTimeout(int i) { setInt("timeout", i); }
    public int getRestorePointInterval() { return getInt("restorePointInterval"); }
    public void setRestorePointInterval(int i) { setInt("restorePointInterval", i); }
    public int getRetentionCustomizationPolicy() { return getInt("retentionCustomizationPolicy"); }
    public void setRetentionCustomizationPolicy(int i) { setInt("retentionCustomizationPolicy", i); }
    public boolean isCrcCheckEnabled() { return getBoolean("crcCheckEnabled"); }
    public void setCrcCheckEnabled(boolean b) { setBoolean("crcCheckEnabled", b); }
    public int getCrcCheckHour() { return getInt("crcCheckHour"); }
    public void setCrcCheckHour(int i) { setInt("crcCheckHour", i); }
    public int getCrcCheckMinute() { return getInt("crcCheckMinute"); }
    public void setCrcCheckMinute(int i) { setInt("crcCheckMinute", i); }

    /**
     * Returns the live list, not a copy, so changes made through it are what store writes next.
     */
    public Collection getHomeMappings() { return homeMappings; }
    /**
     * Keeps the passed list itself, so later changes to it by the caller show through.
     */
    public void setHomeMappings(ArrayList homeMappings) { this.homeMappings = homeMappings; }

    /**
     * The constructor fills this manager and store reads its limits, so changes made through it
     * are written on the next store.
     */
    public TrafficLimitManager getTrafficLimitManager() { return trafficLimits; }

    /**
     * The folder a restore of this receiver's files is working on.
     */
    public void setCurrentDir(String currentDir) { this.currentDir = currentDir; }

    public boolean isStarted() { return started; }

    /**
     * Set by the replication system as it starts and stops serving the receiver.
     */
    public void setStarted(boolean started) { this.started = started; }

    /**
     * The signal that asks the replication system to stop serving the receiver; a new one for
     * each start.
     */
    public StopSignal getStopSignal() { return stopSignal; }
    /**
     * Holders of the previous signal keep that object; only getStopSignal calls made after this
     * see the new one.
     */
    public void renewStopSignal() { stopSignal = new StopSignal(); }

    /**
     * Persists the receiver with the rest of the server configuration.
     */
    public void save()
    {
        // Saves through the server context's single instance; this method does not call store
        // itself.
        ServerContext.getInstance().saveConfig();
    }
}
