/*
 * Fills the server configuration page form from ServerConfig. Login name, password, hostname and
 * system home are copied as plain strings; each SMTP entry becomes an SMTPServerBean, and each
 * admin contact and the report sender become EmailBeans. It also installs blank beans for the
 * new-SMTP-server and new-admin-contact inputs, so those start empty each time the page is built.
 * Requests lacking the system session attribute go to "system-logon"; any exception while copying
 * is printed, logged and answered with the "failure" forward.
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.EmailContact;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.ServerConfig;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SmtpEntry;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditServerConfig
  extends StrutsAction
  implements SystemAction
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    if (request.getSession().getAttribute("SYSTEM_SESSION_KEY") == null) {
      return forwardWithLanguage(mapping, "system-logon", request, response);
    }
    ServerContext serverContext = ServerContext.getInstance();
    ServerConfig serverConfig = ServerContext.getServerConfig();
    Logger logger = serverContext.getLogger();
    EditServerConfigForm configForm = (EditServerConfigForm)form;
    try
    {
      configForm.setLoginName(serverConfig.getLoginName());
      configForm.setPassword(serverConfig.getPassword());
      configForm.setHostname(serverConfig.getHostname());
      configForm.setSystemHome(serverConfig.getSystemHome());
      configForm.setNewSmtpServer(new EditServerConfigForm.SMTPServerBean());
      // The form gets new beans holding each entry's strings, so changing a bean later leaves the
      // SmtpEntry objects untouched.
      Iterator iterator = serverConfig.getSmtpServers().iterator();
      // A raw ArrayList whose elements are cast back by type; row order follows the config's
      // iterator.
      ArrayList list = new ArrayList();
      while (iterator.hasNext())
      {
        SmtpEntry smtpEntry = (SmtpEntry)iterator.next();
        String host = smtpEntry.getHost();
        String authUser = smtpEntry.getAuthUser();
        String authPwd = smtpEntry.getAuthPassword();
        list.add(new EditServerConfigForm.SMTPServerBean(host, authUser, authPwd));
      }
      configForm.setSmtpServers(list);
      configForm.setNewAdminContact(new EditServerConfigForm.EmailBean());
      // The iterator and list variables are reused for the contacts, with a fresh list so the SMTP
      // list already stored in the form is not altered.
      iterator = serverConfig.getAdminContacts().iterator();
      list = new ArrayList();
      while (iterator.hasNext())
      {
        EmailContact contact = (EmailContact)iterator.next();
        String name = contact.getName();
        String email = contact.getEmail();
        list.add(new EditServerConfigForm.EmailBean(name, email));
      }
      configForm.setAdminContacts(list);
      EmailContact reportSender = serverConfig.getReportSender();
      String name = reportSender.getName();
      String email = reportSender.getEmail();
      configForm.setReportSender(new EditServerConfigForm.EmailBean(name, email));
      return forwardWithLanguage(mapping, "success", request, response);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      logger.log(ex);
    }
    return forwardWithLanguage(mapping, "failure", request, response);
  }
}
