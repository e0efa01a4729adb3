/*
 * Fills the system license page form from the server's license data, drawing on two sources.
 * LicenseInfo supplies the contact fields and the displayed license details. LicenseRecord decides
 * whether a support expiry is shown and whether a server-stop notice is set, and its details are
 * the ones checkExpiry tests. execute copies the fields, then loadLicense runs loadServerStop and
 * loadExpiry on the same form, and finally execute settles on one errMsg. A request without the
 * system session attribute goes to "system-logon" before anything is read; any exception in
 * execute is logged and answered with the "failure" forward.
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.LicenseDetails;
import com.ixdaria.ars.LicenseInfo;
import com.ixdaria.ars.LicenseRecord;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.Messages;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditLicense
  extends StrutsAction
  implements SystemAction
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    if (request.getSession().getAttribute("SYSTEM_SESSION_KEY") == null) {
      return forwardWithLanguage(mapping, "system-logon", request, response);
    }
    Logger logger = ServerContext.getInstance().getLogger();
    EditLicenseForm licenseForm = (EditLicenseForm)form;
    try
    {
      LicenseInfo licenseInfo = ServerContext.getLicenseInfo();
      LicenseRecord licenseRecord = ServerContext.getLicenseRecord();
      // The displayed details come from LicenseInfo, while loadLicense checks expiry against the
      // details of LicenseRecord.
      LicenseDetails licenseDetails = licenseInfo.getLicenseDetails();
      licenseForm.setLicenseeName(licenseInfo.getLicenseeName());
      licenseForm.setLicenseKey(licenseInfo.getLicenseKey());
      licenseForm.setCompany(licenseInfo.getCompany());
      licenseForm.setName(licenseInfo.getName());
      licenseForm.setEmail(licenseInfo.getEmail());
      licenseForm.setPhone(licenseInfo.getPhone());
      licenseForm.setEnableNasServer(licenseDetails.isNasServerEnabled());
      licenseForm.setEnableUbs(licenseDetails.isUbsEnabled());
      licenseForm.setExpiryDate(licenseDetails.getExpiryDate());
      // An empty support key hides the support expiry: 0 makes getSupportExpiryDate return an
      // empty string, whatever date LicenseDetails holds.
      if ("".equals(licenseRecord.getSupportKey()))
      {
        licenseForm.setSupportExpiryDate(0L);
      }
      else
      {
        licenseForm.setSupportExpiryDate(licenseDetails.getSupportExpiryDate());
      }
      licenseForm.setProductName(licenseDetails.getProductName());
      licenseForm.setVersion("6.11.0.0");
      // loadLicense returns the same form object it is given, so loadedForm and licenseForm are
      // one instance.
      EditLicenseForm loadedForm = loadLicense(licenseForm, request);
      // Later assignments win: a non-empty otherErrMsg replaces the server-stop message, and when
      // both are empty errMsg is set to empty, replacing whatever loadExpiry or loadLicense stored
      // there.
      String msg = loadedForm.getServerStopMsg();
      if (!"".equals(msg)) {
        loadedForm.setErrMsg(msg);
      }
      msg = loadedForm.getOtherErrMsg();
      if (!"".equals(msg)) {
        loadedForm.setErrMsg(msg);
      }
      if (("".equals(loadedForm.getServerStopMsg())) && ("".equals(loadedForm.getOtherErrMsg()))) {
        loadedForm.setErrMsg("");
      }
      return forwardWithLanguage(mapping, "success", request, response);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      logger.log(ex);
    }
    return forwardWithLanguage(mapping, "failure", request, response);
  }
  
  /**
   * Exceptions from either loader are caught here and become Messages.LICENSE_ERROR in errMsg, so
   * they never reach execute's failure path.
   */
  private EditLicenseForm loadLicense(EditLicenseForm licenseForm, HttpServletRequest request)
  {
    try
    {
      ServerContext.getInstance();
      LicenseRecord licenseRecord = ServerContext.getLicenseRecord();
      LicenseDetails licenseDetails = licenseRecord.getLicenseDetails();
      licenseForm = loadServerStop(licenseForm);
      licenseForm = loadExpiry(licenseForm, licenseDetails);
    }
    catch (Exception ex)
    {
      licenseForm.setErrMsg(Messages.LICENSE_ERROR);
    }
    return licenseForm;
  }
  
  private EditLicenseForm loadServerStop(EditLicenseForm licenseForm)
  {
    ServerContext.getInstance();
    // Only a stopped server gets a message; otherwise serverStopMsg keeps its value, which is
    // empty by default and after reset.
    if (ServerContext.getLicenseRecord().isServerStopped())
    {
      ServerContext.getLicenseRecord();
      licenseForm.setServerStopMsg(LicenseRecord.getServerStopMessage());
    }
    return licenseForm;
  }
  
  private EditLicenseForm loadExpiry(EditLicenseForm licenseForm, LicenseDetails licenseDetails)
  {
    try
    {
      // checkExpiry reports a problem only by throwing; returning normally clears errMsg.
      licenseDetails.checkExpiry();
      licenseForm.setErrMsg("");
    }
    catch (Exception ex)
    {
      long expiryDate = licenseDetails.getExpiryDate();
      // Expiry values 0 and -9058118400000 are exempt from the expired message;
      // EditLicenseForm.getExpiryDate renders them as "UNLIMITED" and as an empty string
      // respectively.
      if (expiryDate == 0L) {
        licenseForm.setErrMsg("");
      } else if (expiryDate == -9058118400000L) {
        licenseForm.setErrMsg("");
      } else {
        licenseForm.setErrMsg(Messages.LICENSE_EXPIRED);
      }
    }
    return licenseForm;
  }
}
