package com.ixdaria.ars;

import java.io.File;

/**
 * Path helpers for client paths, which may use '/' or '\' whatever the local system uses.
 */
public class PathUtil
{
    /**
     * The first '/' or '\' in the path. A path with neither uses '\' when it is a drive such as
     * "C:", and the local separator otherwise.
     */
    public static char getSeparator(String sPath)
    {
        for (int i = 0; i < sPath.length(); i++)
        {
            char c = sPath.charAt(i);
            if (c == '/' || c == '\\')
                return c;
        }
        if (sPath.length() == 2 && sPath.charAt(1) == ':')
            return '\\';
        return File.separatorChar;
    }

    /**
     * The path without its last name, keeping the separator of a root: "a/b" gives "a", "/a" gives
     * "/", "C:\a" gives "C:\". A single name or a root gives null.
     */
    public static String getParent(String sPath)
    {
        if (sPath == null)
            return null;
        char sep = getSeparator(sPath);
        String sTrimmed = StringUtil.rTrim(sPath, sep);
        int iLast = sTrimmed.lastIndexOf(sep);
        if (iLast < 0)
            return null;
        String sParent = sTrimmed.substring(0, iLast);
        if (sParent.length() == 0 || (sParent.length() == 2 && sParent.charAt(1) == ':'))
            return sParent + sep;
        return sParent;
    }

    /**
     * The last name of the path, or the root itself for a root.
     */
    public static String getName(String sPath)
    {
        if (sPath == null)
            return "";
        char sep = getSeparator(sPath);
        String sTrimmed = StringUtil.rTrim(sPath, sep);
        if (sTrimmed.length() == 0 || isRoot(sPath))
            return sPath;
        return sTrimmed.substring(sTrimmed.lastIndexOf(sep) + 1);
    }

    private static boolean isRoot(String sPath)
    {
        return sPath.equals("/") || sPath.equals("\\") ||
               (sPath.length() == 3 && sPath.charAt(1) == ':' && (sPath.charAt(2) == '\\' || sPath.charAt(2) == '/'));
    }

    /**
     * Deletes a file, or a folder with everything under it. True when it is gone.
     */
    public static boolean delete(File file)
    {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        return file.delete() || !file.exists();
    }
}
