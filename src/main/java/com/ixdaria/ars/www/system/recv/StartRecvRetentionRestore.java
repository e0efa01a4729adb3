/*
 * Starts a background restore of the selected retention folders for the receiver held in the
 * session, then shows the same page again. It returns to logon when no receiver is stored and to
 * the page with an error when the restore folder can't be made. Otherwise it collects the ticked
 * folder beans and interrupts any restore already running. It takes the start time from the last
 * parent entry, starts a new RecvRetentionRestore and stores it in the session under
 * "restoration_thread", where SuspendRecvRetentionRestore finds it.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.MessageResolver;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;
import java.util.ArrayList;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StartRecvRetentionRestore
    extends StrutsAction
    implements SystemAction
{
    @SneakyThrows
    public ActionForward execute( ActionMapping mapping, ActionForm form,
                                  javax.servlet.http.HttpServletRequest request,
                                  javax.servlet.http.HttpServletResponse response )
    {
        HttpSession session = request.getSession();
        if (session.getAttribute( "RECEIVER_SESSION_KEY" ) == null)
        {
            return forwardWithLanguage( mapping, "system-logon", request, response );
        }
        ShowRecvRetentionForm showRecvRetentionForm = (ShowRecvRetentionForm)form;
        // Both messages are cleared and Stop is enabled, so the page never shows results from an
        // earlier request.
        showRecvRetentionForm.setStatusMsg( "" );

        showRecvRetentionForm.setErrMsg( "" );
        showRecvRetentionForm.setDisableStop( false );

        String restorePath = showRecvRetentionForm.getRestorePath();
        File restoreDirectory = new File( restorePath );
        // mkdirs is called only when the folder is missing, so an existing restore path passes
        // with no write attempt.
        if (!restoreDirectory.exists() && !restoreDirectory.mkdirs())
        {
            showRecvRetentionForm.setErrMsg(MessageResolver.getMessage(request, 
                    "jsp.system.recv.showRecvRetention.jsp.CannotCreateRestoreDirectory", restorePath));
            return forwardWithLanguage( mapping, "success", request, response);
        }

        Object[] dirs = showRecvRetentionForm.getDirs();

        ArrayList selectedDirs = new ArrayList();
        ReplicationReceiver receiver = (ReplicationReceiver)session.getAttribute( "RECEIVER_SESSION_KEY" );
        String rpsHome = receiver.getHomeDir();
        File filesDir = new File( rpsHome, "files" );
        for ( int i = 0; i < dirs.length; i++ )
        {
            ShowRecvRetentionForm.DirBean bean = (ShowRecvRetentionForm.DirBean)dirs[i];
            if (bean.isSelected())
            {
                selectedDirs.add( bean );
            }
        }

        // Only one restore is kept per session, and the old one is interrupted before its session
        // entry is replaced below.
        RecvRetentionRestore thread = (RecvRetentionRestore)session.getAttribute( "restoration_thread" );
        if (thread != null)
        {
            thread.interrupt();
        }

        String startTime = "";
        Object[] parents = showRecvRetentionForm.getParentList();
        if (parents.length > 0)
        {
            // The last parent entry is the deepest level of the browse path; with no parents the
            // start time stays "".
            ShowRecvRetentionForm.ParentBean parent = (ShowRecvRetentionForm.ParentBean)parents[ parents.length - 1 ];
            startTime = new String( EncodingUtil.decode( parent.getName() ), "UTF8" );
        }

        thread = new RecvRetentionRestore( receiver.getUsername(), restorePath, startTime,
                                        filesDir.getAbsolutePath(), selectedDirs, 
                                        receiver );
        thread.start();
        session.setAttribute( "restoration_thread", thread );

        return forwardWithLanguage( mapping, "success", request, response);
    }
}
