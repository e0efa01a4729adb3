/*
 * Holds the license page values for the view: identity and contact strings, two feature flags,
 * product name and version, two expiry timestamps in epoch milliseconds, and the message slots
 * that EditLicense fills. The expiry setters take raw longs, but the getters return yyyy/MM/dd
 * strings and map special values to fixed text. reset empties errMsg and serverStopMsg, but leaves
 * otherErrMsg and infoMsg as they are.
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.DateUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditLicenseForm
  extends ActionForm
{
  private String licenseeName;
  private String licenseKey;
  private String name;
  private String company;
  private String phone;
  private String email;
  private boolean enableNasServer = false;
  private boolean enableUbs = false;
  private String productName;
  private String version;
  private long expiryDate;
  private long supportExpiryDate;
  /**
   * Message fields start as empty strings rather than null because EditLicense tests them with
   * "".equals, where a null would count as a non-empty message and be copied into errMsg.
   */
  private String errMsg = "";
  private String otherErrMsg = "";
  private String serverStopMsg = "";
  private String infoMsg;
  
  public EditLicenseForm() {}
  
  /**
   * This constructor leaves enableUbs at false and every message field at its default.
   */
  public EditLicenseForm(String licenseeName, String licenseKey, String name, String company, String phone, String email, boolean enableNasServer, String productName, String version, long expiryDate, long supportExpiryDate)
  {
    this.licenseeName = licenseeName;
    this.licenseKey = licenseKey;
    this.name = name;
    this.company = company;
    this.phone = phone;
    this.email = email;
    this.enableNasServer = enableNasServer;
    this.productName = productName;
    this.version = version;
    this.expiryDate = expiryDate;
    this.supportExpiryDate = supportExpiryDate;
  }
  
  public String getLicenseeName()
  {
    return this.licenseeName;
  }
  
  public void setLicenseeName(String licenseeName)
  {
    this.licenseeName = licenseeName;
  }
  
  public String getLicenseKey()
  {
    return this.licenseKey;
  }
  
  public void setLicenseKey(String licenseKey)
  {
    this.licenseKey = licenseKey;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getCompany()
  {
    return this.company;
  }
  
  public void setCompany(String company)
  {
    this.company = company;
  }
  
  public String getPhone()
  {
    return this.phone;
  }
  
  public void setPhone(String phone)
  {
    this.phone = phone;
  }
  
  public String getEmail()
  {
    return this.email;
  }
  
  public void setEmail(String email)
  {
    this.email = email;
  }
  
  public boolean getEnableNasServer()
  {
    return this.enableNasServer;
  }
  
  public void setEnableNasServer(boolean enableNasServer)
  {
    this.enableNasServer = enableNasServer;
  }
  
  public boolean getEnableUbs()
  {
    return this.enableUbs;
  }
  
  public void setEnableUbs(boolean enableUbs)
  {
    this.enableUbs = enableUbs;
  }
  
  public String getProductName()
  {
    return this.productName;
  }
  
  public void setProductName(String productName)
  {
    this.productName = productName;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
  
  /**
   * 0 gives "UNLIMITED" and -9058118400000 gives an empty string; any other value, negative ones
   * included, is formatted by DateUtil.format.
   */
  public String getExpiryDate()
  {
    if (this.expiryDate == 0L) {
      return "UNLIMITED";
    }
    if (this.expiryDate == -9058118400000L) {
      return "";
    }
    return DateUtil.format(new Date(this.expiryDate), "yyyy/MM/dd");
  }
  
  public void setExpiryDate(long expiryDate)
  {
    this.expiryDate = expiryDate;
  }
  
  /**
   * Only 0 is special here and yields an empty string, which EditLicense sets for a missing
   * support key; unlike getExpiryDate, there is no "UNLIMITED" text.
   */
  public String getSupportExpiryDate()
  {
    if (this.supportExpiryDate == 0L) {
      return "";
    }
    return DateUtil.format(new Date(this.supportExpiryDate), "yyyy/MM/dd");
  }
  
  public void setSupportExpiryDate(long supportExpiryDate)
  {
    this.supportExpiryDate = supportExpiryDate;
  }
  
  public String getServerStopMsg()
  {
    return this.serverStopMsg;
  }
  
  public void setServerStopMsg(String serverStopMsg)
  {
    this.serverStopMsg = serverStopMsg;
  }
  
  public String getErrMsg()
  {
    return this.errMsg;
  }
  
  public void setErrMsg(String errMsg)
  {
    this.errMsg = errMsg;
  }
  
  public String getOtherErrMsg()
  {
    return this.otherErrMsg;
  }
  
  public void setOtherErrMsg(String otherErrMsg)
  {
    this.otherErrMsg = otherErrMsg;
  }
  
  public String getInfoMsg()
  {
    return this.infoMsg;
  }
  
  public void setInfoMsg(String infoMsg)
  {
    this.infoMsg = infoMsg;
  }
  
  /**
   * True only for a non-null, non-empty infoMsg, so a view can test this instead of checking for
   * null itself.
   */
  public boolean getHaveInfoMsg()
  {
    return (this.infoMsg != null) && (this.infoMsg.length() > 0);
  }
  
  /**
   * otherErrMsg and infoMsg are not cleared here, so values set on an earlier use of the same form
   * instance remain.
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    this.errMsg = "";
    this.serverStopMsg = "";
  }
}
