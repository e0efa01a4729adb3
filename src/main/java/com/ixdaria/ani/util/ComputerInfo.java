/*
 * Collects operating system and hardware details: system model, CPU model, RAM size, OS version or
 * patch and time zone. The protected constructor picks a Windows, Mac or Unix-family helper and
 * stores it in a static field, and each per-platform getter asks that helper. A getter returns ""
 * or -1 when its helper is null or the helper throws, and prints the error only when the debug
 * property is set. For Windows CPU and memory, setWinCpuInfo and setWinMemoryInfo pass this object
 * to the helper, and addCpuInfo and addMemoryInfo fill the lists that getWindowsCpuModel and
 * getWindowsRamSize read. Model strings pass through validateInfo, and CPU models then pass
 * through addPrefix.
 */
package com.ixdaria.ani.util;

import com.ixdaria.ani.SystemInfo;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * <p>
 * Title: Unified Computer Information Class
 * </p>
 * 
 * <p>
 * Description: For listing to commonly needed information of most popular operating systems.
 * </p>
 */
public class ComputerInfo
{
	public static final String COMPUTER_INFO_DEBUG_PROPERTY = "com.ixdaria.afc.util.ComputerInfo.debug";

	/**
	 * Read once, when the class loads. Only the value "true", in any case, turns it on; a missing
	 * property gives false.
	 */
	public static final boolean COMPUTER_INFO_DEBUG = "true".equalsIgnoreCase(System.getProperty(COMPUTER_INFO_DEBUG_PROPERTY));

	public static final String COMPUTER_INFO_DEBUG_TAG = "[Debug ComputerInfo] ";

	public static final String COMPUTER_INFO_SKIP_PROPERTY = "com.ixdaria.afc.util.ComputerInfo.skip";

	/**
	 * Read once at class load in the same way as the debug flag: it is true only for "true",
	 * ignoring case.
	 */
	public static final boolean COMPUTER_INFO_SKIP = "true".equalsIgnoreCase(System.getProperty(COMPUTER_INFO_SKIP_PROPERTY));

	protected final static String OS_NAME = "os.name";

	protected final static String OS_ARCH = "os.arch";

	/**
	 * The system property that getWindowsPatch reads.
	 */
	protected final static String OS_PATCH = "sun.os.patch.level";

	protected final static String UBS_TAG = "UBS";

	/**
	 * addPrefix searches the manufacturer string for this name and for MICROSOFT,
	 * case-sensitively.
	 */
	protected final static String VMWARE = "VMware";

	protected final static String MICROSOFT = "Microsoft";

	// Values that are treated as missing information
	private final static String[] PLACEHOLDERS = { "Not Specified", "Unknown", "empty", "empty empty" };

	protected String sID;

	protected String sOSType;

	protected String sOSVersion;

	protected String sOSPatch;

	protected String sOSArch;

	protected String sOSName;

	protected String sSystemModel;

	protected String sCpuModel;

	/**
	 * Stored as given by the raw-data constructor or setRamSize. getWindowsRamSize computes
	 * megabytes, and the other RAM getters return -1 when the size is unknown.
	 */
	protected long lRamSize;

	protected String sTimeZone;

	/**
	 * Windows CPU entries with no duplicates, because addCpuInfo checks them with CpuInfo.equals.
	 * getWindowsCpuModel reads them.
	 */
	protected ArrayList<CpuInfo> alCpu = new ArrayList<CpuInfo>();

	/**
	 * The helpers are static, so all instances share them, and the protected constructor sets
	 * them. A null helper makes the matching getters return "" or -1, and the static getters
	 * depend on a protected construction having run first.
	 */
	private static WindowsUtil windowsUtil = null;
	
	private static MacUtil macUtil = null;
	
	private static NixUtil nixUtil = null;
	
	/**
	 * One entry per memory slot, kept free of duplicates by addMemoryInfo. getWindowsRamSize sums
	 * their sizes.
	 */
	private ArrayList<MemoryInfo> memoryInfos = new ArrayList<MemoryInfo>();

