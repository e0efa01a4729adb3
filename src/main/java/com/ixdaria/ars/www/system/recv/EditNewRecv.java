/*
 * Prepares the form for adding a receiver. After the system-session check it presets the
 * restore-point interval and the retention policy, then forwards to "success".
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditNewRecv extends StrutsAction implements SystemAction
{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        Object sessionObject = session.getAttribute("SYSTEM_SESSION_KEY");

        if (sessionObject == null)
        {
            // session not found, redirect to system logon page
            return forwardWithLanguage(actionMapping, "system-logon", request, response);
        }

        // Only these two fields are preset. AddRecv later reads both of them back from the same
        // form class when it creates the receiver.
        EditNewRecvForm form = (EditNewRecvForm) actionForm;

        // defaults for a new receiver
        form.setRestorePointInterval(30);
        form.setRetentionCustomizationPolicy(60);

        return forwardWithLanguage(actionMapping, "success", request, response);
    }
}
