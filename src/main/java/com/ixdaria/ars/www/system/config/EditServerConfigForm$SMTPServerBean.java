package com.ixdaria.ars.www.system.config;

/**
 * One SMTP host with its auth user and password. The defaults are empty strings so the no-arg bean
 * backs a blank add-new row.
 */
public class EditServerConfigForm$SMTPServerBean
{
  private String host = "";
  private String authUser = "";
  private String authPwd = "";
  
  public EditServerConfigForm$SMTPServerBean() {}
  
  /**
   * Arguments are stored as given, including null.
   */
  public EditServerConfigForm$SMTPServerBean(String host, String authUser, String authPwd) {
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