	/** Initializes the platform utility for the current operating system. **/
	protected ComputerInfo()
	{
		// Catching Throwable means even an Error raised while building a helper leaves the object
		// usable, with that helper still null.
		try
		{
			if (SystemInfo.IS_WINDOWS)
			{
				// When Windows support is off, no helper is created and windowsUtil keeps whatever
				// value it already had.
				if (!WindowsUtil.WINUTIL_SUPPORTED)
				{
					return;
				}

				windowsUtil = new WindowsUtil();

			}
			else if (SystemInfo.IS_MAC)
			{
				// This sets a JVM-wide system property before the version check, so it applies
				// even on Mac versions that get no helper.
				System.setProperty("com.ixdaria.ani.fsutil.FolderIterator.javaOnly", "true");

				// Versions before 10.2 get no helper.
				if (SystemInfo.compareVersion(System.getProperty("os.version"), "10.2") < 0)
				{
					return;
				}

				macUtil = new MacUtil();

			}
			else if (SystemInfo.IS_LINUX_RELATED || SystemInfo.IS_OPENBSD)
			{
				// Linux-related systems and OpenBSD both use the shared NixUtil instance.
				nixUtil = NixUtil.getInstance();
			}
		}
		catch (Throwable t)
		{
			if (COMPUTER_INFO_DEBUG)
			{
				t.printStackTrace();
			}
		}

	}

	/** Raw data here in case client does not want us to decide. **/
	public ComputerInfo(String id, String os, String osType, String osVersion, String osPatch, String osArch, String systemModel, String cpuModel, long ramSize, String timeZone)
	{
		// Stores the values as given and does not touch the static helpers, so the platform
		// getters still use whatever helpers an earlier protected construction set. The os
		// argument goes to sOSName.
		this.sID = id;
		this.sOSName = os;
		this.sOSType = osType;
		this.sOSPatch = osPatch;
		this.sOSVersion = osVersion;
		this.sOSArch = osArch;
		this.sSystemModel = systemModel;
		this.sCpuModel = cpuModel;
		this.lRamSize = ramSize;
		this.sTimeZone = timeZone;
	}

	public void setID(String id)
	{
		sID = id;
	}

	public String getID()
	{
		return sID;
	}

	public void setOSType(String osType)
	{
		sOSType = osType;
	}

	public String getOSType()
	{
		return sOSType;

	}

	public void setOSVersion(String osVersion)
	{
		sOSVersion = osVersion;
	}

	public String getOSVersion()
	{
		return sOSVersion;
	}

	public void setOSPatch(String osPatch)
	{
		sOSPatch = osPatch;
	}

	public String getOSPatch()
	{
		return sOSPatch;
	}

	public void setOSArch(String osArch)
	{
		sOSArch = osArch;
	}

	public String getOSArch()
	{
		return sOSArch;
	}

	public void setOSName(String osName)
	{
		sOSName = osName;
	}

	public String getOSName()
	{
		return sOSName;
	}

	public void setSystemModel(String systemModel)
	{
		sSystemModel = systemModel;
	}

	public String getSystemModel()
	{
		return sSystemModel;
	}

	public void setCpuModel(String cpuModel)
	{
		sCpuModel = cpuModel;
	}

	public String getCpuModel()
	{
		return sCpuModel;
	}

	public void setRamSize(long ramSize)
	{
		lRamSize = ramSize;
	}

	public long getRamSize()
	{
		return lRamSize;
	}

	public void setTimezone(String timezone)
	{
		sTimeZone = timezone;
	}

	public String getTimezone()
	{
		return sTimeZone;
	}

	// -----------
	// O/S Patch
	// -----------
	/**
	 * Get Windows O/S patch level..
	 * 
	 * @return String
	 */
	protected static String getWindowsPatch()
	{
		// Properties.getProperty returns null when the property is absent, so callers can get null
		// here rather than "".
		return System.getProperties().getProperty(OS_PATCH);
	}

