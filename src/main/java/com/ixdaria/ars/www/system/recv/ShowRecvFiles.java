/*
 * Lists one directory of a replication receiver's store and fills a ShowRecvFilesForm with its
 * subdirectories, files, breadcrumb trail and up link. execute checks the session, picks the
 * directory from the request or the form, and calls listFiles. listFiles maps the client path to a
 * directory on disk, either through a home mapping whose OBS home covers the path or under the
 * receiver's files folder. The form's homeDir and obsHomeDir survive reset, so a mapping found by
 * one listing is reused by the next call with the same form while the path stays under that OBS
 * home. Any exception, including a path that resolves outside its home, ends in the failure
 * forward.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationConfig;
import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.afc.net.rps.ReplicationSystem.HomeMappingBean;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.ars.EncodingUtil;
import com.ixdaria.ars.LinkedPathStack;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.PathStack;
import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.StringUtil;
import com.ixdaria.ars.Comparators;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowRecvFiles extends StrutsAction implements SystemAction
{

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        // A missing system logon or a missing receiver sends the user to the logon page, not to
        // the failure forward.
        if(session.getAttribute("SYSTEM_SESSION_KEY") == null)
            return forwardWithLanguage(mapping, "system-logon", request, response);
        ReplicationReceiver receiver = (ReplicationReceiver)session.getAttribute("RECEIVER_SESSION_KEY");
        if(receiver == null)
            return forwardWithLanguage(mapping, "system-logon", request, response);
        Logger logger = ServerContext.getInstance().getLogger();
        try
        {
            ShowRecvFilesForm rfForm = (ShowRecvFilesForm)form;
            String sHome = request.getParameter("home");
            String sDir = request.getParameter("dir");
            // A non-empty home parameter wins and lists the top level. Otherwise a dir parameter
            // is decoded with EncodingUtil.decode, read as UTF-8 and listed. With neither, the
            // directory the form already holds is listed again.
            if(sHome != null && !sHome.equals(""))
                listFiles(receiver, rfForm, "");
            else
            if(sDir != null)
                listFiles(receiver, rfForm, new String(EncodingUtil.decode(sDir), "UTF8"));
            else
                listFiles(receiver, rfForm, rfForm.getDirectory());
            return forwardWithLanguage(mapping, "success", request, response);
        }
        catch(Exception e)
        {
            // Any exception is logged here and the failure forward is returned; this includes the
            // IllegalArgumentException listFiles throws for a path outside its home.
            logger.log(e);
        }
        return forwardWithLanguage(mapping, "failure", request, response);
    }

    /**
     * Fills the form for sDir, a client-side path that is "" for the top level. The method
     * resolves sDir to a directory on disk, checks that the directory lies under its home, lists
     * it, and builds the breadcrumb and up link. form.setDirectory keeps the path as the client
     * sent it, before any OBS home prefix is cut.
     */
    private void listFiles(ReplicationReceiver receiver, ShowRecvFilesForm form, String sDir)
    {
        // reset clears the directory and the lists but not homeDir or obsHomeDir, which the steps
        // below read.
        form.reset();
        form.setDirectory(sDir);
        ArrayList vDirs = new ArrayList();
        ArrayList vFiles = new ArrayList();
       String sReplicatedPath = null;
       ReplicatedPathInfo pathInfo = null;

         // At the top level, or at any path the stored OBS home starts with (the OBS home itself
         // or an ancestor of it), the remembered mapping is dropped so the path is resolved
         // afresh.
         if(sDir.length() == 0 || form.getOBSHomeDir().startsWith(sDir))
         {
             form.setHomeDir("");
             form.setOBSHomeDir("");
         }

         // Below the stored OBS home, the prefix and one separator are cut, so sDir becomes
         // relative to the mapped RPS directory: with '/' as separator, OBS home /data and sDir
         // /data/x give x.
         if(form.getOBSHomeDir().length() > 0 && sDir.startsWith(form.getOBSHomeDir() + File.separator))
             sDir = sDir.substring(form.getOBSHomeDir().length() + 1); 

        // A remembered home skips the mapping search, and sDir is appended to it directly.
        if(form.getHomeDir().length() > 0)
        {
            pathInfo = new ReplicatedPathInfo();
            pathInfo.setHomeDir(form.getHomeDir());
            pathInfo.setReplicatedPath(form.getHomeDir() + File.separator + sDir);
        }
        else
            pathInfo = resolveReplicatedPath(receiver, sDir, form);
        
        sReplicatedPath = pathInfo.getReplicatedPath();
        // For a mapped home, the home is remembered in the form. If the path built from it does
        // not exist, the mapping is dropped and the path is resolved again from sDir.
        if (!pathInfo.getHomeDir().equals(receiver.getHomeDir() + File.separator + "files"))
        {
        form.setHomeDir(pathInfo.getHomeDir());
                File file0 = new File(sReplicatedPath);
                if (!file0.exists())
                {
                	form.setHomeDir("");
                	form.setOBSHomeDir("");
                    pathInfo = resolveReplicatedPath(receiver, sDir, form);
                    sReplicatedPath = pathInfo.getReplicatedPath();
                }
        }
        
        // Canonical paths are compared, so .. segments or links that lead out of the home fail
        // this check. The exception reaches execute and gives the failure forward.
        if (!isUnderDir(sReplicatedPath, pathInfo.getHomeDir()))
            throw new IllegalArgumentException("Directory is outside of the home directory: " + sDir);

        // The iterator is closed in the finally block even when building a bean throws.
        FolderIterator iter = FolderIterator.getInstance(sReplicatedPath);
        try
        {
            while(iter.hasNext())
            {
                String sFileName = (String)iter.next();
                File file = new File(sReplicatedPath, sFileName);
                // Each entry's full path is its path relative to the home: the home and one
                // separator are cut off, then the rest is decoded for display like the name.
                String sPath = pathInfo.getHomeDir();
                if(!sPath.endsWith(File.separator))
                    sPath += File.separator;

                int iPathOffset = sPath.length();
                String sFullPath = decodeFileName(file.getPath().substring(iPathOffset));
                String sName = decodeFileName(file.getName());
                if(file.isDirectory())
                {
                	// A two-character name ending in ':', such as C:, gets a trailing backslash in
                	// both its path and its name.
                	if ((sName.length() == 2) && (sName.charAt(1) == ':'))
                	{
                		sFullPath += "\\"; 
                		sName += "\\";
                	}
                    // An entry with an empty name is shown by its full path instead.
                    if(sName == null || sName.equals(""))
                        sName = sFullPath;
                    vDirs.add(new ShowRecvFilesForm.DirBean(sFullPath, sName));
                } else
                {
                    long lSize = file.length();
                    long lLastModified = file.lastModified();
                    // Files capture the server's default time zone, which FileBean uses when it
                    // formats the modification time.
                    TimeZone timezone = TimeZone.getDefault();
                    vFiles.add(new ShowRecvFilesForm.FileBean(sFullPath, sName, lSize, lLastModified, timezone));
                }
            }
        }
        finally
        {
            iter.close();
        }
        // Both lists are ordered by Comparators.NAME_ORDER before they are handed to the form.
        Collections.sort(vDirs, Comparators.NAME_ORDER);
        Collections.sort(vFiles, Comparators.NAME_ORDER);
        form.setDirs(vDirs);
        form.setFiles(vFiles);
        // Path elements of the current directory
        String sParent = "";
        String parentDirectory = sDir;
        // The breadcrumb uses the client path, so the OBS home prefix is put back unless sDir
        // already is or lies below it.
        if( form.getOBSHomeDir().length()>0 && !(sDir + File.separator).startsWith(form.getOBSHomeDir() + File.separator) )
        {
        	parentDirectory = form.getOBSHomeDir() + File.separator + sDir;
        }
        form.setParentList(buildParentList(parentDirectory));
        // Parent of the current directory, keeping a leading job folder
        String rootFolder = "";
        int slashIdx = sDir.indexOf(File.separator);
        // A first segment of four digits followed by five dash-separated pairs of digits counts as
        // a job folder. It is set aside, the parent is taken of the rest, and the job folder is
        // put back in front, so the up link stays inside the job folder.
        if ( slashIdx > 0 && sDir.length() > slashIdx )
        {
        	rootFolder = sDir.substring(0, slashIdx);
	        String JOB_PATTERN = "\\d{4}(-\\d{2}){5}";
	        if(rootFolder.matches(JOB_PATTERN))
	        {
	        	sDir = sDir.substring(slashIdx + 1);
	        }
	        else
	        {
	        	rootFolder = "";
	        }
        }
        sParent = PathUtil.getParent(sDir);
        // When PathUtil.getParent returns null, no job folder is prefixed and the up link gets a
        // null path.
        if(sParent!=null && rootFolder.length()>0)
        {
        	sParent = rootFolder + File.separator + sParent;
        }
        form.setUp(new ShowRecvFilesForm.ParentBean(sParent, PathUtil.getName(sDir)));
    }
    /**
     * Returns true when sPath is sBaseDir itself or lies below it, comparing canonical paths. The
     * separator added to the base stops a sibling that only shares the prefix: base /r/files does
     * not contain /r/files2. An IOException during canonicalization counts as outside.
     */
    private boolean isUnderDir(String sPath, String sBaseDir)
    {
        try
        {
            String sBase = new File(sBaseDir).getCanonicalPath();
            String sTarget = new File(sPath).getCanonicalPath();
            if(sTarget.equals(sBase))
                return true;
            return sTarget.startsWith(sBase.endsWith(File.separator) ? sBase : sBase + File.separator);
        }
        catch(IOException e)
        {
            return false;
        }
    }

    /**
     * Builds the breadcrumb for sDir, root first; each entry holds the full path to link and the
     * segment to show. A null or empty sDir gives an empty list, and a bare C: becomes C:\ so that
     * it has a root. A leading job folder is cut off, listed as the first crumb, and put back in
     * front of each later crumb's path.
     */
    private ArrayList buildParentList(String sDir)
    {
        ArrayList vParents = new ArrayList();
        if(sDir == null || sDir.equals(""))
            return vParents;
        if ((sDir.length() == 2) && (sDir.charAt(1) == ':'))
        	sDir += "\\"; 
        String rootFolder = "";
        int slashIdx = sDir.indexOf(File.separator);
        if ( slashIdx > 0 && sDir.length() > slashIdx )
        {
        	rootFolder = sDir.substring(0, slashIdx);
	        String JOB_PATTERN = "\\d{4}(-\\d{2}){5}";
	        if(rootFolder.matches(JOB_PATTERN))
	        {
	        	sDir = sDir.substring(slashIdx + 1);
	        }
	        else
	        {
	        	rootFolder = "";
	        }
        }
        PathStack stack = new LinkedPathStack();
        String sPath;
        // Pushes sDir and then each ancestor from PathUtil.getParent until it returns null, so the
        // root ends up on top of the stack.
        for(stack.push(sDir); (sPath = PathUtil.getParent(sDir)) != null; stack.push(sDir))
            sDir = sPath;

        int iOffset = 0;
        if(rootFolder.length()>0){
        	ShowRecvFilesForm.ParentBean entry = new ShowRecvFilesForm.ParentBean(rootFolder, rootFolder);
        	vParents.add(entry);
        }
        // Popping runs from the root down and ends when pop returns null. Each name is the text
        // after the previous crumb plus a separator, unless that crumb already ends in one:
        // popping C:\, C:\a and C:\a\b uses offsets 0, 3 and 5 and gives names C:\, a and b.
        while((sPath = stack.pop()) != null) 
        {
            String sName = sPath.substring(iOffset);
            String sFullPath = sPath;
            if(rootFolder.length()>0){
            	sFullPath = rootFolder + File.separator + sPath;
            }
            ShowRecvFilesForm.ParentBean entry = new ShowRecvFilesForm.ParentBean(sFullPath, sName);
            vParents.add(entry);
            iOffset = sPath.length();
            if(!sPath.endsWith("/") && !sPath.endsWith("\\"))
                iOffset++;
        }
        return vParents;
    }

    /**
     * Maps a client path to a home and a directory on disk. A leading job folder is left out when
     * the path is matched against the receiver's home mappings. The first mapping whose OBS home
     * covers the path gives its RPS directory as the home, and the OBS home is stored in the form
     * for listFiles. With no match, the home is the receiver's files folder and the encoded path
     * is placed under it.
     */
    private ReplicatedPathInfo resolveReplicatedPath (ReplicationReceiver receiver, String path, ShowRecvFilesForm form)
   {
       String replicatedPath = null;
       boolean bMapToUserHome = false;
       String sPath = "";
       String obsHomeDir = "";
       String sFirstSubDir = "";
       String pathWithoutJob = "";
       String sHomeDir;

       ReplicatedPathInfo rpInfo = new ReplicatedPathInfo();

       sHomeDir = receiver.getHomeDir();
       if(path != null && path.length() > 0)
       {
           pathWithoutJob = path;
           int slashIdx = path.indexOf(File.separator);
           // sFirstSubDir and sPath are set only when the path has a separator after its first
           // character; sPath is the path without a job folder.
           if ( slashIdx > 0 )
           {
               sFirstSubDir = path.substring(0, slashIdx);

               String JOB_PATTERN = "\\d{4}(-\\d{2}){5}";
               if(sFirstSubDir.matches(JOB_PATTERN) && path.length() > slashIdx)
               {
                   pathWithoutJob = pathWithoutJob.substring(slashIdx + 1);
               }
               sPath = pathWithoutJob;
           }
           char obsSeparator = File.separatorChar;
           boolean bFirstTime = true;
           for (Iterator iterator = receiver.getHomeMappings().iterator(); iterator.hasNext();)
           {
               HomeMappingBean hmBean = (HomeMappingBean) iterator.next();

               if(ReplicationConfig.DEBUG){
            	   ServerContext.getInstance().getLogger().log("[ShowRecvFiles] Path Without job = " +  pathWithoutJob + ", obs home = " + hmBean.getOBSHome() + " bFirstTime = " + bFirstTime);
               }

               // The separator of the first mapping's OBS home is used for every mapping, and the
               // path is rewritten with it once before any matching.
               if(bFirstTime)
               {
                   obsSeparator = PathUtil.getSeparator(hmBean.getOBSHome());
                   bFirstTime = false;
                   if(obsSeparator != File.separatorChar)
                   {
                       // path without job - replace all the separators with OBS Separator
                       pathWithoutJob = pathWithoutJob.replace(File.separatorChar, obsSeparator);
                   }

                   if(ReplicationConfig.DEBUG){
                	   ServerContext.getInstance().getLogger().log("[ShowRecvFiles] Path Without job = " +  pathWithoutJob + ", obs home = " + hmBean.getOBSHome() + ", OBS Separator = " + obsSeparator);
                   }
               }

               // The first mapping that covers the path wins, and the mappings after it are not
               // checked.
               if (hmBean.isUnderOBSHome(pathWithoutJob))
               {
                   if(ReplicationConfig.DEBUG){
                       ServerContext.getInstance().getLogger().log("[ShowRecvFiles] " + pathWithoutJob + " is under obs home " + hmBean.getOBSHome() + ", OBS Separator = " + obsSeparator);
                   }    
                   sHomeDir = hmBean.getRPSDir();
                   bMapToUserHome = true;
                   obsHomeDir = hmBean.getOBSHome();
                   break;
               }
           }
       }
       if(ReplicationConfig.DEBUG){
           ServerContext.getInstance().getLogger().log("[ShowRecvFiles]  map user home = " + bMapToUserHome + ", obs home = " + obsHomeDir);
       }

       //Map to user home
       if(bMapToUserHome && obsHomeDir.length() > 0)
       {
           rpInfo.setHomeDir(sHomeDir);

           // The separator found in the path is swapped for the local one, so the result can be
           // appended to the RPS directory.
           String sObsSeparator =  PathUtil.getSeparator(path) == '/' ? "/" : "\\";

           String sPathToMove = StringUtil.lTrim(path, "/");
           if(!sObsSeparator.equals(File.separator))
               sPathToMove = StringUtil.replace(sPathToMove, sObsSeparator, File.separator);

           obsHomeDir = StringUtil.rTrim(obsHomeDir, File.separator);

           form.setOBSHomeDir(obsHomeDir);
           if(ReplicationConfig.DEBUG){
            ServerContext.getInstance().getLogger().log("[ShowRecvFiles] obs home = " + obsHomeDir + ", sPath = " + sPathToMove);        
           }
           // A path no longer than the OBS home lists the RPS directory itself. Otherwise the OBS
           // home's length is cut from the front. With a first segment, that segment is kept as a
           // folder and the cut applies to the path after it; without one, the cut applies to the
           // whole trimmed path.
           if(obsHomeDir.length() >= sPathToMove.length())
        	   replicatedPath = sHomeDir; 
           else if(sFirstSubDir.length() > 0 && sPath.length() > 0)
               replicatedPath = sHomeDir + File.separator + sFirstSubDir +  File.separator + sPath.substring(obsHomeDir.length());
           else
               replicatedPath = sHomeDir + File.separator + sPathToMove.substring(obsHomeDir.length());
       }
       else
       {
           // Not mapped: escape the path under the default "files" directory
           if(ReplicationConfig.DEBUG){
            ServerContext.getInstance().getLogger().log("[ShowRecvFiles] not map home");
           }
           sHomeDir = sHomeDir + File.separator + "files";
           rpInfo.setHomeDir(sHomeDir);

           // A null or empty path lists the files folder itself and skips encoding.
           if(path == null || "".equals(path))
           {
               replicatedPath = sHomeDir;
               rpInfo.setReplicatedPath(replicatedPath);
               return rpInfo;
           }

           path = RecvUtil.encodePath(path);
           
           String sObsSeparator =  PathUtil.getSeparator(path) == '/' ? "/" : "\\";
           String sPathToMove = StringUtil.lTrim(path, "/");

           if(!sObsSeparator.equals(File.separator))
               sPathToMove = StringUtil.replace(sPathToMove, sObsSeparator, File.separator);

           replicatedPath = sHomeDir + File.separator + sPathToMove;
       }

       rpInfo.setReplicatedPath(replicatedPath);

       return rpInfo;
   }

    // Decodes an escaped '%' (%25) and ':' (%3A) in a file name for display
    private String decodeFileName(String sData)
    {
        StringBuffer tmp = new StringBuffer(sData.length());
        int i = 0;
        while(sData != null && i < sData.length()) 
        {
            char c = sData.charAt(i);
            // Only %25 and %3A are decoded; any other '%' is copied and the characters after it
            // are read as usual. So C%3A gives C:, and 50%2, too short to decode, stays 50%2
            // through the catch below.
            if(c == '%')
            {
                try
                {
                    char c1 = sData.charAt(i + 1);
                    char c2 = sData.charAt(i + 2);
                    if(c1 == '2' && c2 == '5')
                    {
                        tmp.append('%');
                        // Together with the i++ at the end of the loop, this skips the two hex
                        // digits.
                        i += 2;
                    } else
                    if(c1 == '3' && c2 == 'A')
                    {
                        tmp.append(':');
                        i += 2;
                    } else
                    {
                        tmp.append(c);
                    }
                }
                catch(StringIndexOutOfBoundsException e)
                {
                    tmp.append(c);
                }
            } else
            {
                tmp.append(c);
            }
            i++;
        }
        return tmp.toString();
    }

    /**
     * Result of resolving a path: homeDir is the root the listing must stay under, and
     * replicatedPath is the directory to list. Both start as empty strings.
     */
    class ReplicatedPathInfo
    {
    	private String homeDir = "";
        private String replicatedPath = "";
        public void setHomeDir(String dir_) { homeDir = dir_; }
        public void setReplicatedPath(String path_) { replicatedPath = path_; }
        public String getHomeDir() { return homeDir; }
        public String getReplicatedPath() { return replicatedPath; }
    }
}
