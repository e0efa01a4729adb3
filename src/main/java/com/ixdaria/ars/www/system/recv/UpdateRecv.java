/*
 * Saves the receiver settings edited on the form into the receiver held in the session, then
 * writes the server config. execute checks the logon, makes sure the home folder exists, and calls
 * applyReceiverSettings before saveConfig. applyReceiverSettings copies the plain fields and finds
 * the newest past timestamp folder under the home's files folder. It then checks each home mapping
 * and creates its back-source folder there, and rebuilds the proxy and traffic-limit settings.
 * Last, it starts or stops the receiver and saves it. Any exception is logged and leads to the
 * failure page.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationDirUtil;
import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.afc.net.rps.ReplicationSystem.HomeMappingBean;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.StringUtil;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.TrafficLimit;
import com.ixdaria.ars.TrafficLimitManager;
import com.ixdaria.ars.www.StrutsAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateRecv
    extends StrutsAction
    implements SystemAction
{
    public ActionForward execute( ActionMapping mapping, ActionForm form,
                                  javax.servlet.http.HttpServletRequest request,
                                  javax.servlet.http.HttpServletResponse response )
    {
        HttpSession session = request.getSession();
        ReplicationReceiver receiver = (ReplicationReceiver)session.getAttribute( "RECEIVER_SESSION_KEY" );
        if (receiver == null)
        {
            return forwardWithLanguage( mapping, "system-logon", request, response );
        }

        ServerContext ctx = ServerContext.getInstance();

        try
        {
            EditRecvForm editRecvForm = (EditRecvForm)form;
            // A bad home path stops the request here, before any receiver field has been changed.
            if ( !new File( editRecvForm.getHomeDir() ).exists() )
            {
                if(!new File( editRecvForm.getHomeDir() ).mkdirs())
                {
                    editRecvForm.setMessage( "Invalid home directory path." );
                    return forwardWithLanguage( mapping, "failure", request, response );
                }
            }

            // If this throws, saveConfig is skipped, but the setters that already ran have changed
            // the session's receiver in memory.
            this.applyReceiverSettings( receiver, editRecvForm, session );

            ctx.saveConfig();

            editRecvForm.setMessage( "" );
            return forwardWithLanguage( mapping, "success", request, response );
        }
        catch (Exception e)
        {
            ctx.getLogger().log( e );
            return forwardWithLanguage( mapping, "failure", request, response );
        }
    }

    /**
     * SneakyThrows lets the IOException and parse errors thrown here reach the catch block in
     * execute.
     */
    @SneakyThrows
    private void applyReceiverSettings( ReplicationReceiver receiver,
                                        EditRecvForm editRecvForm, HttpSession session )
    {
        ServerContext ctx = ServerContext.getInstance();

        receiver.setUsername( editRecvForm.getUsername() );
        receiver.setPassword( editRecvForm.getPassword() );
        String recvAlias = editRecvForm.getAlias();
        
        String recvHome = editRecvForm.getHomeDir();

        receiver.setAlias( recvAlias );
        // The receiver gets recvHome after rTrim with the separator, while filesDirPath below is
        // built from the untrimmed form value.
        receiver.setHomeDir( StringUtil.rTrim( recvHome, File.separator ) );
        receiver.setUseSSL( editRecvForm.isUseSSL() );
        receiver.setCompressStream( editRecvForm.isCompressStream() );
        receiver.setWindowSize( editRecvForm.getWindowSize() );
        receiver.setBlockSize( editRecvForm.getBlockSize() );
        receiver.setActiveMode( editRecvForm.isActiveMode() );
        receiver.setConnectMode( editRecvForm.getConnectMode() );
        receiver.setListenHost( editRecvForm.getListenHost() );
        receiver.setListenPort( editRecvForm.getListenPort() );
        receiver.setMaxBackLog( editRecvForm.getMaxBackLog() );

        // Update back source directory
        Object[] homeMappings = editRecvForm.getHomeMappings();
        ArrayList validatedHomeMappings = new ArrayList();

        String filesDirPath = recvHome + File.separator + "files";
        // The iterator is closed in the finally block even if the scan throws.
        FolderIterator fi = FolderIterator.getInstance( filesDirPath );
        Date latestDate = null;
        String latestDirName = "";
        try
        {
            // Find the latest non-future timestamp folder
            while ( fi.hasNext() )
            {
                String dirName = (String)fi.next();
                // Only names made of four digits and then five groups of a hyphen and two digits
                // are read, the same shape as the pattern parsed below.
                if ( !dirName.matches( "\\d{4}(-\\d{2}){5}" ) )
                {
                     continue;
                }
                Date nextDate = null;
                try
                {
                    nextDate = DateUtil.parse( dirName, "yyyy-MM-dd-HH-mm-ss" );
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // A name that fails to parse gives a null date and is skipped. A timestamp later
                // than now is also skipped, so a folder dated in the future is never picked as the
                // source.
                if ( nextDate == null || nextDate.getTime() > System.currentTimeMillis() )
                {
                    continue;
                }
                // The test is strictly greater, so of two equal timestamps the first one seen is
                // kept. If nothing qualifies, latestDirName stays "" and the back-source paths
                // below fall directly under files.
                if ( latestDate == null || nextDate.getTime() > latestDate.getTime() )
                {
                    latestDate = nextDate;
                    latestDirName = dirName;
                }
            }
        }
        finally
        {
            fi.close();
        }

        for (int i = 0; i < homeMappings.length; i++)
        {
            HomeMappingBean bean = (HomeMappingBean)homeMappings[ i ];

            // An empty RPS folder is filled from ReplicationDirUtil using the OBS home and the
            // receiver home dir already set above.
            if (bean.getRPSDir() == null || bean.getRPSDir().length() == 0)
            {
                bean.setRPSDir( ReplicationDirUtil.getDefaultRPSDir(bean.getOBSHome(), receiver.getHomeDir()) );
            }

            if ( !new File( bean.getRPSDir() ).exists() )
            {
                // If a folder can't be made, the message is set and the exception ends the whole
                // update. The receiver's home mappings are left unchanged because setHomeMappings
                // runs only after the loop.
                if(!new File( bean.getRPSDir() ).mkdirs())
                {
                    String strErrMsg ="Invalid Replication stores.";
                    editRecvForm.setMessage( strErrMsg );
                    throw new IOException( strErrMsg );
                }
            }

            validatedHomeMappings.add( bean );

            String backupSetPath = RecvUtil.encodePath( bean.getOBSHome() );
            // The client path is made relative and switched to the local separator. For example,
            // if getSeparator reports '/' for "/a/b" on a host whose separator is "\", lTrim gives
            // "a/b" and replace gives "a\b".
            String pathSep = PathUtil.getSeparator( backupSetPath ) == '/' ? "/" : "\\";
            String clientBackupSetPath = StringUtil.lTrim( backupSetPath, "/" );
            if (!pathSep.equals( File.separator ))
            {
                clientBackupSetPath = StringUtil.replace( 
                    clientBackupSetPath, pathSep, File.separator );
            }
            String backSrcDirPath = filesDirPath + File.separator + latestDirName +
                        File.separator + clientBackupSetPath;
            File backSrcDir = new File( backSrcDirPath );
            // The result of mkdirs is not checked here, unlike the RPS folder check above.
            if ( !backSrcDir.exists() )
            {
                backSrcDir.mkdirs();
            }
        }
        receiver.setHomeMappings( validatedHomeMappings );

        // Turning the proxy off clears all five proxy fields, with port 0, instead of keeping the
        // old values.
        if ( !editRecvForm.isUseProxy() )
        {
            receiver.setProxyHost( "" );
            receiver.setProxyPort( 0 );
            receiver.setProxyType( "" );
            receiver.setProxyUsername( "" );
            receiver.setProxyPassword( "" );
        }
        else
        {
            receiver.setProxyHost( editRecvForm.getProxyHost() );
            // An empty port becomes 0; text that isn't a number throws NumberFormatException,
            // which execute catches.
            receiver.setProxyPort( "".equals( editRecvForm.getProxyPort() ) ? 0 : Integer.parseInt( editRecvForm.getProxyPort() ) );
            receiver.setProxyType( editRecvForm.getProxyType() );
            receiver.setProxyUsername( editRecvForm.getProxyUsername() );
            receiver.setProxyPassword( editRecvForm.getProxyPassword() );
        }
        
        receiver.setRestorePointInterval( editRecvForm.getRestorePointInterval() );
        receiver.setRetentionCustomizationPolicy( editRecvForm.getRetentionCustomizationPolicy() );

        receiver.setCrcCheckEnabled( editRecvForm.getCrcCheck().isEnable() );
        receiver.setCrcCheckHour( editRecvForm.getCrcCheck().getHour() );
        receiver.setCrcCheckMinute( editRecvForm.getCrcCheck().getMinute() );

        receiver.setSslKeyStoreFilePath( editRecvForm.getSslKeyStoreFilePath() );
        receiver.setSslKeyStorePassphrase( editRecvForm.getSslKeyStorePassphrase() );

        receiver.setTimeout( editRecvForm.getTimeout() );

        TrafficLimitManager trafficLimitManager = receiver.getTrafficLimitManager();
        // The limits are cleared first and rebuilt only from the form, so any limit not sent back
        // is removed.
        trafficLimitManager.clear();

        // updating the limits
        Object[] limits = editRecvForm.getTrafficLimits();
        for ( int i = 0; limits != null && i < limits.length; i++ )
        {
            EditRecvForm.LimitBean bean = (EditRecvForm.LimitBean)limits[ i ];
            String maxTransferPerSecond = bean.getMaxTransferPerSec();
            
            // Rows with an empty or non-numeric rate are skipped without a message.
            if ( "".equals( maxTransferPerSecond ) )
                continue;
            
            long mtps = 0;
            try
            {
                mtps = Long.parseLong( maxTransferPerSecond );
            }
            catch ( NumberFormatException nfe )
            {
                continue;
            }
            // The form value is multiplied by 1024 before it is stored, so 100 becomes 102400.
            trafficLimitManager.add( new TrafficLimit( bean.getInOrOut(), 
                                                    bean.getStartDayOfWeek(), bean.getStartHour(), bean.getStartMin(),
                                                    bean.getEndDayOfWeek(), bean.getEndHour(), bean.getEndMin(),
                                                    mtps * 1024 ) );
        }

        // updating the new limit
        EditRecvForm.LimitBean newBean = editRecvForm.getNewTrafficLimit();

        String newMaxTransferPerSecond = newBean.getMaxTransferPerSec();
        // Unlike the rows above, a non-numeric value here is not caught and sends the whole update
        // to the failure page.
        if ( !"".equals( newMaxTransferPerSecond ) )
        {
            long mtps = Long.parseLong( newMaxTransferPerSecond );
            trafficLimitManager.add( new TrafficLimit( newBean.getInOrOut(), 
                                                    newBean.getStartDayOfWeek(), newBean.getStartHour(), newBean.getStartMin(),
                                                    newBean.getEndDayOfWeek(), newBean.getEndHour(), newBean.getEndMin(),
                                                    mtps * 1024 ) );
        }

        // Starting checks isStarted, so a running receiver is not started twice; stopping is
        // chosen by isEnabled.
        if ( editRecvForm.isEnabled() )
        {
            if (!receiver.isStarted())
                ctx.startReceiver( receiver );
        }
        else
        {
            if (receiver.isEnabled())
                ctx.stopReceiver( receiver );
        }
        // The receiver is saved last, after the start or stop call, so the saved state matches the
        // form.
        receiver.save();
    }
}
