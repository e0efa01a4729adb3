package com.ixdaria.ars.www.system.recv;

public class RecvUtil {

	/**
	 * Encodes the % and : characters in a restore path.
	 * Only these two special characters are handled.
	 */

	public static String encodePath(String target) {
		// Capacity is 1.5 times the input length as room for escapes. A null input gives "".
		StringBuffer sbuff = new StringBuffer(target == null ? 0 : (int) (target.length() * 1.5f));
		for (int i = 0; target != null && i < target.length(); i++) {
			char c = target.charAt(i);
			if (c == '%') {
				sbuff.append("%25");
			}
			else if (c == ':') {
				sbuff.append("%3A");
			}
			else {
				sbuff.append(c);
			}
		}
		return sbuff.toString();
	}

	/**
	 * Decodes the % and : characters in a restore path.
	 * Only these two special characters are handled.
	 */

	public static String decodePath(String target) {

		StringBuffer buff = new StringBuffer(target == null ? 0 : target.length());
		for (int i = 0; target != null && i < target.length(); i++) {
			char c = target.charAt(i);
			// Only "%25" and "%3A" (uppercase A) decode, e.g. "a%3A" becomes "a:". "%3a", other
			// sequences, or a % within two characters of the end stay literal.
			if (c == '%') {
				try {
					char c1 = target.charAt(i + 1);
					char c2 = target.charAt(i + 2);
					if (c1 == '2' && c2 == '5') {
						buff.append('%');
						i += 2;
					}
					else if (c1 == '3' && c2 == 'A') {
						buff.append(':');
						i += 2;
					}
					else {
						buff.append(c);
					}
				}
				catch (StringIndexOutOfBoundsException ex) {
					buff.append(c);
				}
			}
			else {
				buff.append(c);
			}
		}
		return buff.toString();
	}
}
