/*
 * Works through the receiver pages of a running WebConsole as a logged-on user: adding, showing,
 * updating, restarting with and removing a receiver. After each step it checks what is left on the
 * pages, in conf/server.properties and on disk. The helpers post a fixed set of required fields,
 * and update appends extra name-value pairs, including nested and indexed form names. The server
 * runs unlicensed, so the list shows false for the receiver even when it is enabled.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Receivers: list, add, show, edit and update, remove; unlicensed, none is served.
 */
public class ReceiverJobTest
{
    @Rule
    public WebConsole console = new WebConsole();
    private String aliceHome;

    @Before
    public void start() throws Exception
    {
        // Only a path under the temporary root, passed as the receiver's home directory.
        aliceHome = new File(console.temp.getRoot(), "alice").getPath();
        console.logon();
    }

    private String addAlice() throws Exception
    {
        // Posts enabled as "on", the value a ticked checkbox sends.
        return console.post("addRecv.do", "username", "alice", "password", "pw", "homeDir", aliceHome, "listenHost", "127.0.0.1",
                            "listenPort", "9444", "restorePointInterval", "30", "retentionCustomizationPolicy", "60", "enabled", "on");
    }

    private String update(String... extra) throws Exception
    {
        // The fields every update posts. enabled is not among them, so an update sends that box
        // unticked unless extra adds it.
        String[] fields = { "username", "alice", "password", "pw", "homeDir", aliceHome, "listenHost", "127.0.0.1", "listenPort", "9444",
                            "restorePointInterval", "30", "retentionCustomizationPolicy", "60" };
        // extra is appended after the fixed fields and keeps its own name, value order.
        String[] all = Arrays.copyOf(fields, fields.length + extra.length);
        System.arraycopy(extra, 0, all, fields.length, extra.length);
        return console.post("updateRecv.do", all);
    }

