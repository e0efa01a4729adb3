/*
 * Carries server configuration values between EditServerConfig and the view. It holds four
 * strings, a collection of SMTPServerBean rows, a collection of EmailBean admin contacts, a report
 * sender, and two blank beans used as input slots for adding a server or a contact. The collection
 * getters return arrays built by toArray, so the view reads arrays while the action supplies
 * Collections. reset does nothing, so values stay on a reused form instance until the action
 * overwrites them.
 */
package com.ixdaria.ars.www.system.config;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditServerConfigForm
  extends ActionForm
{
  /**
   * Every field starts non-null (empty strings, empty lists and blank beans), so the getters work
   * before EditServerConfig fills the form.
   */
  private String loginName = "";
  private String password = "";
  private String hostname = "";
  private String systemHome = "";
  /**
   * Capacity 2 only sizes the initial list; setSmtpServers replaces it with the action's list.
   */
  private Collection smtpServers = new ArrayList(2);
  private SMTPServerBean newSmtpServer = new SMTPServerBean();
  private Collection adminContacts = new ArrayList(2);
  private EmailBean reportSender = new EmailBean();
  private EmailBean newAdminContact = new EmailBean();
  
  public void reset(ActionMapping mapping, HttpServletRequest request) {}
  
  public EditServerConfigForm() {}
  
  /**
   * newSmtpServer and newAdminContact keep their blank defaults; a null collection passed here
   * would make getSmtpServers or getAdminContacts throw NullPointerException on toArray.
   */
  public EditServerConfigForm(String loginName, String password, String hostname, String systemHome, Collection smtpServers, EmailBean reportSender, Collection adminContacts)
  {
    this.loginName = loginName;
    this.password = password;
    this.hostname = hostname;
    this.systemHome = systemHome;
    this.smtpServers = smtpServers;
    this.reportSender = reportSender;
    this.adminContacts = adminContacts;
  }
  
  public SMTPServerBean getNewSmtpServer()
  {
    return this.newSmtpServer;
  }
  
  public void setNewSmtpServer(SMTPServerBean newSmtpServer)
  {
    this.newSmtpServer = newSmtpServer;
  }
  
  public EmailBean getNewAdminContact()
  {
    return this.newAdminContact;
  }
  
  public void setNewAdminContact(EmailBean newAdminContact)
  {
    this.newAdminContact = newAdminContact;
  }
  
  public String getLoginName()
  {
    return this.loginName;
  }
  
  public void setLoginName(String loginName)
  {
    this.loginName = loginName;
  }
  
  public String getPassword()
  {
    return this.password;
  }
  
  public void setPassword(String password)
  {
    this.password = password;
  }
  
  public String getHostname()
  {
    return this.hostname;
  }
  
  public void setHostname(String hostname)
  {
    this.hostname = hostname;
  }
  
  public String getSystemHome()
  {
    return this.systemHome;
  }
  
  public void setSystemHome(String systemHome)
  {
    this.systemHome = systemHome;
  }
  
  /**
   * The Collection.toArray contract gives a new array, so changing the array does not alter
   * smtpServers.
   */
  public Object[] getSmtpServers()
  {
    return this.smtpServers.toArray();
  }
  
  public void setSmtpServers(Collection smtpServers)
  {
    this.smtpServers = smtpServers;
  }
  
  public EmailBean getReportSender()
  {
    return this.reportSender;
  }
  
  public void setReportSender(EmailBean reportSender)
  {
    this.reportSender = reportSender;
  }
  
  public Object[] getAdminContacts()
  {
    return this.adminContacts.toArray();
  }
  
  public void setAdminContacts(Collection adminContacts)
  {
    this.adminContacts = adminContacts;
  }

  public static class EmailBean
  {
    private String name;
    private String email;

    /**
     * Delegates so that a blank bean holds empty strings, not nulls, for name and email.
     */
    public EmailBean()
    {
      this("", "");
    }

    public EmailBean(String name, String email) {
      this.name = name;
      this.email = email;
    }

    public String getName()
    {
      return this.name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getEmail()
    {
      return this.email;
    }

    public void setEmail(String email)
    {
      this.email = email;
    }
  }

  public static class SMTPServerBean
  {
    /**
     * Empty defaults give the no-argument constructor a blank row for the add-server inputs.
     */
    private String host = "";
    private String authUser = "";
    private String authPwd = "";

    public SMTPServerBean() {}

    public SMTPServerBean(String host, String authUser, String authPwd) {
      this.host = host;
      this.authUser = authUser;
      this.authPwd = authPwd;
    }

    public String getHost()
    {
      return this.host;
    }

    public void setHost(String host)
    {
      this.host = host;
    }

    public String getAuthUser()
    {
      return this.authUser;
    }

    public void setAuthUser(String authUser)
    {
      this.authUser = authUser;
    }

    public String getAuthPwd()
    {
      return this.authPwd;
    }

    public void setAuthPwd(String authPwd)
    {
      this.authPwd = authPwd;
    }
  }
}
