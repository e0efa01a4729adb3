package com.ixdaria.ars.www.system.recv;

/**
 * Pairs the home directory that a listing is relative to with the full local path to list. Both
 * start as empty strings, not null.
 */
class ShowRecvRetention$ReplicatedPathInfo
{
    private String homeDir;
    private String replicatedPath;
    final ShowRecvRetention retention;
    
    ShowRecvRetention$ReplicatedPathInfo( ShowRecvRetention retention)
    {
        this.retention = retention;
        homeDir = "";
        replicatedPath = "";
    }
    
    public void setHomeDir( String dir)
    {
        homeDir = dir;
    }
    
    public void setReplicatedPath( String path)
    {
        replicatedPath = path;
    }
    
    public String getHomeDir()
    {
        return homeDir;
    }
    
    public String getReplicatedPath()
    {
        return replicatedPath;
    }
}
