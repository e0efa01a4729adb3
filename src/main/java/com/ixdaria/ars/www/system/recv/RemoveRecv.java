/*
 * Handles a Struts request that removes a named replication receiver from the server context and
 * then saves the configuration. It first requires a system session, then takes the receiver name
 * from the ListRecvForm. A missing name or any exception leads to the "failure" forward.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is to remove a replication set receiver.
 */

public class RemoveRecv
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

		// No system session attribute means the user is not logged on, so they are sent to the
		// logon forward before the form is read.
		if (session.getAttribute("SYSTEM_SESSION_KEY") == null)
		{
			return forwardWithLanguage(mapping, "system-logon", request, response);
		}

		ListRecvForm f = (ListRecvForm) form;
		String removeReceiver = f.getRemoveReceiver();

		// A null or empty name goes to failure without touching the configuration.
		if (removeReceiver == null || "".equals(removeReceiver))
		{
			return forwardWithLanguage(mapping, "failure", request, response);
		}

		ServerContext sc = ServerContext.getInstance();
		try
		{
			sc.removeReceiver(removeReceiver);
			// Saving right after removal persists the change. If removeReceiver throws, saveConfig
			// is skipped, and the catch logs the error and returns "failure".
			sc.saveConfig();

			return forwardWithLanguage(mapping, "success", request, response);
		}
		catch (Exception e)
		{
			sc.getLogger().log(e);
			return forwardWithLanguage(mapping, "failure", request, response);
		}
	}
}
