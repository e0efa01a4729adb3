/*
 * Tests the server configuration screen over WebConsole and reads back the editing page each post
 * returns. The helper save always sends the required fields (login, password, hostname, system
 * home and report sender) followed by the test's own pairs. Existing rows are posted by index, and
 * new rows go in through the newSmtpServer and newAdminContact fields. A restart then shows what
 * was written to disk.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

/**
 * The server configuration screen: EditServerConfig and UpdateServerConfig.
 */
public class ServerConfigJobTest
{
    @Rule
    public WebConsole console = new WebConsole();

    /**
     * Fields go to console.post as alternating names and values, so each extra pair is appended
     * after the fixed ones.
     */
    private String save(String... extra) throws Exception
    {
        String[] fields = { "loginName", "admin", "password", "admin", "hostname", "console.example",
                            "systemHome", console.home.getPath(), "reportSender.name", "Reports", "reportSender.email", "reports@example" };
        String[] all = new String[fields.length + extra.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(extra, 0, all, fields.length, extra.length);
        return console.post("updateServerConfig.do", all);
    }

    @Test
    public void settingsAreShownSavedAndKeptAfterRestart() throws Exception
    {
        // The logon's answer is the configuration page, showing the stored defaults.
        String page = console.logon();
        assertTrue(page.contains("name=\"loginName\" value=\"admin\""));
        assertTrue(page.contains("name=\"reportSender.email\" value=\"rps@localhost\""));

        save("newSmtpServer.host", "smtp1.example", "newSmtpServer.authUser", "u1", "newSmtpServer.authPwd", "p1");
        // The first save created server 0 with an auth user. This one re-sends only its host and
        // adds server 1 and a contact.
        page = save("smtpServers[0].host", "smtp1.example", "newSmtpServer.host", "smtp2.example",
                    "newAdminContact.name", "Ann", "newAdminContact.email", "ann@example");
        for (String shown : new String[] { "value=\"console.example\"", "name=\"smtpServers[1].host\" value=\"smtp2.example\"",
                                           "name=\"adminContacts[0].email\" value=\"ann@example\"", "value=\"reports@example\"" })
            assertTrue(shown, page.contains(shown));

        // The restart drops the session, so the page checked next is read from the saved settings
        // after a fresh logon.
        console.restart();
        page = console.logon();
        // The auth user was not re-sent in the second save, yet it survives, so an indexed row
        // keeps the fields the post leaves out.
        assertTrue(page.contains("name=\"smtpServers[0].authUser\" value=\"u1\""));
        assertTrue(page.contains("name=\"smtpServers[1].host\" value=\"smtp2.example\""));
        assertTrue(page.contains("name=\"adminContacts[0].name\" value=\"Ann\""));
        assertTrue(page.contains("value=\"console.example\""));
    }

    @Test
    public void rowsWithoutHostOrEmailAreDropped() throws Exception
    {
        console.logon();
        save("newSmtpServer.host", "smtp1.example", "newAdminContact.name", "Ann", "newAdminContact.email", "ann@example");
        save("smtpServers[0].host", "smtp1.example", "newSmtpServer.host", "smtp2.example",
             "adminContacts[0].name", "Ann", "adminContacts[0].email", "ann@example",
             "newAdminContact.name", "Bob", "newAdminContact.email", "bob@example");

        // A blank host drops server 0, and a blank email drops contact 0 and the new contact. The
        // rows left are renumbered from 0, so each list ends with a single entry.
        String page = save("smtpServers[0].host", "", "smtpServers[1].host", "smtp2.example",
                           "adminContacts[0].name", "Ann", "adminContacts[0].email", "",
                           "adminContacts[1].name", "Bob", "adminContacts[1].email", "bob@example",
                           "newAdminContact.name", "Cy", "newAdminContact.email", "");
        assertFalse(page.contains("smtp1.example"));
        assertTrue(page.contains("name=\"smtpServers[0].host\" value=\"smtp2.example\""));
        assertFalse(page.contains("smtpServers[1]"));
        assertFalse(page.contains("ann@example"));
        assertTrue(page.contains("name=\"adminContacts[0].email\" value=\"bob@example\""));
        assertFalse(page.contains("adminContacts[1]"));
    }

    @Test
    public void newSystemHomeMovesTheSystemLog() throws Exception
    {
        console.logon();
        File newHome = console.temp.newFolder("elsewhere");
        // The report sender fields are left out here. Only the moved log folder is checked.
        console.post("updateServerConfig.do", "loginName", "admin", "password", "admin", "hostname", "h",
                     "systemHome", newHome.getPath());
        // A failed logon writes a line, and that line must land in logs/system under the new home.
        console.post("logon.do", "systemLoginName", "admin", "systemPassword", "wrong");
        File[] days = new File(newHome, "logs/system").listFiles();
        // days[0] is taken as the first day file listed in the new folder.
        assertTrue(new String(java.nio.file.Files.readAllBytes(days[0].toPath()), "UTF-8").contains("'admin' logon failed"));
    }

    @Test
    public void withoutLogonBothActionsShowTheLogonPage() throws Exception
    {
        // The GET and the POST both answer with the logon form.
        assertTrue(console.get("editServerConfig.do").contains("name=\"systemLoginName\""));
        assertTrue(console.post("updateServerConfig.do", "hostname", "x").contains("name=\"systemLoginName\""));
    }
}
