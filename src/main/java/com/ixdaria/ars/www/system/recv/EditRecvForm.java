/*
 * Holds the receiver page's fields as a Struts ActionForm that Struts fills from request
 * parameters by property name, including nested names such as crcCheck.hour and indexed ones such
 * as trafficLimits[0].maxTransferPerSec. Before filling, reset clears the checkbox fields, so a
 * box left unticked ends up false. The home mappings and traffic limits are collections that are
 * swapped in whole by their setters and handed out as fresh arrays. The new-limit row and the CRC
 * settings are nested beans that are created with the form and filled in place.
 */
package com.ixdaria.ars.www.system.recv;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for a receiver's settings. The home mappings and traffic limits are shown as arrays for the
 * page to iterate; a new limit row and the CRC check settings are beans of their own.
 */
public class EditRecvForm extends ActionForm
{
    /**
     * Text fields start as empty strings, so their getters return "" rather than null until a
     * setter stores something else.
     */
    private String username = "";
    private String password = "";
    private String alias = "";
    private String homeDir = "";
    /**
     * Each boolean here is a checkbox field, and reset sets each one back to false before the form
     * is filled.
     */
    private boolean useSSL = false;
    private boolean enabled = false;
    private boolean compressStream = false;
    private int windowSize = 0;
    private int blockSize = 0;
    private boolean activeMode = false;
    private int connectMode = 0;
    private String listenHost = "";
    private int listenPort = 0;
    private int maxBackLog = 0;
    private boolean useProxy = false;
    private String proxyHost = "";
    /**
     * The proxy port is kept as the posted text, unlike listenPort, so an empty or non-numeric
     * value is held as is, and any conversion to a number happens outside this form.
     */
    private String proxyPort = "";
    private String proxyType = "";
    private String proxyUsername = "";
    private String proxyPassword = "";
    private String sslKeyStoreFilePath = "";
    private String sslKeyStorePassphrase = "";
    private int timeout = 0;
    /**
     * The setters store the given collection itself, not a copy, so the form and the caller share
     * it.
     */
    private Collection homeMappings = new ArrayList();
    private Collection trafficLimits = new ArrayList();
    /**
     * A single blank row with the LimitBean defaults, filled through names such as
     * newTrafficLimit.maxTransferPerSec.
     */
    private LimitBean newTrafficLimit = new LimitBean();
    private int restorePointInterval = 0;
    private int retentionCustomizationPolicy = 0;
    /**
     * There is no setter, so posted crcCheck.* values reach this same bean through getCrcCheck,
     * and reset only clears its enable flag.
     */
    private CrcCheckBean crcCheck = new CrcCheckBean();
    private String message = "";

    /**
     * A checkbox that is not ticked is not posted, so the checkbox values are cleared before the
     * form is filled.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Only the checkbox fields are cleared; a text or number field that is not posted keeps
        // its earlier value.
        useSSL = false;
        enabled = false;
        compressStream = false;
        activeMode = false;
        useProxy = false;
        // The CRC check's enable flag is a checkbox too, and it is cleared inside the nested bean,
        // which reset does not replace.
        crcCheck.setEnable(false);
    }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getHomeDir() { return homeDir; }
    public void setHomeDir(String homeDir) { this.homeDir = homeDir; }
    public boolean isUseSSL() { return useSSL; }
    public void setUseSSL(boolean useSSL) { this.useSSL = useSSL; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isCompressStream() { return compressStream; }
    public void setCompressStream(boolean compressStream) { this.compressStream = compressStream; }
    public int getWindowSize() { return windowSize; }
    public void setWindowSize(int windowSize) { this.windowSize = windowSize; }
    public int getBlockSize() { return blockSize; }
    public void setBlockSize(int blockSize) { this.blockSize = blockSize; }
    public boolean isActiveMode() { return activeMode; }
    public void setActiveMode(boolean activeMode) { this.activeMode = activeMode; }
    public int getConnectMode() { return connectMode; }
    public void setConnectMode(int connectMode) { this.connectMode = connectMode; }
    public String getListenHost() { return listenHost; }
    public void setListenHost(String listenHost) { this.listenHost = listenHost; }
    public int getListenPort() { return listenPort; }
    public void setListenPort(int listenPort) { this.listenPort = listenPort; }
    public int getMaxBackLog() { return maxBackLog; }
    public void setMaxBackLog(int maxBackLog) { this.maxBackLog = maxBackLog; }
    public boolean isUseProxy() { return useProxy; }
    public void setUseProxy(boolean useProxy) { this.useProxy = useProxy; }
    public String getProxyHost() { return proxyHost; }
    public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
    public String getProxyPort() { return proxyPort; }
    public void setProxyPort(String proxyPort) { this.proxyPort = proxyPort; }
    public String getProxyType() { return proxyType; }
    public void setProxyType(String proxyType) { this.proxyType = proxyType; }
    public String getProxyUsername() { return proxyUsername; }
    public void setProxyUsername(String proxyUsername) { this.proxyUsername = proxyUsername; }
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
    public String getSslKeyStoreFilePath() { return sslKeyStoreFilePath; }
    public void setSslKeyStoreFilePath(String sslKeyStoreFilePath) { this.sslKeyStoreFilePath = sslKeyStoreFilePath; }
    public String getSslKeyStorePassphrase() { return sslKeyStorePassphrase; }
    public void setSslKeyStorePassphrase(String sslKeyStorePassphrase) { this.sslKeyStorePassphrase = sslKeyStorePassphrase; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }

    /**
     * A new array on each call; the mapping beans in it are the form's own.
     */
    public Object[] getHomeMappings() { return homeMappings.toArray(); }
    public void setHomeMappings(Collection homeMappings) { this.homeMappings = homeMappings; }
    /**
     * Like getHomeMappings, this returns a new array over the same limit beans, so a write through
     * an index, as in trafficLimits[1].maxTransferPerSec, changes the stored bean, while replacing
     * an element of the returned array changes nothing stored.
     */
    public Object[] getTrafficLimits() { return trafficLimits.toArray(); }
    public void setTrafficLimits(Collection trafficLimits) { this.trafficLimits = trafficLimits; }
    public LimitBean getNewTrafficLimit() { return newTrafficLimit; }
    public void setNewTrafficLimit(LimitBean newTrafficLimit) { this.newTrafficLimit = newTrafficLimit; }

