package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.Comparators;

/**
 * A directory row in the retention listing; fullPath is used for navigation and name for display.
 */
public class ShowRecvRetentionForm$DirBean
{
    public ShowRecvRetentionForm$DirBean( String fullPath, String name)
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

    public boolean isSelected() { return this.selected;}
    public void setSelected( boolean selected) {this.selected = selected;}

    @Override
    public boolean equals( Object o)
    {
        // Two beans are equal when PATH_COMPARATOR ranks them the same.
        return Comparators.PATH_COMPARATOR.compare(this, o) == 0;
    }

    private String fullPath;
    private String name;
    private boolean selected = false;

}