	/**
	 * Get Linux distribution and version.
	 *
	 * @return String
	 */
	protected static String getLinuxDistroVersion()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			// If the helper returns null, trim throws a NullPointerException, and the catch below
			// turns it into "".
			result = nixUtil.getLinuxDistroVersion().trim();			
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Linux Distribution and Version. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get Bsd version.
	 *
	 * @return String
	 */
	protected static String getBsdVersion()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			// Only IOException is caught here, so any other exception reaches the caller. The
			// result is returned as the helper gives it, untrimmed.
			result = nixUtil.getBsdVersion();
			
		}
		catch (IOException e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Bsd Version. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get UBS version.
	 *
	 * @return String
	 */
	protected static String getUBSVersion()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = nixUtil.getUBSVersion();
		}
		catch (IOException e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting UBS Version. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get SOS version.
	 *
	 * @return String
	 */
	protected static String getSosVersion()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = nixUtil.getSosVersion();
		}
		catch (IOException e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Sos Version. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get Mac version.
	 *
	 * @return String
	 */
	protected static String getMacVersion()
	{
		if (macUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			// As with the BSD, UBS and SOS version getters, only IOException is caught and the
			// value is not trimmed.
			result = macUtil.getVersion();
		}
		catch (IOException e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Mac Version. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	// --------------------
	// Computer model type
	// --------------------
	/**
	 * Get Windows computer model.
	 * 
	 * @return String
	 */
	public String getWindowsSystemModel()
	{
		if (windowsUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = windowsUtil.getSystemModel().trim();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Windows System Model. Reason=" + e.getMessage());
			}
		}

		
		// Placeholder text maps to "". For example, a helper answer of "Not Specified" comes back
		// as "".
		return validateInfo(result);
	}

	/**
	 * Get Mac computer model.
	 * 
	 * @return String
	 */
	public String getMacSystemModel()
	{
		if (macUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			// Unlike the Windows model, this value is not trimmed first. validateInfo matches
			// placeholders against the untrimmed text, so " Unknown" would be kept.
			result = macUtil.getSystemModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Mac System Model. Reason=" + e.getMessage());
			}
		}

		return validateInfo(result);
	}

	/**
	 * Get Linux computer model.
	 * 
	 * @return String
	 */
	public String getLinuxSystemModel()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = nixUtil.getLinuxSystemModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Linux System Model. Reason=" + e.getMessage());
			}
		}

		return validateInfo(result);
	}

	/**
	 * Get BSD computer model.
	 * 
	 * @return String
	 */
	public String getBsdSystemModel()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = nixUtil.getBsdSystemModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting BSD System Model. Reason=" + e.getMessage());
			}
		}

		return validateInfo(result);
	}

	/**
	 * Get SOS computer model.
	 * 
	 * @return String
	 */
	public String getSosSystemModel()
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String result = "";

		try
		{
			result = nixUtil.getSosSystemModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting SOS System Model. Reason=" + e.getMessage());
			}
		}

		return validateInfo(result);
	}

	// -----------
	// CPU model
	// -----------
	/**
	 * Get Windows CPU model.
	 * 
	 * @return String.
	 */
	public String getWindowsCpuModel(String manu)
	{
		// No helper is used. The result depends on alCpu having been filled by setWinCpuInfo or
		// addCpuInfo, and an empty list gives "". For example, names "Xeon", "Unknown" and "Xeon"
		// on two sockets give "Xeon,Xeon", and with manu "VMware, Inc." the result is
		// "VMware-Xeon,Xeon".
		String cpuModels = "";
		for (int i = 0; i < alCpu.size(); i++)
		{
			String cpuName = validateInfo(alCpu.get(i).getName());
			
			if (!"".equals(cpuName))
			{
				// A comma goes before every name except the first kept one.
				cpuModels += ("".equals(cpuModels) ? "" : ",") + cpuName;
			}
		}	
		return addPrefix(manu, cpuModels);
	}

	/**
	 * Get Linux CPU model.
	 * 
	 * @return String.
	 */
	public String getLinuxCpuModel(String manu)
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String cpuModel = "";

		try
		{
			cpuModel = nixUtil.getLinuxCpuModel();			
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Linux Cpu Model. Reason=" + e.getMessage());
			}
		}

		// manu must be non-null whenever the validated model is non-empty, because addPrefix calls
		// lastIndexOf on it.
		return addPrefix(manu, validateInfo(cpuModel));
	}

	/**
	 * Get BSD CPU model.
	 * 
	 * @return String.
	 */
	public String getBsdCpuModel(String manu)
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String cpuModel = "";

		try
		{
			cpuModel = nixUtil.getBsdCpuModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Bsd Cpu Model. Reason=" + e.getMessage());
			}
		}

		return addPrefix(manu, validateInfo(cpuModel));
	}

	/**
	 * Get SOS CPU model.
	 * 
	 * @return String.
	 */
	public String getSosCpuModel(String manu)
	{
		if (nixUtil == null)
		{
			return "";			
		}
		
		String cpuModel = "";

		try
		{
			cpuModel = nixUtil.getSosCpuModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Sos Cpu Model. Reason=" + e.getMessage());
			}
		}

		return addPrefix(manu, validateInfo(cpuModel));
	}

	/**
	 * Get Mac CPU model.
	 * 
	 * @return String
	 */
	public String getMacCpuModel(String manu)
	{
		if (macUtil == null)
		{
			return "";			
		}
		
		String cpuModel = "";

		try
		{
			cpuModel = macUtil.getCpuModel();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Mac Cpu Model. Reason=" + e.getMessage());
			}
		}

		return addPrefix(manu, validateInfo(cpuModel));
	}

	// ---------
	// RAM size
	// ---------
	/**
	 * Get Windows RAM size.
	 * 
	 * @return long (in MB).
	 */
	protected long getWindowsRamSize()
	{
		// The slot sizes are summed and then divided by 1024 twice, with truncation. For example,
		// two slots of 4294967296 give 8589934592 / 1048576 = 8192 MB. An empty list gives 0 here,
		// whereas the other platforms report -1 for unknown.
		long result = 0;
		// sum of the sizes of all memory slots
		for (int i = 0; i < memoryInfos.size(); i++)
		{
			result = result + memoryInfos.get(i).getSize();
		}

		return result / 1024 / 1024;
	}

	/**
	 * Get Linux RAM size.
	 *
	 * @return long
	 */
	protected static long getLinuxRamSize()
	{
		if (nixUtil == null)
		{
			// -1 marks an unknown size, both here and when the helper throws.
			return -1L;
		}

		long result = -1L;

		try
		{
			result = nixUtil.getLinuxRam();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Linux Ram Size. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get Bsd RAM size.
	 *
	 * @return long
	 */
	protected static long getBsdRamSize()
	{
		if (nixUtil == null)
		{
			return -1L;
		}
		
		long result = -1L;

		try
		{
			result = nixUtil.getBsdRam();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Bsd Ram Size. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get SOS RAM size.
	 *
	 * @return long
	 */
	protected static long getSosRamSize()
	{
		if (nixUtil == null)
		{
			return -1L;
		}
		
		long result = -1L;

		try
		{
			result = nixUtil.getSosRam();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Sos Ram Size. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get Mac RAM size.
	 *
	 * @return long
	 */
	protected static long getMacRamSize()
	{
		if (macUtil == null)
		{
			return -1L;
		}
		
		long result = -1L;

		try
		{
			result = macUtil.getRam();
		}
		catch (Exception e)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				e.printStackTrace();
				System.out.println("Error in getting Mac Ram Size. Reason=" + e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Get the timezone ID of client machine.
	 *
	 * @return String
	 */
	public String getOSTimezone()
	{
		// This reflects the JVM default time zone, which TimeZone.setDefault or the user.timezone
		// property can change. It does not look at the sTimeZone field.
		return TimeZone.getDefault().getID();
	}

	protected void setWinCpuInfo()
	{
		try
		{
			// Only IOException is caught, so this requires a Windows helper to exist. A null
			// windowsUtil throws a NullPointerException to the caller.
			windowsUtil.getProcessorInfo(this);
		}
		catch (IOException ex)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				ex.printStackTrace();
				System.out.println("Error in getting Windows CPU Info. Reason=" + ex.getMessage());
			}

			// The fallback entry's name "Unknown" is blanked by validateInfo, so
			// getWindowsCpuModel ignores it.
			alCpu.add(new CpuInfo("CPU0", "Unknown", "Unknown", "Unknown", 0, "Unknown"));
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller affect this object.
	 */
	public ArrayList<CpuInfo> getWinCpuInfo()
	{
		return alCpu;
	}

	/**
	 * Holds one CPU's details. Equality covers all six fields, which lets addCpuInfo drop exact
	 * repeats.
	 */
	static public class CpuInfo
	{
		private String socket;

		private String manufacturer;

		private String name;

		private String architecture;

		private long speed;

		private String description;

		public CpuInfo(String socket, String manufacturer, String name, String architecture, long speed, String description)
		{
			this.socket = socket;
			this.manufacturer = manufacturer;
			this.name = name;
			this.architecture = architecture;
			this.speed = speed;
			this.description = description;
		}

		public String getSocket()
		{
			return socket;
		}

		public String getManufacturer()
		{
			return manufacturer;
		}

		public String getName()
		{
			return name;
		}

		public String getArchitecture()
		{
			return architecture;
		}

		public long getSpeed()
		{
			return speed;
		}

		public String getDescription()
		{
			return description;
		}

		public boolean equals(Object obj)
		{
			if (obj != null && obj instanceof CpuInfo)
			{
				CpuInfo cpuInfo = (CpuInfo) obj;
				// The string fields of this object are dereferenced, so they must be non-null. A
				// null field on the other object just compares unequal through String.equals.
				boolean isSocketEqual = this.socket.equals(cpuInfo.getSocket());
				boolean isManuEqual = this.manufacturer.equals(cpuInfo.getManufacturer());
				boolean isNameEqual = this.name.equals(cpuInfo.getName());
				boolean isArchEqual = this.architecture.equals(cpuInfo.getArchitecture());
				boolean isSpeedEqual = (this.speed == cpuInfo.getSpeed());
				boolean isDescEqual = this.description.equals(cpuInfo.getDescription());
				if (isSocketEqual && isManuEqual && isNameEqual && isArchEqual && isSpeedEqual && isDescEqual)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		public String toString()
		{
			return "[CPU Information]   " + "Socket:" + socket + " Manufacturer:" + manufacturer + " Name:" + name + " Architecture:" + architecture + " Speed:" + speed + " Description:"
					+ description;
		}
	}

	public void addCpuInfo(String socket, String manufacturer, String name, String architecture, long speed, String description)
	{
		CpuInfo newCpu = new CpuInfo(socket, manufacturer, name, architecture, speed, description);
		// contains relies on equals. An identical CPU reported twice is stored once, but the same
		// name on a different socket is kept.
		if (!alCpu.contains(newCpu))
		{
			alCpu.add(newCpu);
		}
	}

	protected void setWinMemoryInfo()
	{
		try
		{
			windowsUtil.getMemoryInfo(this);
		}
		catch (IOException ex)
		{
			if (ComputerInfo.COMPUTER_INFO_DEBUG)
			{
				ex.printStackTrace();
				System.out.println("Error in getting Windows Memory Info. Reason=" + ex.getMessage());
			}

			// The fallback slot has size 0, so getWindowsRamSize then reports 0 MB.
			memoryInfos.add(new MemoryInfo("Slot0", 0, 0));
		}
	}

	/**
	 * Holds one memory slot's details. Equality compares slot, speed and size, which addMemoryInfo
	 * uses to skip repeats.
	 */
	static public class MemoryInfo
	{
		private String slot;

		private int speed;

		private long size;

		public MemoryInfo(String slot, int speed, long size)
		{
			this.slot = slot;
			this.speed = speed;
			this.size = size;
		}

		public String getSlot()
		{
			return slot;
		}

		public int getSpeed()
		{
			return speed;
		}

		public long getSize()
		{
			return size;
		}

		public boolean equals(Object obj)
		{
			if (obj != null && obj instanceof MemoryInfo)
			{
				MemoryInfo memoryInfo = (MemoryInfo) obj;
				boolean isSlotEqual = this.slot.equals(memoryInfo.getSlot());
				boolean isSpeedEqual = (this.speed == memoryInfo.getSpeed());
				boolean isSizeEqual = (this.size == memoryInfo.getSize());
				if (isSlotEqual && isSpeedEqual && isSizeEqual)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		public String toString()
		{
			return "[Memory Information]  " + "Slot:" + slot + " Speed:" + speed + " Size:" + size;
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<MemoryInfo> getWinMemoryInfo()
	{
		return memoryInfos;
	}

	public void addMemoryInfo(String slot, int speed, long size)
	{
		MemoryInfo newMemoryInfo = new MemoryInfo(slot, speed, size);
		// An identical slot entry added twice is kept once, so its size is not counted twice in
		// getWindowsRamSize.
		if (!memoryInfos.contains(newMemoryInfo))
		{
			memoryInfos.add(newMemoryInfo);
		}
	}
	
	
	
	/**
	 * An empty model is returned unchanged. Otherwise VMware is checked before Microsoft, and the
	 * match is case-sensitive. For example, manu "Microsoft Corporation" with model "Xeon" gives
	 * "Microsoft-Xeon", while manu "vmware" adds no prefix.
	 */
	public String addPrefix(String manu, String model)
	{
		// Prefix the model with the hypervisor vendor found in the manufacturer, if any
		if (!"".equals(model))
		{
			if (manu.lastIndexOf(VMWARE) != -1)
			{
				model = VMWARE + "-" + model;
			}
			else if (manu.lastIndexOf(MICROSOFT) != -1)
			{
				model = MICROSOFT + "-" + model;
			}
		}
		
		return model;
	}
	
	/**
	 * Null or whitespace-only input gives "". Placeholders are compared to the untrimmed input,
	 * ignoring case, so "unknown" gives "" but " Unknown" passes. Any other input is returned
	 * unchanged, without trimming.
	 */
	public String validateInfo(String info)
	{
		if (info == null || "".equals(info.trim()))
		{
			return "";
		}
		
		for(int i = 0; i < PLACEHOLDERS.length; i++)
		{
			if (PLACEHOLDERS[i].equalsIgnoreCase(info))
			{
				return "";
			}
		}
		
		return info;
	}
}
