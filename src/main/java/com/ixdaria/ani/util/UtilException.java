/*
 * Checked exceptions for utility failures, each with its own default message. NeedMoreKeyException
 * extends NotInGZIPFormatException, so a catch of the latter also catches it.
 */
package com.ixdaria.ani.util;

public class UtilException extends Exception
{
	//Constructors
	public UtilException()
	{
		super("Unspecified Exchange exception");
	}

	public UtilException(String s)
	{
		super(s);
	}

	public UtilException(String s, Throwable t)
	{
		// Only the cause's message is kept, joined with a space: ("Copy failed", cause "disk
		// full") gives "Copy failed disk full", and a cause with no message adds "null". The cause
		// itself is not attached.
		super(s + " " + t.getMessage());
	}
	
	static public class NotInGZIPFormatException extends UtilException
	{
		public NotInGZIPFormatException()
		{
			this("Not in GZIP Format");
		}

		public NotInGZIPFormatException(String s)
		{
			super(s);
		}

		public NotInGZIPFormatException(String s, Throwable t)
		{
			super(s, t);
		}
	}

	static public class NeedMoreKeyException extends NotInGZIPFormatException
	{
		public NeedMoreKeyException()
		{
			// Goes through this class's String constructor and on up the chain.
			this("[Not in GZIP Format], Please enter more encrypting key");
		}

		public NeedMoreKeyException(String s)
		{
			super(s);
		}

		public NeedMoreKeyException(String s, Throwable t)
		{
			super(s, t);
		}
	}

	static public class AccountRestrictionException extends UtilException
	{
		public AccountRestrictionException()
		{
			this("Logon failure!");
		}

		public AccountRestrictionException(String s)
		{
			super(s);
		}

		public AccountRestrictionException(String s, Throwable t)
		{
			super(s, t);
		}
	}
}
