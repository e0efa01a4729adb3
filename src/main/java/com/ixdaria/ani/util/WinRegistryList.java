/*
 * Holds registry entries as nodes in a Vector. Each node has a backslash-joined path and a kind:
 * HKEY for a root, SUB_KEY for a key, VALUE for a value. Value nodes use subclasses that carry
 * DWORD, string, binary or multi-string data. addKeyNodes seeds the root entries, and the add
 * methods build each path from root, key and name. WindowsUtil.listRegistry takes a list of this
 * type.
 */
package com.ixdaria.ani.util;

import java.util.Vector;

public class WinRegistryList extends Vector
{
	// types
	public final static String HKEY = "HKEY"; 
	public final static String SUB_KEY = "SUB_KEY"; 
	public final static String VALUE = "VALUE";
	/**
	 * Root names form the first path segment; addKeyNodes adds only five of the nine.
	 */
	public final static String HKEY_CLASSES_ROOT = "HKEY_CLASSES_ROOT";
	public final static String HKEY_CURRENT_CONFIG = "HKEY_CURRENT_CONFIG";
	public final static String HKEY_CURRENT_USER = "HKEY_CURRENT_USER";
	public final static String HKEY_DYN_DATA = "HKEY_DYN_DATA";
	public final static String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	public final static String HKEY_PERFORMANCE_DATA = "HKEY_PERFORMANCE_DATA";
	public final static String HKEY_PERFORMANCE_NLSTEXT = "HKEY_PERFORMANCE_NLSTEXT";
	public final static String HKEY_PERFORMANCE_TEXT = "HKEY_PERFORMANCE_TEXT";
	public final static String HKEY_USERS = "HKEY_USERS";

	public static final String REGISTRY_SEPARATOR = "\\";

	
	/**
	 * Orders nodes by String.compareTo on the path; a null argument compares as equal, and a
	 * non-node argument fails the cast with ClassCastException.
	 */
	static public class WinRegistryNode implements Comparable
	{
		private String path;
		private String type;

		public WinRegistryNode(String path, String type)
		{
			super();
			this.path = path;
			this.type = type;
		}

		public String getPath()
		{
			return path;
		}

		public String getType()
		{
			return type;
		}

		public int compareTo(Object o)
		{
			if (o == null)
				return 0;
			WinRegistryNode node = (WinRegistryNode) o;
			return this.path.compareTo(node.path);
		}
	}

	static public class WinRegistryDWORDNode extends WinRegistryNode
	{
		/**
		 * A long is used, so the value is stored as a non-negative number rather than a signed
		 * int.
		 */
		private long dword;

		public WinRegistryDWORDNode(String path, String type, long dword)
		{
			super(path, type);
			this.dword = dword;
		}

		public long getDWORD()
		{
			return dword;
		}
	}

	static public class WinRegistryStringNode extends WinRegistryNode
	{
		private String value;

		public WinRegistryStringNode(String path, String type, String value)
		{
			super(path, type);
			this.value = value;
		}
		
		public String getReg_sz()
		{
			return value;
		}
	}
	
	static public class WinRegistryByteNode extends WinRegistryNode
	{
		private byte[] data;

		public WinRegistryByteNode(String path, String type, byte[] data)
		{
			super(path, type);
			this.data = data;
		}
		
		public byte[] getData()
		{
			return data;
		}
	}

	static public class WinRegistryMultiStringNode extends WinRegistryNode
	{
		private String[] values;

		public WinRegistryMultiStringNode(String path, String type, String[] values)
		{
			super(path, type);
			this.values = values;
		}

		public String[] getMultiReg_sz()
		{
			return values;
		}
	}

	/**
	 * Appends the five roots in this fixed order, each with kind HKEY.
	 */
	public void addKeyNodes()
	{
		addHkeyNode(HKEY_CLASSES_ROOT);
		addHkeyNode(HKEY_CURRENT_USER);
		addHkeyNode(HKEY_LOCAL_MACHINE);
		addHkeyNode(HKEY_USERS);
		addHkeyNode(HKEY_CURRENT_CONFIG);
	}

	private void addHkeyNode(String key)
	{
		addElement(new WinRegistryNode(key, HKEY));
	}

	/**
	 * An empty or null key drops the middle segment. For example, ("HKEY_LOCAL_MACHINE", "",
	 * "SOFTWARE") gives "HKEY_LOCAL_MACHINE\SOFTWARE", and ("HKEY_CURRENT_USER", "Software\A",
	 * "B") gives "HKEY_CURRENT_USER\Software\A\B".
	 */
	public void addNode(String hkey, String key, String name)
	{
		String path;
		if (key == null || key.equals(""))
			path = hkey + REGISTRY_SEPARATOR + name;
		else path = hkey + REGISTRY_SEPARATOR + key + REGISTRY_SEPARATOR + name;
		addElement(new WinRegistryNode(path, SUB_KEY));
	}
	
	public void addByteNode(String hkey, String key, String name, byte[] data)
	{
		// The key is inserted as given: ("HKEY_CURRENT_USER", "Software\A", "Bin") gives
		// "HKEY_CURRENT_USER\Software\A\Bin".
		String path = hkey + REGISTRY_SEPARATOR + key + REGISTRY_SEPARATOR + name;
		addElement(new WinRegistryByteNode(path, VALUE, data));
	}

	public void addStringNode(String hkey, String key, String name, String data)
	{
		String path = hkey + REGISTRY_SEPARATOR + key + REGISTRY_SEPARATOR + name;
		addElement(new WinRegistryStringNode(path, VALUE, data));
	}

	public void addMultiStringNode(String hkey, String key, String name, String[] data)
	{
		String path = hkey + REGISTRY_SEPARATOR + key + REGISTRY_SEPARATOR + name;
		addElement(new WinRegistryMultiStringNode(path, VALUE, data));
	}

	public void addDwordNode(String hkey, String key, String name, long data)
	{
		String path = hkey + REGISTRY_SEPARATOR + key + REGISTRY_SEPARATOR + name;
		addElement(new WinRegistryDWORDNode(path, VALUE, data));
	}
	
	public WinRegistryList()
	{
		// Starts with room for 64 nodes and grows by 64 each time it fills.
		super(64, 64);
	}
	
	public WinRegistryList(int capacity)
	{
		super(capacity, capacity);
	}

}
