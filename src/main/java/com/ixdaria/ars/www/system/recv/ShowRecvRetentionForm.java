/*
 * Struts form and row beans for a receiver folder browser. An action fills in the current
 * directory, a breadcrumb list of ParentBean, an up link, DirBean folder rows and FileBean file
 * rows, plus restoration status text, and the page reads each list as an array. The no-argument
 * reset clears the per-listing fields before each fill, while status, the status and error
 * messages, the remembered home folder and disableStop are left as they are. getEscDirectory turns
 * every character of the directory into a six-character escape made of a backslash, u and four hex
 * digits.
 */
package com.ixdaria.ars.www.system.recv;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.action.ActionForm;

import com.ixdaria.ars.Comparators;
import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.SizeFormatter;

public class ShowRecvRetentionForm
    extends ActionForm
{

    public final String getDirectory() { return this.directory; }
    public void setDirectory( String directory) {
        this.directory = directory;
    }

    public final String getRestorePath() { return this.restorePath; }
    public void setRestorePath( String restorePath) {
        this.restorePath = restorePath;
    }

    public final String getRetentionPath() { return this.retentionPath; }
    public void setRetentionPath( String retentionPath) {
        this.retentionPath = retentionPath;
    }

    public final String getStatus() { return this.status; }
    public void setStatus( String status) {
        this.status = status;
    }

    /**
     * Example: the directory a/é becomes 0061, 002F and 00E9, each preceded by backslash-u.
     */
    public String getEscDirectory() {
        return toUnicodeEscape( new StringBuffer( directory));
    }

    private String toUnicodeEscape( StringBuffer buf) {

        StringBuffer output = new StringBuffer( "");

        for( int i = 0; i < buf.length(); ++i) {

            // The char is cast to short, so characters from hex 8000 upward become negative. The
            // arithmetic shifts and the % operator then give remainders from -15 to 0, which
            // hexDigit maps back by adding 16. For FFFF, the short is -1, shifting keeps it at -1,
            // % 16 gives -1, and -1 + 16 selects F.
            short high = (short) buf.charAt( i);

            output.append( "\\u");
            output.append( this.hexDigit( (high >> 12) % 16));
            output.append( this.hexDigit( (high >> 8) % 16));
            output.append( this.hexDigit( (high >> 4) % 16));
            output.append( this.hexDigit( high % 16));
        }

        return output.toString();

    }

    /**
     * Accepts values from -15 to 15; the negative ones are the remainders that toUnicodeEscape
     * gets from negative shorts.
     */
    private final char hexDigit( int x) {

        char digits[] = {
                            '0',
                            '1',
                            '2',
                            '3',
                            '4',
                            '5',
                            '6',
                            '7',
                            '8',
                            '9',
                            'A',
                            'B',
                            'C',
                            'D',
                            'E',
                            'F'
                        };

        return digits[x >= 0
                         ? x
                         : x + 16];
    }

    public ParentBean getUp() { return this.up; }
    public void setUp( ParentBean parentBean)
    {
        up = parentBean;
    }

    /**
     * Each list getter returns a new array copy of the current list for the page to iterate.
     */
    public Object[] getParentList() { return this.parentList.toArray();}
    public void setParentList( ArrayList parentList) {
        this.parentList = parentList;
    }

    public Object[] getFiles() { return this.files.toArray();}
    public void setFiles( ArrayList files) {
        this.files = files;
    }

    public Object[] getDirs() { return this.dirs.toArray();}
    public void setDirs( ArrayList dirs) {
        this.dirs = dirs;
    }

    /**
     * Clears the per-listing state before a new listing. This is a separate overload, not the
     * Struts reset(mapping, request), so Struts does not call it on its own.
     */
    public void reset()
    {
        this.directory = "";
        this.restorePath = "";
        this.retentionPath = "";
        this.parentList.clear();
        this.dirs.clear();
        uncheck();
        this.files.clear();
    }

    /**
     * Marks every row bean as not selected; the casts require dirs to hold only DirBean and files
     * to hold only FileBean.
     */
    public void uncheck()
    {
        for( Iterator iterator = dirs.iterator(); iterator.hasNext();)
        {
            DirBean dirBean = ( DirBean ) iterator.next();
            dirBean.setSelected( false);
        }
        for( Iterator iterator = files.iterator(); iterator.hasNext();)
        {
            FileBean fileBean = ( FileBean ) iterator.next();
            fileBean.setSelected( false);
        }
    }
    
    /**
     * Home folder that a previous listing resolved against; ShowRecvRetention reuses it when it is
     * non-empty and clears it at the top level.
     */
    public void setHomeDir( String dir )
    {
        this.homeDir = dir;
    }
    
    public String getHomeDir()
    {
        return this.homeDir;
    }
    
    public void setStatusMsg( String msg )
    {
        this.statusMsg = msg;
    }
    
    public String getStatusMsg()
    {
        return this.statusMsg;
    }
    
    public void setErrMsg( String msg )
    {
        this.errMsg = msg;
    }
    
    public String getErrMsg()
    {
        return this.errMsg;
    }
    
    public void setDisableStop( boolean disableStop )
    {
        this.disableStop = disableStop;
    }
    
    public boolean getDisableStop()
    {
        return this.disableStop;
    }

    private String directory = "";
    private String restorePath = "";
    private String retentionPath = "";
    private String status = "";
    private ParentBean up = new ParentBean();
    private ArrayList parentList = new ArrayList();
    private ArrayList dirs = new ArrayList();
    private ArrayList files = new ArrayList();
    private String homeDir = "";
    private String statusMsg = "";
    private String errMsg = "";
    private boolean disableStop = false;

    /**
     * One folder row: the path relative to the resolved home, the label shown for it, and a
     * selection flag.
     */
    public static class DirBean
    {
        public DirBean( String fullPath, String name)
        {
            this.fullPath = fullPath;
            this.name = name;
        }

        /**
         * Returns fullPath passed through EncodingUtil.encode; the raw value stays available from
         * getFullPath.
         */
        public String getSafeFullPath()
        {
            return EncodingUtil.encode( fullPath);
        }

        public String getFullPath() { return this.fullPath;}
        public void setFullPath( String fullPath) { this.fullPath = fullPath;}

        public String getName() { return this.name;}
        public void setName( String name) { this.name = name;}

        public boolean isSelected() { return this.selected;}
        public void setSelected( boolean selected) {this.selected = selected;}

        /**
         * Two beans count as equal when PATH_COMPARATOR returns 0 for them.
         */
        @Override
        public boolean equals( Object o)
        {
            return Comparators.PATH_COMPARATOR.compare(this, o) == 0;
        }

        private String fullPath;
        private String name;
        private boolean selected = false;

    }

    /**
     * One file row holding the raw byte size and the last-modified time in epoch milliseconds;
     * both are formatted only when the page reads them.
     */
    public static class FileBean
    {
        public FileBean( String fullPath, String name, long size, long lastModified, TimeZone timeZone)
        {
            this.fullPath = fullPath;
            this.name = name;
            this.size = size;
            this.lastModified = lastModified;
            this.timeZone = timeZone;
        }

        public String getFullPath() { return this.fullPath;}
        public void setFullPath( String fullPath) { this.fullPath = fullPath;}

        public String getName() { return this.name;}
        public void setName( String name) { this.name = name;}

        public String getSize() { return SizeFormatter.format( this.size);}

        /**
         * Formats the time in the bean's time zone. If that call throws for any reason, it falls
         * back to the default-zone format with the zone name appended in parentheses.
         */
        public String getLastModified() {
            Date lastDate = new Date( lastModified);
            String date = "";

            try {

                date = DateUtil.format( lastDate, "yyyy-MM-dd HH:mm", Locale.US, timeZone);
            }
            catch( Exception e)
            {
                date = DateUtil.format( lastDate, "yyyy-MM-dd HH:mm (z)", Locale.US);
            }

            return date;
        }

        public boolean isSelected() { return this.selected;}
        public void setSelected( boolean selected) {this.selected = selected;}

        @Override
        public boolean equals( Object o)
        {
            return Comparators.PATH_COMPARATOR.compare(this, o) == 0;
        }

        private String fullPath;
        private String name;
        private long size;
        private long lastModified;
        private boolean selected = false;
        private TimeZone timeZone;

    }

    /**
     * Breadcrumb or up-link target. The no-argument constructor leaves the path and name empty,
     * which is what a new form's up field holds.
     */
    public static class ParentBean
    {
        public ParentBean() {}

        public ParentBean( String fullPath, String name)
        {
            this.fullPath = fullPath;
            this.name = name;
        }

        public String getSafeFullPath()
        {
            return EncodingUtil.encode( fullPath);
        }

        public String getFullPath() { return this.fullPath;}
        public void setFullPath( String fullPath) { this.fullPath = fullPath;}

        public String getName() { return this.name;}
        public void setName( String name) { this.name = name;}

        private String fullPath = "";
        private String name = "";
    }
}
