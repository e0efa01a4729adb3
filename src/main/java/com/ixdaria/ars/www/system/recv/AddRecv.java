/*
 * Creates a new replication receiver from the system administrator's form. execute needs a system
 * session and a username, and it makes the home directory if it is absent. It rejects a username
 * that is already registered, then registers the receiver and sets its fixed and form-supplied
 * options. Finally it saves the config, enables or disables the receiver, and stores it in the
 * session under RECEIVER_SESSION_KEY.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddRecv extends StrutsAction implements SystemAction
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

        EditNewRecvForm form = (EditNewRecvForm) actionForm;

        // An empty or missing username fails without setting any message on the form.
        if (form.getUsername() == null || "".equals(form.getUsername()))
        {
            return forwardWithLanguage(actionMapping, "failure", request, response);
        }

        File homeDir = new File(form.getHomeDir());
        // The directory is created before the duplicate check runs, so a rejected duplicate can
        // still leave a new directory behind.
        if (!homeDir.exists())
        {
            if (!homeDir.mkdirs())
            {
                form.setMessage("Invalid home directory path.");

                return forwardWithLanguage(actionMapping, "failure", request, response);
            }
        }

        String username = form.getUsername();
        String password = form.getPassword();
        String alias = form.getAlias();
        String homedir = form.getHomeDir();
        String listenHost = form.getListenHost();
        int listenPort = form.getListenPort();
        boolean enabled = form.isEnabled();
        int restorePointInterval = form.getRestorePointInterval();
        int retentionCustomizationPolicy = form.getRetentionCustomizationPolicy();

        ServerContext context = ServerContext.getInstance();

        try
        {
            // check if receiver exists already
            ReplicationReceiver existing = context.getReceiver(username);
            // A duplicate is turned into an exception so that its text reaches the form through
            // the catch below.
            if (existing != null)
            {
                throw new Exception("Receiver '" + username + "' exists already");
            }

            // add the receiver
            context.addReceiver(username, password, listenHost, listenPort);

            // The new receiver is looked up again by username so that its remaining options can be
            // set.
            ReplicationReceiver recv = context.getReceiver(username);

            // SSL and stream compression are always off for a receiver made here; the other values
            // come from the form.
            recv.setReceiverType(ServerContext.RECEIVER_TYPE);
            recv.setUseSSL(false);
            recv.setAlias(alias);
            recv.setHomeDir(homedir);
            recv.setCompressStream(false);
            recv.setRestorePointInterval(restorePointInterval);
            recv.setRetentionCustomizationPolicy(retentionCustomizationPolicy);

            // The config is saved before enabling or disabling, so an exception from either still
            // leaves the new receiver in the saved config.
            context.saveConfig();

            if (enabled)
            {
                context.enableReceiver(recv);
            }
            else
            {
                context.disableReceiver(recv);
            }

            // EditRecv loads its form from this session attribute.
            session.setAttribute("RECEIVER_SESSION_KEY", recv);
            form.setMessage("");

            return forwardWithLanguage(actionMapping, "success", request, response);
        }
        catch (Exception e)
        {
            context.getLogger().log(e);

            form.setMessage(e.getMessage());
            return forwardWithLanguage(actionMapping, "failure", request, response);
        }
    }
}
