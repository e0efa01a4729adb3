/*
 * Struts action that lists the timestamped retention folders a replication receiver keeps on disk.
 * It requires a logged-on system session that holds a receiver. It copies the progress of any
 * restoration thread stored in the session onto the form. It then resolves the on-disk folder for
 * the requested directory, either through the receiver's home mappings or the default files
 * folder, and fills a ShowRecvRetentionForm with the matching folder entries, a breadcrumb list of
 * ancestors and an up link. Paths are encoded with RecvUtil when they are mapped onto disk and
 * decoded again when they are shown.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationSystem;
import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.ars.PathStack;
import com.ixdaria.ars.LinkedPathStack;
import com.ixdaria.ars.StringUtil;
import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.Comparators;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.MessageResolver;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowRecvRetention
    extends StrutsAction
    implements SystemAction
{

    public ActionForward execute( ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        
        // Without the system logon marker in the session, the user is sent back to the logon page
        // instead of seeing receiver data.
        if( session.getAttribute("SYSTEM_SESSION_KEY") == null)
        {
            return forwardWithLanguage( mapping, "system-logon", request, response);
        }
        
        // The receiver chosen earlier in the session is also required; if it is missing, the user
        // goes to logon as well.
        ReplicationReceiver receiver = (ReplicationReceiver)session.getAttribute( "RECEIVER_SESSION_KEY");
        if (receiver == null) {
            return forwardWithLanguage( mapping, "system-logon", request, response);
        }
        
        Logger logger = ServerContext.getInstance().getLogger();
        try {
            ShowRecvRetentionForm showRecvRetentionForm = (ShowRecvRetentionForm)form;
            
            // A restoration running in the background is kept in the session. Its status is copied
            // onto the form on each request so the page can show progress.
            RecvRetentionRestore retention = (RecvRetentionRestore)session.getAttribute( "restoration_thread");
            if( retention != null )
            {
                showRecvRetentionForm.setStatus( retention.getStatus());
                // The message is cleared first, so a finished restoration, or a stage other than 1
                // or 2, leaves the message empty.
                showRecvRetentionForm.setStatusMsg( "");
                if( !retention.isFinish() )
                {
                    String statusMsg = "";
                    switch( retention.getStage() )
                    {
                        case 1 : // restoring
                            statusMsg = MessageResolver.getMessage( request,
                                                           "jsp.system.recv.showRecvRetention.jsp.RestoringDir",
                                                           retention.getProcessingDir());
                            break;
                        case 2 : // cleaning
                            statusMsg = MessageResolver.getMessage( request,
                                                           "jsp.system.recv.showRecvRetention.jsp.CleaningDir",
                                                           retention.getProcessingDir());
                            // During cleaning the page's stop control is disabled; stage 1 does
                            // not touch this flag.
                            showRecvRetentionForm.setDisableStop( true );
                            break;
                            
                    }

                    showRecvRetentionForm.setStatusMsg( statusMsg);
                }
                else
                {
                    // Once the thread has finished, it is dropped from the session, so the next
                    // request shows no status. This request still shows the final status set
                    // above.
                    session.removeAttribute("restoration_thread");
                }
            }
            
            
            // The listing always starts at the top level, because an empty directory is passed.
            loadDirectory( receiver, showRecvRetentionForm, "");
            return forwardWithLanguage( mapping, "success", request, response);
        }
        catch( Exception e)
        {
            // Any failure while building the page is logged and routed to the failure view rather
            // than thrown to the container.
            logger.log( e);
            return forwardWithLanguage( mapping, "failure", request, response);
        }
    }

    /**
     * Fills the form for one directory. It clears the previous results, works out the on-disk
     * folder that stores dir, lists that folder's timestamped subfolders plus a Current entry, and
     * sets the breadcrumb list and the up link. An empty dir means the top level.
     */
    private void loadDirectory( ReplicationReceiver receiver,
                                ShowRecvRetentionForm showRecvRetentionForm,
                                String dir)
    {
        showRecvRetentionForm.reset();
        showRecvRetentionForm.setDirectory( dir);

        // create directory bean array
        ArrayList dirBeanList = new ArrayList();

        String receiverHome = StringUtil.rTrim( receiver.getHomeDir(), File.separator);
        ReplicatedPathInfo pathInfo = null;
        
        // At the top level, any home folder remembered from an earlier listing is discarded, so
        // resolution starts again from the receiver's mappings.
        if( dir.length() == 0 )
        {
            showRecvRetentionForm.setHomeDir( "");
        }
        
        // A remembered home is reused by appending dir to it, which skips the mapping lookup.
        if( showRecvRetentionForm.getHomeDir().length() > 0 )
        {
            pathInfo = new ReplicatedPathInfo();
            pathInfo.setHomeDir( showRecvRetentionForm.getHomeDir());
            pathInfo.setReplicatedPath( showRecvRetentionForm.getHomeDir() + File.separator + dir);
        }
        else
        {
            pathInfo = resolveReplicatedPath( receiver, dir);
        }

        String path = pathInfo.getReplicatedPath();
        
        // The form remembers a home only when it differs from the default files folder. If the
        // folder it leads to does not exist, the remembered home is cleared and the path is
        // resolved again.
        if( !pathInfo.getHomeDir().equals( receiver.getHomeDir() + File.separator + "files"))
        {
            showRecvRetentionForm.setHomeDir( pathInfo.getHomeDir());
            
            if( !( new File( path).exists()) )
            {
                showRecvRetentionForm.setHomeDir( "");
                pathInfo = resolveReplicatedPath( receiver, dir);
                path = pathInfo.getReplicatedPath();
            }
        }

        FolderIterator iter = FolderIterator.getInstance( path);
        try
        {
            while( iter.hasNext() )
            {
                String filename = (String)iter.next();

                // create file object
                File file = new File( path, filename);

                String homeDir = pathInfo.getHomeDir();

                // The home gets a trailing separator so that the substring below starts just after
                // it. For example, with home /r/files and entry /r/files/x, the relative path
                // becomes x.
                if( !homeDir.endsWith( File.separator ) )
                {
                    homeDir += File.separator;
                }

                int startPosition = homeDir.length();

                // Both the path relative to the home and the entry name are decoded with RecvUtil,
                // the counterpart of the encodePath used when resolving default-folder paths.
                String newDir = RecvUtil.decodePath( file.getPath().substring( startPosition ) );
                String name = RecvUtil.decodePath( file.getName() );

                // only process directory
                if ( file.isDirectory())
                {
                    
                    // A Windows drive letter such as C: gets a trailing backslash so that it names
                    // the drive root.
                    if( name.length() == 2 && name.charAt( 1 ) == ':' ) //windows drive letter write C: as C:\
                    {   
                        newDir += "\\";
                        name += "\\";
                    }

                    // An empty decoded name falls back to the full relative path, so the entry
                    // still has a label.
                    if( name == null || name.equals("") ) {
                        name = newDir;
                    }

                    // add directory bean
                    ShowRecvRetentionForm.DirBean dirBean =
                        new ShowRecvRetentionForm.DirBean( newDir, name);

                    // add the bean only for timestamped retention folders
                    if( name.matches( "\\d{4}(-\\d{2}){5}" ) )
                    {
                        // The pattern needs four digits followed by exactly five groups of a dash
                        // and two digits, the shape dddd-dd-dd-dd-dd-dd. Folders named any other
                        // way are left out, including those that the drive-letter or empty-name
                        // cases above rewrote.
                        dirBeanList.add( dirBean);
                    }
                }
                
            }
        }
        finally
        {
            // The iterator is closed even if listing or decoding throws.
            iter.close();
        }
       
        // A synthetic Current entry is always offered next to the retention folders and is sorted
        // along with them.
        dirBeanList.add( new ShowRecvRetentionForm.DirBean( "Current", "Current"));

        Collections.sort( dirBeanList, Comparators.DIR_COMPARATOR);

        // add the sorted directory bean array
        showRecvRetentionForm.setDirs( dirBeanList);

        // create parent list
        ArrayList parentList = buildParentList( dir);

        // add the parent list
      
        showRecvRetentionForm.setParentList( parentList);
        // The up link is built from PathUtil's parent of dir and uses dir's own name as its label.
        String parentDir = PathUtil.getParent( dir);
        String parentName = PathUtil.getName(dir);

        showRecvRetentionForm.setUp(
            new ShowRecvRetentionForm.ParentBean( parentDir, parentName) );
    }

    // --- create parent list
    private ArrayList buildParentList( String dir)
    {
        // Builds breadcrumb entries running from the outermost ancestor down to dir itself. Each
        // entry holds the full path and only the segment that it adds.
        ArrayList parentList = new ArrayList();

        // parent list is empty
        if( dir == null || dir.equals( "")) {
            return parentList;
        }

        // in Windows only, handle drive letter
        if( dir.length() == 2 && dir.charAt( 1) == ':') {
            dir += "\\";
        }
        
        PathStack dirStack = new LinkedPathStack();
        dirStack.push( dir);

        String parentDir = PathUtil.getParent( dir);

        // Every ancestor is pushed until PathUtil.getParent returns null, so the stack holds dir
        // and its whole chain of parents.
        while( parentDir != null) {
            dirStack.push( parentDir);
            parentDir = PathUtil.getParent( parentDir);
        }

        // The name arithmetic relies on each popped path extending the one before it, outermost
        // first. If the pops yield /, /a and /a/b, the names are /, a and b. After /, the start
        // stays at 1 because that path already ends in a slash. After /a, the start moves to 3 to
        // skip the separator.
        int startPosition = 0;
        parentDir = dirStack.pop();
        while( parentDir != null) {

            String name = parentDir.substring( startPosition);
    
            ShowRecvRetentionForm.ParentBean parent = new ShowRecvRetentionForm.ParentBean( parentDir, name);
            parentList.add( parent);
            startPosition = parentDir.length();

            if( !parentDir.endsWith( "/") && !parentDir.endsWith( "\\")) {
                startPosition++;
            }

            parentDir = dirStack.pop();
        }
        
        return parentList;
    }

    /**
     * Get a replication path mapping to the ofs path.
     * 
     * @param dir The ofs directory to which will be mapped to replication directory.
     * @return ReplicatedPathInfo object.
     */
    private ReplicatedPathInfo resolveReplicatedPath( ReplicationReceiver receiver, String dir)
    {
        boolean isObsDir = false;               // if the dir parameter is an obs directory (under an obs home directory).
        
        String path = receiver.getHomeDir();
        String obsHome = "";                    // obs home directory of dir parameter
        String obsPath = "";
        ReplicatedPathInfo pathInfo = new ReplicatedPathInfo();

        // if dir is an obs directory.
        if( dir != null && dir.length() > 0 )
        {
            // The first mapping whose OBS home contains dir wins; its RPS folder replaces the
            // receiver home as the base path.
            Iterator iter = receiver.getHomeMappings().iterator();

            while( iter.hasNext() )
            {
                ReplicationSystem.HomeMappingBean bean = (ReplicationSystem.HomeMappingBean)iter.next();
                                
                if( bean.isUnderOBSHome( dir ) )
                {
                    path = bean.getRPSDir();
                    obsHome = bean.getOBSHome();
                    
                    isObsDir = true;
                    
                    break;
                }
            }
        }

        // A mapping with an empty OBS home counts as no match, so dir falls through to the default
        // files folder.
        if( isObsDir && obsHome.length() > 0 )
        {
            // dir is an obs directory.
            pathInfo.setHomeDir( path );

            // find out whether '/' or '\' is used to separate dir names.
            char separator = PathUtil.getSeparator( dir );

            String sepChar = (separator == '/' ? "/" : "\\");

            // The leading slash is trimmed and the separators are made local before the OBS home's
            // length is cut off.
            dir = StringUtil.lTrim( dir, "/");

            // convert the separator to the local one.
            if( !sepChar.equals( File.separator ) )
            {
                dir = StringUtil.replace( dir, sepChar, File.separator);
            }

            obsPath = StringUtil.rTrim( obsHome, File.separator); //remove the last File separator

            // Worked case with / as the local separator: OBS home /data/ becomes /data (length 5),
            // and dir /data/x becomes data/x. Cutting 5 characters leaves x, which gives the RPS
            // folder plus /x. When dir is the OBS home itself, nothing is appended and the RPS
            // folder is returned.
            if( obsPath.length() < dir.length() )
            {
                path = path +
                       File.separator +
                       dir.substring( obsPath.length() );
            }
        }
        else
        { 

            String defaultHomeDir = receiver.getHomeDir() + 
                                    File.separator + 
                                    "files";

            // In the default case everything lives under the receiver home's files folder, and an
            // empty or null dir maps to that folder itself.
            pathInfo.setHomeDir( defaultHomeDir);
            if( dir == null || "".equals(dir) )
            {
                pathInfo.setReplicatedPath( defaultHomeDir );
                return pathInfo;
            }
            
            // Unlike the mapped case, the directory is encoded with RecvUtil before it is joined,
            // which is why listings decode the entry names.
            String encDir = RecvUtil.encodePath( dir);

            // find out whether '/' or '\' is used to separate dir names.
            char separator = PathUtil.getSeparator( encDir );

            String sepChar = (separator == '/' ? "/" : "\\");

            dir = StringUtil.lTrim( encDir, "/");

            // convert the separator to the local one.
            if( !sepChar.equals( File.separator ) )
            {
                dir = StringUtil.replace( dir, sepChar, File.separator);
            }

            path = defaultHomeDir +
                   File.separator +
                   dir;
        }
       
        pathInfo.setReplicatedPath( path );
        return pathInfo;      
    }

    /**
     * Pairs the home folder a path was resolved against with the full on-disk path; both start
     * empty. The home is what the listing code strips from entry paths to get display paths.
     */
    class ReplicatedPathInfo
    {
        private String homeDir;
        private String replicatedPath;

        ReplicatedPathInfo()
        {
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
}
