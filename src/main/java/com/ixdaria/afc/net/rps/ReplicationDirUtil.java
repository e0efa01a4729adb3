package com.ixdaria.afc.net.rps;

import com.ixdaria.ars.PathUtil;
import com.ixdaria.ars.StringUtil;
import com.ixdaria.ars.www.system.recv.RecvUtil;

import java.io.File;

public class ReplicationDirUtil
{
    /**
     * Where the files of a client home lie when no RPS dir is mapped for it:
     * &lt;receiver home&gt;/files/&lt;encoded client path&gt;, with the client's separators made local.
     */
    public static String getDefaultRPSDir(String sOBSHome, String sReceiverHome)
    {
        String sPath = RecvUtil.encodePath(sOBSHome);
        String sSeparator = PathUtil.getSeparator(sPath) == '/' ? "/" : "\\";
        sPath = StringUtil.lTrim(sPath, "/");
        if (!sSeparator.equals(File.separator))
            sPath = StringUtil.replace(sPath, sSeparator, File.separator);
        return StringUtil.rTrim(sReceiverHome, File.separator) + File.separator + "files" + File.separator + sPath;
    }
}
