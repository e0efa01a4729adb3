/*
 * Checks a system logon form against the login name and password in the server configuration. On a
 * match it replaces the HTTP session with a fresh one marked as a system session, clears the
 * submitted password, may flag a license notice for the page, sets a last-visited cookie and
 * forwards to success in the visitor's language. Any failure, including a wrong name or password,
 * is logged with the name and client address and forwards to failure.
 */
package com.ixdaria.ars.www.system;

import com.ixdaria.ars.LicenseDetails;
import com.ixdaria.ars.RequestUtil;
import com.ixdaria.ars.ServerConfig;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;

import java.security.MessageDigest;
import java.text.MessageFormat;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Logon extends com.ixdaria.ars.www.StrutsAction implements SystemAction {
  public ActionForward execute(final ActionMapping oMapping, final ActionForm oActionForm,
                               final HttpServletRequest oRequest, final HttpServletResponse oResponse) {
    String
      sSystemLoginName = ((LogonForm)oActionForm).getSystemLoginName(),
      sSystemPassword = ((LogonForm)oActionForm).getSystemPassword();

    // A blank or missing name fails at once and, unlike other failures, is not logged.
    if ((sSystemLoginName == null) || sSystemLoginName.equals(""))
      return forwardWithLanguage(oMapping, "failure", oRequest, oResponse);

    ServerContext oServerContext = ServerContext.getInstance();
    ServerConfig oServerConfig = ServerContext.getServerConfig();

    try {
      String
        sSavedSystemLoginName = oServerConfig.getLoginName(),
        sSavedSystemPassword = oServerConfig.getPassword();
      // The non-short-circuit | runs both comparisons whatever the first returns; a mismatch
      // throws so the shared catch below logs it.
      if (!sSavedSystemLoginName.equals(sSystemLoginName) | !matches(sSavedSystemPassword, sSystemPassword))
        throw new Exception("Logon Failed!");

      onLogon(oMapping, oRequest);
      ((LogonForm) oActionForm).setSystemPassword("");

      // Ask the page to show the license notice when the license requires it
      LicenseDetails details = null;
      try {
        // License lookups are best-effort: an error here is only printed and does not undo the
        // logon.
        details = ServerContext.getLicenseManager().getLicenseDetails();
      }
      catch (Exception e1) {
        e1.printStackTrace();
      }

      try {
        if (details != null && ServerContext.getLicenseManager().shouldShowNotice())
          oRequest.setAttribute("showlic", "showlic");
      }
      catch (Exception e2) {
        e2.printStackTrace();
      }

      addLastVisitedCookie(oResponse);
      return forwardWithLanguage(oMapping, "success", oRequest, oResponse);
    }
    catch (Exception e) {
      String sLogMessage = MessageFormat.format("[Logon] ''{0}'' logon failed. IP=''{1}''. Reason={2}",
                                                sSystemLoginName, RequestUtil.getRemoteAddress(oRequest), e.getMessage());
      oServerContext.getLogger().log(sLogMessage);
    }
    return forwardWithLanguage(oMapping, "failure", oRequest, oResponse);
  }

  /**
   * A null submitted password never matches; otherwise both strings' UTF-8 bytes are compared with
   * MessageDigest.isEqual.
   */
  private static boolean matches(final String sExpected, final String sActual) throws java.io.UnsupportedEncodingException {
    if (sActual == null)
      return false;
    return MessageDigest.isEqual(sExpected.getBytes("UTF-8"), sActual.getBytes("UTF-8"));
  }

  private void onLogon(final ActionMapping oMapping, final HttpServletRequest oRequest) {
    HttpSession oOldSession = oRequest.getSession(false);
    if (oOldSession != null) {
      try {
        // Dropping any pre-logon session means the logged-on state lives under a new session id;
        // IllegalStateException means the session was already invalid and is ignored.
        oOldSession.invalidate();
      }
      catch (IllegalStateException e) {}
    }
    HttpSession oSession = oRequest.getSession(true);
    // always (re-)initialize a session
    oSession.removeAttribute("RECEIVER_SESSION_KEY");
    oSession.removeAttribute("SYSTEM_SESSION_KEY");
    oSession.setAttribute("SYSTEM_SESSION_KEY", new Object());

    String sLogMessage = MessageFormat.format("[System][Logon] System logged on successfully." +
                                              " IP={0} session={1}",
                                              RequestUtil.getRemoteAddress(oRequest),
                                              oSession.getId());
    ServerContext.getInstance().getLogger().log(sLogMessage);

    // The else belongs to the inner if: when the mapping names a form attribute, it is removed
    // from the request for request scope and from the session for any other scope.
    if (oMapping.getAttribute() != null)
      if ("request".equals(oMapping.getScope()))
        oRequest.removeAttribute(oMapping.getAttribute());
      else
        oSession.removeAttribute(oMapping.getAttribute());
  }

  private void addLastVisitedCookie(final HttpServletResponse oResponse) {
    // No max age is set, so the cookie lasts only for the browser session.
    Cookie oCookie = new Cookie("rpsLastVisitedLink", com.ixdaria.ars.EncodingUtil.encode("/rps/jsp/system/config/index.jsp?content=editServerConfig"));
    oCookie.setPath("/");
    oResponse.addCookie(oCookie);
  }
}
