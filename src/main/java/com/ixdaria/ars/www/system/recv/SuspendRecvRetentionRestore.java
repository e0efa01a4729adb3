/*
 * Stops the restore started by StartRecvRetentionRestore, if the session has one, by calling
 * terminate on it, then shows the page again with Stop disabled.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SuspendRecvRetentionRestore
    extends StrutsAction
    implements SystemAction
{
    public ActionForward execute( ActionMapping mapping, ActionForm form,
                                  javax.servlet.http.HttpServletRequest request,
                                  javax.servlet.http.HttpServletResponse response )
    {
        HttpSession session = request.getSession();

        // With no restore in the session nothing is stopped, but Stop is still disabled on the
        // page.
        RecvRetentionRestore thread = (RecvRetentionRestore)session.getAttribute( "restoration_thread" );
        if (thread != null)
        {
            thread.terminate();
        }

        ShowRecvRetentionForm showRecvRetentionForm = (ShowRecvRetentionForm)form;
        showRecvRetentionForm.setDisableStop( true );
        return forwardWithLanguage( mapping, "success", request, response);
    }
}
