/*
 * getInstance creates this subclass with library loading on for supported SunOS platforms, and its
 * stat override delegates to the native base method.
 */
package com.ixdaria.ani.util.nix;

import java.io.IOException;

public class SosUtil extends NixUtil
{
    public SosUtil(boolean isLoadLibrary)
    {
        super(isLoadLibrary);
    }

    @Override
    public void getFileStatSos(String filePath, NixFileList.NixFile file) throws IOException
    {
        super.getFileStatSos(filePath, file);
    }
}
