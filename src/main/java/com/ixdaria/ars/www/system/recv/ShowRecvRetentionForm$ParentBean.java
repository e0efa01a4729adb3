package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.EncodingUtil;

/**
 * A breadcrumb entry. Fields default to empty strings, so the form's initial "up" bean renders as
 * blank.
 */
public class ShowRecvRetentionForm$ParentBean
{
    public ShowRecvRetentionForm$ParentBean() {}

    public ShowRecvRetentionForm$ParentBean( String fullPath, String name)
    {
        this.fullPath = fullPath;
        this.name = name;
    }

    public String getSafeFullPath()
    {
        // Encoded form of the path for use in page links.
        return EncodingUtil.encode( fullPath);
    }

    public String getFullPath() { return this.fullPath;}
    public void setFullPath( String fullPath) { this.fullPath = fullPath;}

    public String getName() { return this.name;}
    public void setName( String name) { this.name = name;}

    private String fullPath = "";
    private String name = "";
}