    public int getRestorePointInterval() { return restorePointInterval; }
    public void setRestorePointInterval(int restorePointInterval) { this.restorePointInterval = restorePointInterval; }
    public int getRetentionCustomizationPolicy() { return retentionCustomizationPolicy; }
    public void setRetentionCustomizationPolicy(int retentionCustomizationPolicy) { this.retentionCustomizationPolicy = retentionCustomizationPolicy; }
    public CrcCheckBean getCrcCheck() { return crcCheck; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    /**
     * A traffic limit row: incoming (0) or outgoing (1), the weekly period (days 1 to 7, Sunday
     * first) and the limit in KB per second, as text so that a blank row can be told apart.
     */
    public static class LimitBean
    {
        private int inOrOut = 0;
        /**
         * The default period spans the whole week, from day 1 at 00:00 to day 7 at 23:59.
         */
        private int startDayOfWeek = 1, startHour = 0, startMin = 0;
        private int endDayOfWeek = 7, endHour = 23, endMin = 59;
        /**
         * The posted text is kept unconverted, so a non-numeric value is passed on to whatever
         * converts it.
         */
        private String maxTransferPerSec = "";

        /**
         * Gives the default whole-week row with an empty limit, the state newTrafficLimit starts
         * in.
         */
        public LimitBean()
        {
        }

        /**
         * Builds a filled row, for example from a stored limit; the arguments are stored
         * unchecked, so a day outside 1 to 7 or a minute above 59 passes through.
         */
        public LimitBean(int inOrOut, int startDayOfWeek, int startHour, int startMin,
                         int endDayOfWeek, int endHour, int endMin, String maxTransferPerSec)
        {
            this.inOrOut = inOrOut;
            this.startDayOfWeek = startDayOfWeek;
            this.startHour = startHour;
            this.startMin = startMin;
            this.endDayOfWeek = endDayOfWeek;
            this.endHour = endHour;
            this.endMin = endMin;
            this.maxTransferPerSec = maxTransferPerSec;
        }

        public int getInOrOut() { return inOrOut; }
        public void setInOrOut(int inOrOut) { this.inOrOut = inOrOut; }
        public int getStartDayOfWeek() { return startDayOfWeek; }
        public void setStartDayOfWeek(int startDayOfWeek) { this.startDayOfWeek = startDayOfWeek; }
        public int getStartHour() { return startHour; }
        public void setStartHour(int startHour) { this.startHour = startHour; }
        public int getStartMin() { return startMin; }
        public void setStartMin(int startMin) { this.startMin = startMin; }
        public int getEndDayOfWeek() { return endDayOfWeek; }
        public void setEndDayOfWeek(int endDayOfWeek) { this.endDayOfWeek = endDayOfWeek; }
        public int getEndHour() { return endHour; }
        public void setEndHour(int endHour) { this.endHour = endHour; }
        public int getEndMin() { return endMin; }
        public void setEndMin(int endMin) { this.endMin = endMin; }
        public String getMaxTransferPerSec() { return maxTransferPerSec; }
        public void setMaxTransferPerSec(String maxTransferPerSec) { this.maxTransferPerSec = maxTransferPerSec; }
    }

    /**
     * The daily CRC check: whether it runs and at what time.
     */
    public static class CrcCheckBean
    {
        /**
         * Starts off at 00:00; hour and minute are not range-checked here.
         */
        private boolean enable = false;
        private int hour = 0;
        private int minute = 0;

        public boolean isEnable() { return enable; }
        public void setEnable(boolean enable) { this.enable = enable; }
        public int getHour() { return hour; }
        public void setHour(int hour) { this.hour = hour; }
        public int getMinute() { return minute; }
        public void setMinute(int minute) { this.minute = minute; }
    }
}
