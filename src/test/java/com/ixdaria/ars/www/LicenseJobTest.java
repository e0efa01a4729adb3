/*
 * Works through the licence pages of a WebConsole whose licence server turns every key down. It
 * checks the logon notice, what the page shows for an unlicensed server, that a turned-down update
 * keeps the posted values and writes no licence file, that both actions require a logon, and the
 * branches of EditLicense's private loadExpiry, which is reached by reflection.
 */
package com.ixdaria.ars.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdaria.ars.LicenseDetails;
import com.ixdaria.ars.Messages;
import com.ixdaria.ars.www.system.config.EditLicense;
import com.ixdaria.ars.www.system.config.EditLicenseForm;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;

/**
 * The licence screen, against the licence-server stand-in that always refuses.
 */
public class LicenseJobTest
{
    @Rule
    public WebConsole console = new WebConsole();

    @Test
    public void logonCarriesTheLicenceNotice() throws Exception
    {
        assertTrue(console.logon().contains("This server has no valid licence."));
    }

    @Test
    public void unlicensedServerIsShownAndTheUpdateIsRefused() throws Exception
    {
        console.logon();
        String page = console.get("editLicense.do");
        assertTrue(page.contains(Messages.SERVER_STOPPED));
        // With no licence, the version is still shown and both expiry cells are empty.
        assertTrue(page.contains("<td>Version</td><td>6.11.0.0</td>"));
        assertTrue(page.contains("<td>Expiry date</td><td></td>"));
        assertTrue(page.contains("<td>Support expiry date</td><td></td>"));

        page = console.post("updateLicense.do", "licenseeName", "Acme Ltd", "licenseKey", "KEY-123",
                            "company", "Acme", "name", "Ann", "email", "ann@example", "phone", "1");
        // After a refusal, the form comes back with the posted licensee name and key still filled
        // in.
        assertTrue(page.contains("name=\"licenseeName\" value=\"Acme Ltd\""));
        assertTrue(page.contains("name=\"licenseKey\" size=\"40\" value=\"KEY-123\""));
        assertTrue(page.contains(Messages.LICENSE_UPDATE_FAILED));
        assertTrue(console.systemLog().contains("Licensee 'Acme Ltd' refused"));
        // A refused update must leave no licence file under conf.
        assertFalse(new File(console.home, "conf/license.properties").exists());
    }

    @Test
    public void withoutLogonBothActionsShowTheLogonPage() throws Exception
    {
        assertTrue(console.get("editLicense.do").contains("name=\"systemLoginName\""));
        assertTrue(console.post("updateLicense.do", "licenseeName", "x").contains("name=\"systemLoginName\""));
    }

    @Test
    public void expiryMessageBranches() throws Exception
    {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600L * 1000L;
        // An expiry of 0, of NO_LICENSE or one day ahead gives no message; only an expiry one day
        // in the past gives LICENSE_EXPIRED.
        assertEquals("", expiryMessage(0L));
        assertEquals("", expiryMessage(LicenseDetails.NO_LICENSE));
        assertEquals("", expiryMessage(System.currentTimeMillis() + day));
        assertEquals(Messages.LICENSE_EXPIRED, expiryMessage(System.currentTimeMillis() - day));
    }

    private static String expiryMessage(long expiry) throws Exception
    {
        // loadExpiry is private, so it is looked up by name and parameter types and made
        // accessible; renaming it or changing its parameters breaks this test.
        Method loadExpiry = EditLicense.class.getDeclaredMethod("loadExpiry", EditLicenseForm.class, LicenseDetails.class);
        loadExpiry.setAccessible(true);
        EditLicenseForm form = new EditLicenseForm();
        // The message starts non-empty, so an empty result shows that loadExpiry set it to ""
        // rather than leaving it alone.
        form.setErrMsg("before");
        loadExpiry.invoke(new EditLicense(), form, new LicenseDetails("", false, false, expiry, 0L));
        return form.getErrMsg();
    }
}
