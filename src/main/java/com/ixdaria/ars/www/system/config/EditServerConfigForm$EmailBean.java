package com.ixdaria.ars.www.system.config;

public class EditServerConfigForm$EmailBean
{
  private String name;
  private String email;
  
  /**
   * Starts with empty strings rather than null, so a blank bean renders empty fields.
   */
  public EditServerConfigForm$EmailBean()
  {
    this("", "");
  }
  
  public EditServerConfigForm$EmailBean(String name, String email) {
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
