/*
 * Selects the receiver for the management pages and keeps it in the session under
 * RECEIVER_SESSION_KEY. The receiver comes from the recvName request parameter when it is given,
 * and otherwise from the one already in the session. If the browser sent the rpsLastVisitedLink
 * cookie, it is then rewritten to point at the receiver edit page. Without a system session the
 * user goes to logon, and any exception is logged and leads to "failure".
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is to show management information of a selected receiver.
 */

public class ShowRecv
	extends StrutsAction
	implements SystemAction
{
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		HttpSession session = request.getSession();

		if (session.getAttribute("SYSTEM_SESSION_KEY") == null)
		{
			return forwardWithLanguage(mapping, "system-logon", request, response);
		}

		ServerContext sc = ServerContext.getInstance();

		try
		{
			ReplicationReceiver recv;
			String recvName = request.getParameter("recvName");

			// A non-empty parameter wins, and whatever getReceiver returns is stored below with no
			// null check here.
			if (recvName != null && !"".equals(recvName))
			{
				recv = sc.getReceiver(recvName);
			}
			else
			{
				// An absent or empty parameter reuses the receiver chosen earlier. If there is
				// none, the request fails.
				recv = (ReplicationReceiver)session.getAttribute("RECEIVER_SESSION_KEY");
				if (recv == null)
				{
					return forwardWithLanguage(mapping, "failure", request, response);
				}
			}

			// The receiver is stored on every successful path, so later pages see the current
			// selection.
			session.setAttribute("RECEIVER_SESSION_KEY", recv);

			/* Overwrite the RPS last visited link cookies (rpsLastVisitedLink) with newly selected receiver information */

			Cookie[] cookies = request.getCookies();
			// getCookies returns null when the request carries no cookies.
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i ++) {
					Cookie cookie = cookies[i];
					if ("rpsLastVisitedLink".equals(cookie.getName())) {
						// Only a cookie the client already has is overwritten. Its path is set to
						// "/" so it applies site-wide, and the loop stops at the first match.
						cookie.setValue(EncodingUtil.encode("/rps/jsp/system/recv/index.jsp?content=editRecv"));
						cookie.setPath("/");
						response.addCookie(cookie);
						break;
					}
				}
			}

			return forwardWithLanguage(mapping, "success", request, response);
		}
		catch (Exception e)
		{
			sc.getLogger().log(e);
			return forwardWithLanguage(mapping, "failure", request, response);
		}
	}
}
