/*
 * Loads the receiver kept in the session into the edit form. execute requires a receiver under
 * RECEIVER_SESSION_KEY, such as the one AddRecv stores. copyReceiverToForm then copies the
 * receiver's connection, proxy, SSL, home-mapping, traffic-limit, restore-point and CRC-check
 * settings into EditRecvForm. Any exception is logged and forwards to "failure".
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.afc.net.rps.ReplicationSystem;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.TrafficLimit;
import com.ixdaria.ars.www.StrutsAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditRecv extends StrutsAction implements SystemAction
{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        // Only the receiver attribute is checked, not the system session; without it the user is
        // sent to the system logon page.
        ReplicationReceiver recv = (ReplicationReceiver) session.getAttribute("RECEIVER_SESSION_KEY");

        if (recv == null)
        {
            return forwardWithLanguage(actionMapping, "system-logon", request, response);
        }

        ServerContext context = ServerContext.getInstance();

        try
        {
            EditRecvForm form = (EditRecvForm) actionForm;
            copyReceiverToForm(recv, form);

            return forwardWithLanguage(actionMapping, "success", request, response);
        }
        catch (Exception e)
        {
            context.getLogger().log(e);

            return forwardWithLanguage(actionMapping, "failure", request, response);
        }
    }

    /**
     * Copies the receiver field by field. The form gets its own lists and beans for the mappings
     * and limits, plus an empty bean for a new limit.
     */
    private void copyReceiverToForm(ReplicationReceiver recv, EditRecvForm form)
    {
        form.setUsername(recv.getUsername());
        form.setPassword(recv.getPassword());
        form.setAlias(recv.getAlias());
        form.setHomeDir(recv.getHomeDir());
        form.setUseSSL(recv.isUseSSL());
        form.setEnabled(recv.isEnabled());
        form.setCompressStream(recv.isCompressStream());
        form.setWindowSize(recv.getWindowSize());
        form.setBlockSize(recv.getBlockSize());
        form.setActiveMode(recv.getActiveMode());
        form.setConnectMode(recv.getConnectMode());
        form.setListenHost(recv.getListenHost());
        form.setListenPort(recv.getListenPort());
        form.setMaxBackLog(recv.getMaxBackLog());
        // The proxy flag is derived rather than read from the receiver: any proxy host other than
        // the empty string sets it.
        form.setUseProxy(!"".equals(recv.getProxyHost()));
        form.setProxyHost(recv.getProxyHost());
        // A port of zero or less shows as an empty field. For example, 8080 becomes "8080" and 0
        // becomes "".
        form.setProxyPort(recv.getProxyPort() > 0 ? Integer.toString(recv.getProxyPort()) : "");
        form.setProxyType(recv.getProxyType());
        form.setProxyUsername(recv.getProxyUsername());
        form.setProxyPassword(recv.getProxyPassword());
        form.setSslKeyStoreFilePath(recv.getSslKeyStoreFilePath());
        form.setSslKeyStorePassphrase(recv.getSslKeyStorePassphrase());

        form.setTimeout(recv.getTimeout());

        Collection c = recv.getHomeMappings();

        ArrayList mappings = new ArrayList();
        ReplicationSystem.HomeMappingBean bean;
        // Each mapping is copied into a new bean, so edits to the form's list don't alter the
        // receiver's own beans.
        for (Iterator i = c.iterator(); i.hasNext();)
        {
            bean = (ReplicationSystem.HomeMappingBean) i.next();
            mappings.add(new ReplicationSystem.HomeMappingBean(bean.getOBSHome(), bean.getRPSDir()));
        }
        form.setHomeMappings(mappings);

        // traffic limits
        Collection limits = recv.getTrafficLimitManager().getLimits();

        ArrayList limitBeans = new ArrayList(10);

        for (Iterator it = limits.iterator(); it.hasNext();)
        {
            TrafficLimit l = (TrafficLimit) it.next();

            // Bandwidth is divided by 1024 with integer truncation before display, so 1536000
            // shows as "1500" and 1500 shows as "1".
            limitBeans.add(new EditRecvForm.LimitBean(l.getType(), l.getStartDay(), l.getStartHour(), l.getStartMinute(),
                    l.getEndDay(), l.getEndHour(), l.getEndMinute(), Long.toString(l.getBandwidth() / 1024L)));
        }

        form.setTrafficLimits(limitBeans);

        // A fresh empty limit bean backs the row for adding a new limit.
        form.setNewTrafficLimit(new EditRecvForm.LimitBean());

        form.setRestorePointInterval(recv.getRestorePointInterval());
        form.setRetentionCustomizationPolicy(recv.getRetentionCustomizationPolicy());

        // for CRC check
        form.getCrcCheck().setEnable(recv.isCrcCheckEnabled());
        form.getCrcCheck().setHour(recv.getCrcCheckHour());
        form.getCrcCheck().setMinute(recv.getCrcCheckMinute());
    }
}
