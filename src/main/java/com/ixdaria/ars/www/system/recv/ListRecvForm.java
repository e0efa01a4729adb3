package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.ServerContext;

import org.apache.struts.action.ActionForm;

/**
 * Form of the receiver list: the receivers to show and the one to remove.
 */
public class ListRecvForm extends ActionForm
{
    private String removeReceiver = "";

    public String getRemoveReceiver() { return removeReceiver; }
    public void setRemoveReceiver(String removeReceiver) { this.removeReceiver = removeReceiver; }

    public Object[] getReceivers()
    {
        return ServerContext.getServerConfig().getReceivers().toArray();
    }
}