    private Properties config() throws Exception
    {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(new File(console.home, "conf/server.properties")))
        {
            config.load(in);
        }
        return config;
    }

    @Test
    public void addUpdateRestartAndRemove() throws Exception
    {
        String page = addAlice();
        assertTrue(page.contains("<h1>Receiver alice</h1>"));
        assertTrue(page.contains("name=\"restorePointInterval\" value=\"30\""));
        assertTrue(page.contains("name=\"retentionCustomizationPolicy\" value=\"60\""));
        page = console.get("jsp/system/recv/listRecv.jsp");
        // The list shows false because the receiver is not served while the server is unlicensed.
        assertTrue(page.contains("recvName=alice\">alice</a>") && page.contains("<td>false</td>"));
        // A second add with the same username is refused, and the quotes in the message come back
        // HTML-escaped.
        assertTrue(addAlice().contains("Receiver &#39;alice&#39; exists already"));
        // An empty username brings back the new-receiver page instead of adding a receiver.
        assertTrue(console.post("addRecv.do", "username", "", "homeDir", aliceHome).contains("<h1>New receiver</h1>"));

        // A home mapping comes from the configuration, where the replication engine puts it
        console.stop();
        Properties config = config();
        // Mapping 0 of receiver 0 gets an empty rpsDir, so the server has to choose a folder when
        // the mapping is saved.
        config.setProperty("receiver.0.homeMapping.0.obsHome", "/data/alice");
        config.setProperty("receiver.0.homeMapping.0.rpsDir", "");
        try (OutputStream out = new FileOutputStream(new File(console.home, "conf/server.properties")))
        {
            config.store(out, null);
        }
        console.start();
        console.logon();
        assertTrue(console.get("showRecv.do?recvName=alice").contains("<td>/data/alice</td>"));

        // Posting an empty RPSDir for mapping 0 makes the server pick a default under the home,
        // <home>/files/data/alice, which is built below and checked to be a folder.
        update("alias", "Alice A", "homeMappings[0].RPSDir", "", "newTrafficLimit.maxTransferPerSec", "512",
               "useProxy", "on", "proxyHost", "proxy.example", "proxyPort", "8080",
               "crcCheck.enable", "on", "crcCheck.hour", "2", "crcCheck.minute", "30");
        String defaultRpsDir = aliceHome + File.separator + "files" + File.separator + "data" + File.separator + "alice";
        assertTrue(new File(defaultRpsDir).isDirectory());
        // The 512 posted in the new row is stored as 524288, that is 512 × 1024, at the end of the
        // limit's stored value.
        assertTrue(config().getProperty("receiver.0.trafficLimit.0").endsWith(",524288"));
        assertTrue(console.get("jsp/system/recv/listRecv.jsp").contains("<td>false</td>"));

        console.restart();
        console.logon();
        page = console.get("showRecv.do?recvName=alice");
        // Each value must survive the restart, so it was saved and read back. enabled appears
        // without checked because update posted it unticked.
        for (String shown : new String[] { "value=\"Alice A\"", "name=\"homeMappings[0].RPSDir\" size=\"60\" value=\"" + defaultRpsDir + "\"",
                                           "name=\"trafficLimits[0].maxTransferPerSec\" value=\"512\"", "name=\"proxyPort\" value=\"8080\"",
                                           "name=\"crcCheck.enable\" value=\"on\" checked=\"checked\"", "name=\"crcCheck.hour\" size=\"2\" value=\"2\"",
                                           "name=\"crcCheck.minute\" size=\"2\" value=\"30\"", "name=\"enabled\" value=\"on\">" })
            assertTrue(shown, page.contains(shown));
        assertTrue(console.get("jsp/system/recv/listRecv.jsp").contains("<td>false</td>"));

        page = console.post("removeRecv.do", "removeReceiver", "alice");
        // Removal shows the list without the receiver, and the restart shows that the removal was
        // saved.
        assertFalse(page.contains("alice"));
        console.restart();
        console.logon();
        assertFalse(console.get("jsp/system/recv/listRecv.jsp").contains("alice"));
    }

    @Test
    public void enabledReceiversAreNotServedWhileTheServerIsStopped() throws Exception
    {
        // The licence page reports the server as stopped, the condition under which receivers are
        // not served.
        assertTrue(console.get("editLicense.do").contains("The server is stopped"));
        addAlice();
        console.restart();
        console.logon();
        assertTrue(console.get("jsp/system/recv/listRecv.jsp").contains("<td>false</td>"));
        // The stored enabled flag stays true; only serving is held back, so no log folder is
        // created for the receiver.
        assertEquals("true", config().getProperty("receiver.0.enabled"));
        assertFalse(new File(console.home, "logs/receivers/alice").exists());
    }

    @Test
    public void limitRowsThatAreEmptyOrNotNumbersAreSkipped() throws Exception
    {
        addAlice();
        // The first update adds limit 1 as row 0. The second sets row 0 to 2 and adds 3 as row 1.
        // The third empties row 0 and puts text in row 1, so both rows are dropped and no row
        // fields remain on the page.
        update("newTrafficLimit.maxTransferPerSec", "1");
        update("trafficLimits[0].maxTransferPerSec", "2", "newTrafficLimit.maxTransferPerSec", "3");
        String page = update("trafficLimits[0].maxTransferPerSec", "", "trafficLimits[1].maxTransferPerSec", "many");
        assertFalse(page.contains("trafficLimits[0]"));

        // A non-number in the new row still brings back the receiver page, and the
        // NumberFormatException shows up only in the system log.
        page = update("newTrafficLimit.maxTransferPerSec", "lots");
        assertTrue(page.contains("<h1>Receiver alice</h1>"));
        assertTrue(console.systemLog().contains("NumberFormatException"));
    }

    @Test
    public void proxyFieldsFollowUseProxy() throws Exception
    {
        addAlice();
        // With useProxy ticked, an empty port is kept and shown back empty.
        String page = update("useProxy", "on", "proxyHost", "proxy.example", "proxyPort", "", "proxyType", "http");
        assertTrue(page.contains("name=\"useProxy\" value=\"on\" checked=\"checked\""));
        assertTrue(page.contains("name=\"proxyPort\" value=\"\""));

        // Without useProxy, the posted host and type are shown back empty.
        page = update("proxyHost", "proxy.example", "proxyPort", "3128", "proxyType", "http");
        assertTrue(page.contains("name=\"proxyHost\" value=\"\""));
        assertTrue(page.contains("name=\"proxyType\" value=\"\""));

        // A port that is not a number shows up as a NumberFormatException in the system log.
        update("useProxy", "on", "proxyHost", "proxy.example", "proxyPort", "not-a-port");
        assertTrue(console.systemLog().contains("NumberFormatException"));
    }

    @Test
    public void withoutLogonEachActionShowsTheLogonPage() throws Exception
    {
        // Logs out first, so every receiver action, whether GET or POST, must answer with the
        // logon form.
        console.get("logout.do");
        for (String action : new String[] { "editNewRecv.do", "addRecv.do", "showRecv.do?recvName=alice", "editRecv.do",
                                            "updateRecv.do", "removeRecv.do?removeReceiver=alice" })
            assertTrue(action, console.get(action).contains("name=\"systemLoginName\""));
    }
}
