/*
 * Struts form behind the received-files page. ShowRecvFiles.listFiles fills it with the current
 * directory, the up link, the breadcrumb list and the sorted DirBean and FileBean lists. It also
 * reads back homeDir and obsHomeDir, the mapping found by an earlier listing, which reset leaves
 * in place. The beans give the page full paths, display names, selection flags and, for files, a
 * formatted size and time.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.SizeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.action.ActionForm;

public class ShowRecvFilesForm extends ActionForm
{

    public ShowRecvFilesForm()
    {
        directory = "";
        up = new ParentBean();
        parentList = new ArrayList();
        dirs = new ArrayList();
        files = new ArrayList();
        homeDir = "";
        obsHomeDir = "";
    }

    public final String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getEscDirectory()
    {
        return toUnicodeEscape(new StringBuffer(directory));
    }

    private String toUnicodeEscape(StringBuffer sBuff)
    {
        StringBuffer rs = new StringBuffer("");
        for(int i = 0; i < sBuff.length(); i++)
        {
            // Each 16-bit char is split into four nibbles. The & 0xf mask keeps each nibble in 0
            // to 15, also for chars above 0x7FFF that turn negative as a short.
            short c = (short)sBuff.charAt(i);

            rs.append("\\u");
            rs.append(hexDigit(c >> 12 & 0xf));
            rs.append(hexDigit(c >> 8 & 0xf));
            rs.append(hexDigit(c >> 4 & 0xf));
            rs.append(hexDigit(c & 0xf));
        }

        return rs.toString();
    }

    private final char hexDigit(int n)
    {
        char c[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
        };
        return n >= 0 ? c[n] : c[16 + n];
    }

    public ParentBean getUp()
    {
        return up;
    }

    public void setUp(ParentBean up)
    {
        this.up = up;
    }

    /**
     * The list getters return a new array from toArray, so changes to the returned array do not
     * reach the form's lists.
     */
    public Object[] getParentList()
    {
        return parentList.toArray();
    }

    public void setParentList(ArrayList parentList)
    {
        this.parentList = parentList;
    }

    public Object[] getFiles()
    {
        return files.toArray();
    }

    public void setFiles(ArrayList files)
    {
        this.files = files;
    }

    public Object[] getDirs()
    {
        return dirs.toArray();
    }

    public void setDirs(ArrayList dirs)
    {
        this.dirs = dirs;
    }

    /**
     * Clears the directory and the three lists but keeps up, homeDir and obsHomeDir;
     * ShowRecvFiles.listFiles reads the last two after calling reset.
     */
    public void reset()
    {
        directory = "";
        parentList.clear();
        dirs.clear();
        files.clear();
    }

    /**
     * Clears the selected flag on every directory bean and every file bean.
     */
    public void uncheck()
    {
        for(Iterator iter = dirs.iterator(); iter.hasNext();)
        {
            DirBean dir = (DirBean)iter.next();
            dir.setSelected(false);
        }

        for(Iterator iter = files.iterator(); iter.hasNext();)
        {
            FileBean file = (FileBean)iter.next();
            file.setSelected(false);
        }

    }

    public void setHomeDir(String sHomeDir) {
        homeDir = sHomeDir;
    }

    public String getHomeDir() {
        return homeDir;
    }

    public void setOBSHomeDir(String sOBSHomeDir) {
        obsHomeDir = sOBSHomeDir;
    }

    public String getOBSHomeDir() {
        return obsHomeDir;
    }

    private String directory;
    private ParentBean up;
    private ArrayList parentList;
    private ArrayList dirs;
    private ArrayList files;

    // For custom replication directory mapping
    private String homeDir;
    private String obsHomeDir;

    /**
     * One subdirectory row: fullPath is relative to the listing's home and name is the text shown.
     * Rows start unselected.
     */
    public static class DirBean
    {    
        public DirBean(String fullPath_, String name_)
        {
            selected = false;
            this.fullPath = fullPath_;
            this.name = name_;
        }

        /**
         * Gives fullPath through EncodingUtil.encode, the counterpart of the EncodingUtil.decode
         * that ShowRecvFiles.execute applies to its dir parameter.
         */
        public String getSafeFullPath()
        {
            return EncodingUtil.encode(this.fullPath);
        }

        public String getFullPath() 
        { 
            return fullPath; 
        }
        
        public void setFullPath(String value) 
        { 
            this.fullPath = value; 
        }
        
        public String getName() 
        { 
            return name; 
        }

        public void setName(String value) 
        { 
            name = value; 
        }

        public boolean isSelected() 
        { 
            return selected; 
        }

        public void setSelected(boolean value) 
        { 
            selected = value; 
        }
        
        private String fullPath;
        private String name;
        private boolean selected;
    }

    /**
     * One file row. Size and modification time are stored raw and formatted only when read.
     */
    public static class FileBean
    {
        public FileBean(String fullPath_, String name_, long size_, long lastModified_, TimeZone timezone)
        {
            selected = false;
            this.fullPath = fullPath_;
            this.name = name_;
            this.size = size_;
            this.lastModified = lastModified_;
            this.timeZone = timezone;
        }

        public String getFullPath()
        {
            return fullPath;
        }

        public void setFullPath(String value)
        {
            fullPath = value;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String value)
        {
            name = value;
        }

        public String getSize()
        {
            return SizeFormatter.format(size);
        }

        /**
         * Formats the time in the zone captured at construction with Locale.US. If that throws,
         * the overload without a zone is used, and its pattern appends the zone name.
         */
        public String getLastModified()
        {
            Date lastModifiedDate = new Date(lastModified);
            try
            {
                return DateUtil.format(lastModifiedDate, "yyyy-MM-dd HH:mm", Locale.US, 
                		timeZone);
            }
            catch(Exception e)
            {
                return DateUtil.format(lastModifiedDate, "yyyy-MM-dd HH:mm (z)", Locale.US);
            }
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean value)
        {
            selected = value;
        }

        private String fullPath;
        private String name;
        private long size;
        private long lastModified;
        private boolean selected;
        private TimeZone timeZone;
    }

    /**
     * One link in the breadcrumb, or the up link. The no-argument constructor, with empty strings,
     * gives the form its starting up link.
     */
    public static class ParentBean
    {
        public ParentBean()
        {
            fullPath = "";
            name = "";
        }

        public ParentBean(String fullPath_, String name_)
        {
            fullPath = fullPath_;
            name = name_;
        }

        public String getSafeFullPath()
        {
            return EncodingUtil.encode(fullPath);
        }

        public String getFullPath()
        {
            return fullPath;
        }

        public void setFullPath(String value)
        {
            fullPath = value;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String value)
        {
            name = value;
        }

        private String fullPath;
        private String name;
    }
}
