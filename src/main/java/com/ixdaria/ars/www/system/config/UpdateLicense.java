/*
 * Renews the product license for a logged-in system administrator by contacting a license server.
 * execute copies the contact details from EditLicenseForm into the shared LicenseInfo. It then
 * sends a ConnectionInfo request carrying the typed licensee name and key, the record's server
 * signature, the local IP and the MAC addresses. A reply that carries a license updates
 * LicenseInfo and LicenseRecord, writes the license file, reloads it and saves the config. Every
 * failure path puts the typed name and key back on the form and forwards to "failure".
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.ConnectionInfo;
import com.ixdaria.ars.DebugFlags;
import com.ixdaria.ars.LicenseFileWriter;
import com.ixdaria.ars.LicenseInfo;
import com.ixdaria.ars.LicenseMessage;
import com.ixdaria.ars.LicenseMessageCodec;
import com.ixdaria.ars.LicenseMessageReader;
import com.ixdaria.ars.LicenseMessageWriter;
import com.ixdaria.ars.LicenseRecord;
import com.ixdaria.ars.LicenseServerConnection;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.Messages;
import com.ixdaria.ars.NetworkInterfaceScanner;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.io.InputStream;
import java.net.Inet4Address;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UpdateLicense extends StrutsAction implements SystemAction
{
    private final String requestType = "request";
    private final String sendEmailErrorKey = "send-email-error";
    private final String productId = Messages.PRODUCT_ID;
    private final String updatingLicenseMessage = Messages.UPDATING_LICENSE;
    private final String licenseUpdatedMessage = Messages.LICENSE_UPDATED;
    private final String emailSentSuffix = " E-mail sent.";
    private final String licenseFailureMessage = Messages.LICENSE_UPDATE_FAILED;
    private final String productVersion = Messages.PRODUCT_VERSION;
    private final String licenseExceptionMessage = Messages.LICENSE_UPDATE_ERROR;
    private final String unexpectedErrorMessage = Messages.UNEXPECTED_ERROR;
    private final String emptyString = "";
    private final String yesValue = "Y";
    private final String noValue = "N";

    /**
     * Constructs UpdateLicense object.
     */
    public UpdateLicense()
    {
    }

    /**
     * Returns "system-logon" when there is no system session and "failure" on a refused renewal or
     * any exception. It returns "success" only after the new license is stored and the config
     * saved.
     */
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();

        Object sessionObject = session.getAttribute("SYSTEM_SESSION_KEY");

        if (sessionObject == null)
        {
            // session not found, redirect to system logon page
            return forwardWithLanguage(actionMapping, "system-logon", request, response);
        }

        ServerContext context = ServerContext.getInstance();
        Logger logger = context.getLogger();

        LicenseMessageCodec requestWriter = null;
        LicenseMessageCodec responseReader = null;

        // Declared outside the inner try so that the finally block can close it after a success, a
        // refusal or an exception.
        InputStream licenseResponse = null;

        EditLicenseForm form = (EditLicenseForm) actionForm;

        try
        {
            LicenseInfo info = ServerContext.getLicenseInfo();
            LicenseRecord record = ServerContext.getLicenseRecord();

            // The typed name and key are captured before the request, so that each failure path
            // can write exactly these values back to the form.
            String name = form.getLicenseeName();
            String key = form.getLicenseKey();

            // The contact details go onto the shared LicenseInfo before the request is sent, so
            // they remain set even when the renewal later fails.
            info.setCompany(form.getCompany());
            info.setName(form.getName());
            info.setEmail(form.getEmail());
            info.setPhone(form.getPhone());

            ArrayList ethernetAddrs = new ArrayList(3);
            try
            {
                ethernetAddrs = NetworkInterfaceScanner.getInstance().getMacAddresses();

                if (DebugFlags.DEBUG)
                    context.getLogger().log("number of mac address: " + ethernetAddrs.size());

                LicenseMessage srcConn = new ConnectionInfo();

                srcConn.setRequestType(requestType);
                srcConn.setProductId(productId);
                srcConn.setProductVersion(productVersion);
                // If the local address lookup fails, a fixed text is sent in place of an address
                // rather than aborting the request.
                srcConn.setIpAddress(getLocalHostAddress());

                srcConn.setLicenseeName(name);
                srcConn.setLicenseKey(key);
                srcConn.setServerSignature(record.getServerSignature());

                srcConn.setClientInfo(ConnectionInfo.getDefaultClientInfo());
                srcConn.setMacAddresses(ethernetAddrs);

                requestWriter = new LicenseMessageWriter();
                responseReader = new LicenseMessageReader();

                requestWriter.setMessage(srcConn);

                // An exception from here through the reply handling, including a failed send or
                // read, goes to the inner catch, which reports it in the form's other-error field.
                LicenseServerConnection serverResource = LicenseServerConnection.create(false, "", "",
                        "", "", "");

                logger.log(updatingLicenseMessage);
                try
                {
                    licenseResponse = serverResource.send(requestWriter);
                    LicenseMessage respMsg = responseReader.read(licenseResponse);

                    // a non-empty license in the response means the update succeeded
                    if (!"".equals(respMsg.getLicense()))
                    {
                        // The order matters here. The in-memory info and record are updated first,
                        // the license file is then written from info's contact details, and only
                        // then is the license reloaded and the config saved.
                        info.setLicense(respMsg.getLicenseeName(), respMsg.getLicenseKey());
                        record.update(respMsg.getLicenseeName(), respMsg.getLicenseKey(), respMsg.getLicense(),
                                respMsg.getLicenseOptions());

                        LicenseFileWriter.write(info.getContactDetails(), respMsg.getLicense(), true);

                        ServerContext.reloadLicense();
                        context.saveConfig();

                        form.setLicenseeName(respMsg.getLicenseeName());
                        form.setLicenseKey(respMsg.getLicenseKey());
                        form.setErrMsg(emptyString);
                        form.setOtherErrMsg(emptyString);
                        logger.log(licenseUpdatedMessage);

                        // On success all three form messages end empty, so no stale error or info
                        // text is shown.
                        form.setInfoMsg(emptyString);
                    }
                    else
                    {
                        // An empty license in the reply is treated as a refusal. The server's
                        // error text is logged wrapped in a new Exception, and the record and
                        // license file are left untouched.
                        form.setLicenseeName(name);
                        form.setLicenseKey(key);

                        form.setOtherErrMsg(licenseFailureMessage);
                        logger.log(licenseFailureMessage, new Exception(respMsg.getError()));
                        return forwardWithLanguage(actionMapping, "failure", request, response);
                    }
                }
                finally
                {
                    // This runs on success, refusal and exception alike. An IOException from close
                    // is itself caught by the inner catch, which turns the result into "failure".
                    if (licenseResponse != null)
                    {
                        licenseResponse.close();
                    }
                }
            }
            catch (Exception e)
            {
                // Failures from the network scan onward set the license-error text in otherErrMsg,
                // whereas the outer catch uses errMsg.
                form.setLicenseeName(name);
                form.setLicenseKey(key);
                form.setOtherErrMsg(licenseExceptionMessage);
                logger.log(licenseExceptionMessage, e);
                return forwardWithLanguage(actionMapping, "failure", request, response);
            }
        }
        catch (Exception e)
        {
            // Catches exceptions thrown outside the inner try, such as from fetching the license
            // objects or copying the form fields. The stack trace goes both to standard error and
            // to the logger.
            e.printStackTrace();
            logger.log(e);
            form.setErrMsg(unexpectedErrorMessage);
            return forwardWithLanguage(actionMapping, "failure", request, response);
        }

        return forwardWithLanguage(actionMapping, "success", request, response);
    }

    /**
     * Returns the local host's address as text, or "No IP Found." when the lookup fails. Because
     * it catches Throwable, even errors never escape into the request building.
     */
    private final String getLocalHostAddress()
    {
        final String noIpMessage = "No IP Found.";
        try
        {
            return Inet4Address.getLocalHost().getHostAddress();
        }
        catch (Throwable e)
        {
            return noIpMessage;
        }
    }

}
