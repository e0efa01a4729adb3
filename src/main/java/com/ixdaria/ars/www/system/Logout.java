/*
 * Ends a system logon by removing the system and receiver markers from the session, invalidating
 * it and forwarding to success; an exception is logged and forwards to failure.
 */
package com.ixdaria.ars.www.system;

import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Logout extends com.ixdaria.ars.www.StrutsAction implements SystemAction {
  public ActionForward execute (final ActionMapping oMapping, final ActionForm oActionForm,
                                final HttpServletRequest oRequest, final HttpServletResponse oResponse) {
    ServerContext oServerContext = ServerContext.getInstance();
    try {
      // getSession() creates a session when none exists, so a logout without one still reaches
      // success.
      HttpSession oSession = oRequest.getSession();
      oSession.removeAttribute("SYSTEM_SESSION_KEY");
      oSession.removeAttribute("RECEIVER_SESSION_KEY");
      oSession.invalidate();
      return forwardWithLanguage(oMapping, "success", oRequest, oResponse);
    }
    catch (Exception e) {
      oServerContext.getLogger().log(e);
    }
    return forwardWithLanguage(oMapping, "failure", oRequest, oResponse);
  }
}
