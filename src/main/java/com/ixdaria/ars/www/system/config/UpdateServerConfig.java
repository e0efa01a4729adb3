/*
 * Saves the system administrator's server settings form into the ServerConfig and writes the
 * config out. execute checks for a system session, then saveServerConfig copies the login,
 * password, system home, hostname, SMTP servers, report sender and admin contacts from
 * EditServerConfigForm before a single final saveConfig call. Any exception on the way is logged
 * and forwards to "failure".
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.EmailContact;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.ServerConfig;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SmtpEntry;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateServerConfig extends StrutsAction implements SystemAction
{
    /**
     * Only a null system-session attribute sends the user to the logon page; after that, the
     * outcome of saveServerConfig alone chooses "success" or "failure".
     */
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        Object sessionObject = session.getAttribute("SYSTEM_SESSION_KEY");

        if (sessionObject == null)
        {
            // session not found, redirect to system logon page
            return forwardWithLanguage(actionMapping, "system-logon", request, response);
        }

        ServerContext context = ServerContext.getInstance();
        Logger logger = context.getLogger();

        EditServerConfigForm form = (EditServerConfigForm) actionForm;

        try
        {
            saveServerConfig(form);

            return forwardWithLanguage(actionMapping, "success", request, response);
        }
        catch (Exception e)
        {
            logger.log(e);

            return forwardWithLanguage(actionMapping, "failure", request, response);
        }
    }

    /**
     * Copies the fields in order and saves only at the end, so an exception partway through skips
     * the save.
     */
    private void saveServerConfig(EditServerConfigForm form)
    {
        ServerContext context = ServerContext.getInstance();
        ServerConfig cfg = ServerContext.getServerConfig();

        cfg.setLoginName(form.getLoginName());
        cfg.setPassword(form.getPassword());
        String home = form.getSystemHome();
        cfg.setSystemHome(home);
        // The logger's home directory follows the new system home at once. A null home makes the
        // File constructor throw, which execute reports as "failure".
        context.getLogger().setHomeDirectory(new File(home));

        cfg.setHostname(form.getHostname());

        Object[] smtpServers = form.getSmtpServers();

        ArrayList smtpConfigList = new ArrayList();

        String host;
        // The null check in the loop condition lets a form with no SMTP rows yield an empty list.
        for (int i = 0; smtpServers != null && i < smtpServers.length; i++)
        {
            SmtpEntry smtpCfg = new SmtpEntry();

            EditServerConfigForm.SMTPServerBean bean = (EditServerConfigForm.SMTPServerBean) smtpServers[i];

            host = bean.getHost();

            // Rows whose host is null or empty are skipped, so clearing a host drops that server.
            // For example, hosts "a", "", "b" with an empty new host give a list of a then b.
            if (host != null && !"".equals(host))
            {
                smtpCfg.setHost(host);
                smtpCfg.setAuthUser(bean.getAuthUser());
                smtpCfg.setAuthPassword(bean.getAuthPwd());

                smtpConfigList.add(smtpCfg);
            }
        }

        // The new-server row is appended after the existing rows, under the same empty-host rule.
        EditServerConfigForm.SMTPServerBean newSmtpServer = form.getNewSmtpServer();
        host = newSmtpServer.getHost();
        if (host != null && !"".equals(host))
        {
            SmtpEntry smtpCfg = new SmtpEntry();

            smtpCfg.setHost(host);
            smtpCfg.setAuthUser(newSmtpServer.getAuthUser());
            smtpCfg.setAuthPassword(newSmtpServer.getAuthPwd());
            smtpConfigList.add(smtpCfg);
        }

        cfg.setSmtpServers(smtpConfigList);

        EditServerConfigForm.EmailBean reportSender = form.getReportSender();
        String name = reportSender.getName();
        String email = reportSender.getEmail();
        EmailContact sender = new EmailContact(name, email);

        cfg.setReportSender(sender);

        Object[] contactList = form.getAdminContacts();

        String addr;

        ArrayList adminContacts = new ArrayList();

        for (int i = 0; contactList != null && i < contactList.length; i++)
        {
            EditServerConfigForm.EmailBean bean = (EditServerConfigForm.EmailBean) contactList[i];
            name = bean.getName();
            addr = bean.getEmail();

            // An admin contact is kept only when its address is non-empty; a blank name is still
            // accepted.
            if (addr != null && !"".equals(addr))
            {
                EmailContact contact = new EmailContact(name, addr);

                adminContacts.add(contact);
            }
        }

        EditServerConfigForm.EmailBean newAdminContact = form.getNewAdminContact();
        // Unlike the existing rows, the new contact also needs a non-null name; it is appended
        // last.
        if (newAdminContact != null && newAdminContact.getEmail() != null && newAdminContact.getName() != null
                && !"".equals(newAdminContact.getEmail()))
        {
            name = newAdminContact.getName();
            addr = newAdminContact.getEmail();
            EmailContact c = new EmailContact(name, addr);
            adminContacts.add(c);
        }

        cfg.setAdminContacts(adminContacts);

        context.saveConfig();
    }
}
