package com.ixdaria.ani;

import com.ixdaria.ani.util.WindowsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SystemInfo
{    
	public static final String TRUE = "true";

	/** 
	 * Get the line separator of the system, either 
	 * \n (Unix), 
	 * \r\n (Windows), or \r (MacOS). 
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     *  Get the Java vendor, such as "Sun Microsystems Inc." or "Oracle Corporation".
     */ 
    public final static String JAVA_VENDOR = System.getProperty("java.vendor");
    public final static boolean IS_SUN_JVM = JAVA_VENDOR != null && JAVA_VENDOR.startsWith("Sun");
    /**
     * The IBM test ignores case, while the Sun test above is case-sensitive.
     */
    public final static boolean IS_IBM_JVM = JAVA_VENDOR != null && JAVA_VENDOR.toUpperCase().startsWith("IBM");

    /**
     *  Get the Java version, such as 1.1, 1.2, etc.
     */ 
    public final static String JAVA_VERSION = System.getProperty("java.version");
    public final static boolean IS_JVM_11 = JAVA_VERSION.startsWith("1.1"); 
    public final static boolean IS_JVM_12 = JAVA_VERSION.startsWith("1.2"); 
    public final static boolean IS_JVM_13 = JAVA_VERSION.startsWith("1.3"); 
    public final static boolean IS_JVM_14 = JAVA_VERSION.startsWith("1.4"); 
    public final static boolean IS_JVM_15 = JAVA_VERSION.startsWith("1.5"); 
    public final static boolean IS_JVM_16 = JAVA_VERSION.startsWith("1.6"); 

    /**
     *  Get the login name for current login user.
     */
    public final static String USER_NAME = System.getProperty("user.name");

    public final static String SUN_CPU_ISALIST = System.getProperty("sun.cpu.isalist");
    public final static String OS_ARCH         = System.getProperty("os.arch");

    public final static boolean IS_OS_ARCH_I386    = OS_ARCH != null && OS_ARCH.equals("i386");
    public final static boolean IS_OS_ARCH_AMD64   = OS_ARCH != null && OS_ARCH.equals("amd64");
    public final static boolean IS_OS_ARCH_X86_64  = OS_ARCH != null && OS_ARCH.equals("x86_64");
    /**
     * A suffix test: "i386", "x86" and "i686" match, "x86_64" does not.
     */
    public final static boolean IS_OS_ARCH_X86     = OS_ARCH != null && OS_ARCH.endsWith("86");
    public final static boolean IS_OS_ARCH_X64     = IS_OS_ARCH_AMD64 || IS_OS_ARCH_X86_64;
    public final static boolean IS_OS_ARCH_PPC     = OS_ARCH != null && OS_ARCH.equals("ppc");
    public final static boolean IS_OS_ARCH_PPC64   = OS_ARCH != null && OS_ARCH.equals("ppc64");
    /**
     * The comparison is case-insensitive here, unlike the other architecture tests.
     */
    public final static boolean IS_OS_ARCH_IA64    = OS_ARCH != null && OS_ARCH.toLowerCase().startsWith("ia64");
    public final static boolean IS_OS_ARCH_ARM     = OS_ARCH != null && OS_ARCH.startsWith("arm");
    public final static boolean IS_OS_ARCH_SPARC   = OS_ARCH != null && OS_ARCH.startsWith("sparc");
    /**
     * Also true when sun.cpu.isalist lists sparcv9 while os.arch is plain "sparc", but only in a
     * 64-bit JVM, so a 32-bit JVM on a 64-bit SPARC machine gets the 32-bit library.
     */
    public final static boolean IS_OS_ARCH_SPARCV9 = (OS_ARCH != null && OS_ARCH.startsWith("sparcv9")) || 
                    (SUN_CPU_ISALIST != null && SUN_CPU_ISALIST.indexOf("sparcv9") != -1 && "64".equals(System.getProperty("sun.arch.data.model"))); 

    /**
     *  Whether the JVM runs on one of the known 64-bit architectures.
     */
    public final static boolean IS_64BIT_JVM = 
            IS_OS_ARCH_AMD64 || IS_OS_ARCH_SPARCV9 || IS_OS_ARCH_X86_64 || IS_OS_ARCH_PPC64 || IS_OS_ARCH_IA64;

    /**
     *  Get the User's home directory.
     */
    public final static String USER_HOME = System.getProperty("user.home");

    /**
     *  Get the Current working directory.
     */
    public final static String USER_WORKING_DIR = System.getProperty("user.dir");
    
    /** 
     * Determines whether the application is running in an "Applet"
     * environment. 
     */
    public final static boolean IS_APPLET = 
                    "true".equals(System.getProperty("java.vendor.applet")) || 
                    "true".equals(System.getProperty("java.version.applet")) || 
                    "true".equals(System.getProperty("os.version.applet")) || 
                    "true".equals(System.getProperty("os.name.applet")) || 
                    "true".equals(System.getProperty("os.arch.applet"));

    public final static String  OS_NAME                 = System.getProperty("os.name");
    public final static String  OS_VERSION              = System.getProperty("os.version");
    /**
     * When os.name is null, IS_WINDOWS is false. The && guards then keep the Windows checks below
     * from calling indexOf on null.
     */
    public final static boolean IS_WINDOWS              = isWindows( OS_NAME );
    public final static boolean IS_WIN95                = IS_WINDOWS && (OS_NAME.indexOf("95") != -1);
    public final static boolean IS_WIN98                = IS_WINDOWS && (OS_NAME.indexOf("98") != -1);
    public final static boolean IS_WINME                = IS_WINDOWS && (OS_NAME.indexOf("Me") != -1);
    public final static boolean IS_WIN9XME              = IS_WIN95 || IS_WIN98 || IS_WINME;

    // os.version 6.x is not treated as NT
    public final static boolean IS_WINNT                = IS_WINDOWS && (OS_NAME.indexOf("NT") != -1) && !(OS_VERSION.startsWith("6"));
    public final static boolean IS_WIN2000              = IS_WINDOWS && (OS_NAME.indexOf("2000") != -1);
    public final static boolean IS_WINXP                = IS_WINDOWS && (OS_NAME.indexOf("XP") != -1);
    public final static boolean IS_WIN_NT_2K_XP         = IS_WINNT || IS_WIN2000 || IS_WINXP;
    public final static boolean IS_WIN2003              = IS_WINDOWS && (OS_NAME.indexOf("2003") != -1);
    
    // Windows 6 check
    public final static boolean IS_WINVISTA             = IS_WINDOWS && (OS_NAME.indexOf("Vista") != -1);
    /**
     * True for any Windows name containing "7", or for a name containing "Vista" that reports
     * version 6.1.
     */
    public final static boolean IS_WIN7                 = IS_WINDOWS && ((OS_NAME.indexOf("7") != -1) || ((OS_NAME.indexOf("Vista") != -1) && (OS_VERSION.equals("6.1"))));
    public final static boolean IS_WIN2008_FAMILY       = IS_WINDOWS && (OS_NAME.indexOf("2008") != -1); 
    /**
     * The 2008 family is split by version: 6.0 is plain 2008 and 6.1 is R2.
     */
    public final static boolean IS_WIN2008              = IS_WIN2008_FAMILY && (OS_VERSION.equals("6.0"));
    public final static boolean IS_WIN2008R2            = IS_WIN2008_FAMILY && (OS_VERSION.equals("6.1"));
    
    /**
     *  Windows product type values
     */
    public final static int WIN_VER_NT_WORKSTATION        = 1;
    public final static int WIN_VER_NT_DOMAIN_CONTROLLER  = 2;
    public final static int WIN_VER_NT_SERVER             = 3;

    /**
     * WIN_PRODUCT_TYPE is not a compile-time constant, so it must stay above IS_WIN8. Static
     * fields initialise in textual order, and moving it lower would make IS_WIN8 read 0.
     */
    public final static int WIN_PRODUCT_TYPE = 
        WindowsUtil.WINUTIL_SUPPORTED ? (new WindowsUtil()).getProductType() : -1;
    
    // Windows 6.2 family, split by product type
    public final static boolean IS_WIN_VER62_FAMILY     = IS_WINDOWS && (OS_VERSION.equals("6.2"));
    /**
     * Only a workstation product type counts as Windows 8. Server and domain controller types fall
     * to IS_WIN2012.
     */
    public final static boolean IS_WIN8                 = IS_WIN_VER62_FAMILY && (WIN_PRODUCT_TYPE == WIN_VER_NT_WORKSTATION);
    public final static boolean IS_WIN2012              = IS_WIN_VER62_FAMILY && !IS_WIN8;
    
    // Display name of the Windows version
    public final static String WINDOWS_NAME = IS_WIN7 ? "Windows 7" :
            IS_WIN2008R2 ? "Windows Server 2008 R2" :
            IS_WIN8 ? "Windows 8" :
            IS_WIN2012 ? "Windows Server 2012" : OS_NAME;
    
    /**
     * All Windows except 9x/Me and NT. Because IS_WINNT excludes version 6.x, NT-named 6.x systems
     * are included.
     */
    public final static boolean IS_NTFS5_OS             = IS_WINDOWS && !IS_WIN9XME && !IS_WINNT;
    
    /**
     * Same as IS_NTFS5_OS, but Windows 2000 is also excluded.
     */
    public final static boolean IS_VSS_OS               = IS_WINDOWS && !IS_WIN9XME && !IS_WINNT && !IS_WIN2000;
    
    public final static String  JAVA_AWT_HEADLESS       = System.getProperty("java.awt.headless");
    /**
     * Not final and starts false; nothing in this class sets it.
     */
    public static boolean       IS_AWT_HEADLESS         = false;

    /**
     * Not final and starts false; nothing in this class sets it.
     */
    public static boolean       IS_AHSAYUBS             = false;
    
    /** This is the ID of Universal Backup Service */
    protected static final String UBS_ID = "UBS";
    
    public final static String  AFC_OPT_FILENAME        = "afc.opt";
    
    public final static boolean IS_MAC                  = isMac( OS_NAME );
    public final static boolean IS_MAC_10_2             = IS_MAC && OS_VERSION.startsWith("10.2");
    public final static boolean IS_MAC_10_3             = IS_MAC && OS_VERSION.startsWith("10.3");
    public final static boolean IS_MAC_10_4             = IS_MAC && OS_VERSION.startsWith("10.4");
    public final static boolean IS_MAC_10_5             = IS_MAC && OS_VERSION.startsWith("10.5");
    /**
     * The versions are compared part by part as numbers, so "10.10" is above "10.3".
     */
    public final static boolean IS_MAC_SUPPORTED_EDITION= IS_MAC && compareVersion( OS_VERSION, "10.3" ) >= 0;
    public final static boolean IS_NETWARE              = isNetware ( OS_NAME );
    public final static boolean IS_FREEBSD              = isFreeBSD( OS_NAME );
    public final static boolean IS_OPENBSD              = isOpenBSD( OS_NAME );
    public final static boolean IS_NETBSD               = isNetBSD( OS_NAME );
    public final static boolean IS_LINUX                = isLinux( OS_NAME );
    public final static boolean IS_SOLARIS              = isSolaris( OS_NAME );
    public final static boolean IS_SUN_OS               = isSunOS( OS_NAME );
    public final static boolean IS_AIX                  = isAIX( OS_NAME );
    public final static boolean IS_HPUX                 = isHPUX( OS_NAME );
    public final static boolean IS_SCO                  = isSCO( OS_NAME );
    public final static boolean IS_UNIXWARE             = isUnixware( OS_NAME );
    public final static boolean IS_UNIX                 = isUnix( OS_NAME );
    public final static boolean IS_LINUX_RELATED        = isLinuxRelated( OS_NAME );
    public final static String LOCALHOST                = "localhost";
    public final static String LOCALHOST_LOCALDOMAIN    = "localhost.localdomain";
    public final static String LOOPBACK_IP_ADDRESS      = "127.0.0.1";
    
    // Debug string constants
    public final static String DEBUG_TRUE               = "true";
    public final static String DEBUG_FALSE              = "false";    

    /* Full name and version of the operating system */
    public final static String OS_FULL_NAME =
        IS_WINDOWS ? WINDOWS_NAME : OS_NAME + " " + OS_VERSION;
    
    /**
     * Get the line separator of the system, either
     * \n (Unix), 
     * \r\n (Windows), or \r (MacOS).
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /**
     * Compares two dotted version numbers part by part as numbers: "10.10" is above "10.3". A
     * missing part counts as 0, and so does a part that does not start with a digit.
     */
    public static int compareVersion( String version1, String version2 )
    {
        String[] parts1 = version1.split( "\\." );
        String[] parts2 = version2.split( "\\." );
        for ( int i = 0; i < parts1.length || i < parts2.length; i++ )
        {
            // Only the leading digits of a part count, e.g. "5" of "5b".
            long part1 = i < parts1.length ? Long.parseLong( "0" + parts1[i].replaceAll( "\\D.*", "" ) ) : 0L;
            long part2 = i < parts2.length ? Long.parseLong( "0" + parts2[i].replaceAll( "\\D.*", "" ) ) : 0L;
            if ( part1 != part2 )
            {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * To check whether the OS is Windows platform
     * 
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Windows, <code>false</code> otherwise
     */
    public static boolean isWindows( String osName )
    {
        // Prefix match is case-sensitive, e.g. "Windows 7" matches and "windows" does not.
        if ( osName != null && osName.startsWith("Windows") ) 
        {
            return true;
        }
        return false;
    }

    /**
     * To check whether the OS is Mac platform
     *
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Mac, <code>false</code> otherwise
     */
    public static boolean isMac( String osName )
    {
        if ( osName != null && osName.startsWith("Mac") ) 
        {
            return true;
        }
        return false;
    }
    
    /**
     * To check whether the OS is NetWare platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is NetWare <code>false</code> otherwise
     */
    public static boolean isNetware ( String osName ) 
    {
        if ( osName != null && osName.startsWith("NetWare") )
        {
            return true;
        }
        return false;
    }

    
    /**
     * To check whether the OS is Linux platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Linux <code>false</code> otherwise
     */
    public static boolean isLinux( String osName ) 
    {
        if ( osName != null && osName.startsWith("Linux") )
        {
            return true;
        }
        return false;
    }

    /**
     * To check whether the OS is FreeBSD platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is FreeBSD <code>false</code> otherwise
     */
    public static boolean isFreeBSD( String osName )  
    {
        if ( osName != null && osName.startsWith("FreeBSD") )
        {
            return true;
        }
        return false;
    }
    
    /**
     * To check whether the OS is OpenBSD platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Openbsd <code>false</code> otherwise
     */
    public static boolean isOpenBSD( String osName )  
    {
        if ( osName != null && osName.startsWith("OpenBSD") )
        {
            return true;
        }
        return false;
    }    
    
    /**
     * To check whether the OS is NetBSD platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is NetBSD <code>false</code> otherwise
     */
    public static boolean isNetBSD( String osName )  
    {
        if ( osName != null && osName.startsWith("NetBSD") )
        {
            return true;
        }
        return false;
    }     
    
    /**
     * To check whether the OS is Solaris platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Solaris <code>false</code> otherwise
     */
    public static boolean isSolaris( String osName )  
    {
        if ( osName != null && osName.startsWith("Solaris") )
        {
            return true;
        }
        return false;
    }        

    /**
     * To check whether the OS is SunOS platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is SunOS <code>false</code> otherwise
     */
    public static boolean isSunOS( String osName ) 
    {
        if ( osName != null && osName.startsWith("SunOS") )
        {
            return true;
        }
        return false;
    }    
    
    /**
     * To check whether the OS is AIX platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is AIX <code>false</code> otherwise
     */
    public static boolean isAIX( String osName ) 
    {
        if ( osName != null && osName.startsWith("AIX") )
        {
            return true;
        }
        return false;
    }   
    
    /**
     * To check whether the OS is HP-UX platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is HPUX <code>false</code> otherwise
     */
    public static boolean isHPUX( String osName ) 
    {
        if ( osName != null && osName.startsWith("HP-UX") )
        {
            return true;
        }
        return false;
    }   

    /**
     * To check whether the OS is Unixware platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is Unixware <code>false</code> otherwise
     */
    public static boolean isUnixware( String osName ) 
    {
        if ( osName != null && osName.startsWith("UNIX_SV") )
        {
            return true;
        }
        return false;
    }   
            
    /**
     * To check whether the OS is SCO OpenServer platform
     * @param osName the operating system name
     * @return <code>true</code> if the OS is SCO <code>false</code> otherwise
     */
    public static boolean isSCO( String osName ) 
    {
        if ( osName != null && osName.startsWith("OpenServer") )
        {
            return true;
        }
        return false;
    }   
    
    /**
     * True for names starting with "Unix" or matching one of the listed commercial systems. Linux
     * and the BSDs are not included. A null name gives false.
     */
    public static boolean isUnix( String osName ) 
    {
        if ( osName != null )
        {
            if ( osName.startsWith("Unix") || isSolaris( osName ) || isSunOS( osName ) 
                        || isAIX( osName ) || isHPUX( osName ) 
                        || isUnixware( osName ) || isSCO( osName ) )
            {
                return true;
            }
        }
        return false;
    }   

    /**
     * The union of Linux, isUnix and the three BSDs. A null name gives false, because every helper
     * checks for null.
     */
    public static boolean isLinuxRelated( String osName ) 
    {
        if ( ( isLinux( osName ) || isUnix( osName ) || isFreeBSD( osName ) || isOpenBSD( osName ) || isNetBSD( osName ) ) )
        {
            return true;
        }
        return false;
    }

    /** Local host's name */
    private static String localhostName = null;
          
    /**
     * Obtains the host name of the local computer. On Mac OS X the
     * LocalHostName reported by scutil is used; otherwise the name is
     * resolved through InetAddress. The result is cached.
     * 
     * @return <code>String</code>
     */
    public final synchronized static String getLocalhostName()
    {        
        // The first result is cached for the life of the JVM. The method is synchronized, so
        // concurrent first calls cannot run the lookup twice at the same time.
        if (localhostName != null) 
            return localhostName;

        if (IS_MAC)
        {
            try
            {
                String[] cmd = new String[]{ "scutil", "--get", "LocalHostName" };
                Process pr = Runtime.getRuntime().exec(cmd);
                BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()));
                try
                {
                    // Only the first line of output is considered
                    String line = br.readLine();
                    // A missing or empty first line falls through to the InetAddress lookup below
                    // rather than caching an empty name.
                    if (line != null && !"".equals(line))
                    {
                      localhostName = line;
                      return localhostName;
                    }
                }
                finally
                {
                  br.close();
                }
            }
            catch (IOException ioe)
            {
                // Any IOException from running scutil is only logged, and the InetAddress lookup
                // below is used instead.
                System.out.println("[SystemInfo.getLocalhostName] Unable to obtain host name from 'hostname' on Mac OS X");
                ioe.printStackTrace();
            }

        } // if (IS_MAC)

        // The fallback is stored before the lookup, so if resolution throws or finds only
        // localhost names, "localhost" is cached and later calls never try again.
        localhostName = LOCALHOST;
        try
        {
            InetAddress localHost = InetAddress.getLocalHost();
            InetAddress[] hosts = InetAddress.getAllByName(localHost.getHostName());
            // Also guards against a null array from the resolver.
            for (int i = 0; (hosts != null && i < hosts.length); i++)
            {
                String host = hosts[i].getHostName();
                String ip = hosts[i].getHostAddress();
                // Take any non-localhost name, but keep looking until one with a non-loopback address is found
                if (!LOCALHOST.equals(host) && !LOCALHOST_LOCALDOMAIN.equals(host))
                {
                    localhostName = host;
                    if (!LOOPBACK_IP_ADDRESS.equals(ip))
                    {
                        break;
                    }
                }
            }
        }
        catch (UnknownHostException uhe)
        {
            uhe.printStackTrace();
        }
        return localhostName;
    }

    /** Local host's IP */
    private static String localhostIP = null;
    
    public final synchronized static String getLocalhostIP()
    {
        if (localhostIP != null)
        {
          return localhostIP;
        }
        
        localhostIP = LOOPBACK_IP_ADDRESS;
        try
        {
            InetAddress localHost = InetAddress.getLocalHost();
            InetAddress[] hosts = InetAddress.getAllByName(localHost.getHostName());
            for (int i = 0; (hosts != null && i < hosts.length); i++)
            {
                String host = hosts[i].getHostAddress();
                if (!LOOPBACK_IP_ADDRESS.equals(host))
                {
                    localhostIP = host;
                    break;
                }
            }
        }
        catch (UnknownHostException uhe)
        {
            uhe.printStackTrace();
        }
        return localhostIP;
    }
    
    /**
     * Builds prefix + OS code + architecture code, e.g. prefix "Foo" on Linux with os.arch "amd64"
     * gives "FooLinX64". Operating systems or architectures not listed below raise
     * SecurityException.
     */
    public final static String getNativeLibName(String libNamePrefix) throws SecurityException
    {
        String osName;
        
        if (IS_WINDOWS)
        {
            osName="Win";
        }
        else if (IS_LINUX)
        {
            osName="Lin";
        }
        else if (IS_MAC)
        {
            osName="Mac";
        }
        else if (IS_FREEBSD)
        {
            osName="Fbd";
        }
        else if (IS_OPENBSD)
        {
            osName="Obd";
        }        
        else if (IS_SUN_OS)
        {
            osName="Sos";
        }
        else if (IS_HPUX)
        {
            osName="Hpx";
        }
        else
        {
            throw new SecurityException("[SystemInfo.getNixNativeLibName] Unable to find a supported operating system (os.name='" + OS_NAME + "' os.arch='" + OS_ARCH + "')");
        }
        
        osName = libNamePrefix + osName;

        String libName;
        
        // Mac is tested first, so every Mac gets "All" whatever its architecture.
        if (IS_MAC)
        {
            libName = osName + "All";
        }
        else if (IS_OS_ARCH_PPC)
        {
            libName = osName + "Ppc";
        }
        else if (IS_OS_ARCH_PPC64)
        {
            libName = osName + "Ppc64";
        }
        else if (IS_OS_ARCH_IA64)
        {
            libName = osName + "I64";
        }
        else if (IS_OS_ARCH_X64)
        {
            libName = osName + "X64";
        }
        else if (IS_OS_ARCH_X86)
        {
            libName = osName + "X86";
        }
        else if (IS_OS_ARCH_ARM)
        {
            libName = osName + "Arm";
        }
        else if (IS_OS_ARCH_SPARCV9)
        {
            libName = osName + "Sp9";
        }
        else if (IS_OS_ARCH_SPARC)
        {
            libName = osName + "Spc";
        }
        else
        {
            throw new SecurityException("[SystemInfo.getNixNativeLibName] Unable to find a supported CPU architecture (os.name='" + OS_NAME + "' os.arch='" + OS_ARCH + "')");
        }
        
        return libName;
    }
    
    /**
     * Lists the system properties to standard output.
     */
    public static void main ( String args[] )
    {
        try
        {
            // Lists every system property, so the values the fields above are derived from can be
            // checked on a given machine.
            System.getProperties().list( System.out );                          
            System.out.println("");
        }
        catch ( Throwable th )
        {
            th.printStackTrace();
        }        
    }

    /**
     * Return the number of processor
     * @return number of processors
     */
    public static int getNoOfProcessor()
    {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors();
    }
    
    /**
     * Load the content of a properties file to an existing properties object 
     * @param properties the properties where the content of the properties file 
     *  will be added to
     * @param inputPropsFile the properties file  
     */
    public static void loadProperties(Properties properties, File inputPropsFile)
    {
        // A missing file is silently ignored and leaves the target unchanged.
        if ( !inputPropsFile.exists() ) 
        {
            return;
        }

        // Loading into a separate object means a read failure leaves the target untouched.
        Properties aProps = new Properties();
        try
        {
            InputStream inStream = new BufferedInputStream(new FileInputStream(inputPropsFile));
            try
            {
                aProps.load(inStream);
            }
            finally
            {
                inStream.close();
            }
        }
        catch (IOException e)
        {
            System.out.println("[SystemInfo.loadProperties] Fail to load properties from " +         
                        inputPropsFile.getAbsolutePath() + " Reason=" + e.getMessage());            
            return;
        }

        Iterator it = aProps.entrySet().iterator();
        Map.Entry me;
        String value;
        while ( it.hasNext() )
        {
            me = (Map.Entry)it.next();
            value = (String)me.getValue();
            // Blank or whitespace-only values are skipped, so they never overwrite existing
            // entries. Other values overwrite as-is, without trimming.
            if ( value != null && !"".equals(value.trim()) )
            {
                properties.setProperty( (String)me.getKey(), value);
            }
        }
        aProps.clear();
    }
   
}
