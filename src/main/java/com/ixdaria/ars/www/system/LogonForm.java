/*
 * Carries the submitted system login name and password, both starting empty.
 */
package com.ixdaria.ars.www.system;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class LogonForm extends org.apache.struts.action.ActionForm {
  private String
    sSystemLoginName = "",
    sSystemPassword = "";

  public String getSystemPassword() {return sSystemPassword;}
  public void setSystemPassword(final String sSystemPassword) {this.sSystemPassword = sSystemPassword;}

  public String getSystemLoginName() {return sSystemLoginName;}
  public void setSystemLoginName(final String sSystemLoginName) {this.sSystemLoginName = sSystemLoginName;}

  /**
   * Resets nothing, so a reused form keeps its values; Logon blanks the password itself after a
   * successful check.
   */
  public void reset(ActionMapping oMapping, HttpServletRequest oRequest) {}
}
