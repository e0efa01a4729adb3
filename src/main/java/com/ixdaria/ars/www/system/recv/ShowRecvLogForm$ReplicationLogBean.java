package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.StringUtil;

import java.util.Date;
import java.util.Locale;

/**
 * One replication log row: its row number, when it was logged and its raw message.
 */
public class ShowRecvLogForm$ReplicationLogBean {
	private long rowNum;

	private long timeMillis;

	private String message;

	public ShowRecvLogForm$ReplicationLogBean(long rowNum, long timeMillis, String message) {
		this.rowNum = rowNum;
		this.timeMillis = timeMillis;
		this.message = message;
	}

	public String getTimestamp() {
		// 12-hour clock with AM/PM, always in US locale.
		return DateUtil.format(new Date(timeMillis), "hh:mm:ss a", Locale.US);
	}

	/**
	 * Returns the message HTML-escaped with "<br>" inserted so no run without a space or break
	 * exceeds 112 characters; a null message throws.
	 */
	public String getWrapMessage() {
		StringBuffer buffer = new StringBuffer(message.length() * 2);
		int len = 0;
		int wordCount = 0;
		for (int i = 0; i < message.length(); i++) {
			// remember the position of the last space
			if (Character.isSpaceChar(message.charAt(i))) {
				len = i;
				wordCount++;
			}
			// see if newline needed (more than 112 characters since the last break)
			if (wordCount > 0
					&& i - len > 112
					&& !Character.isSpaceChar(message.charAt(i))) {
				buffer.append("<br>");
				len = i;
			}
			// append character, escape special char
			buffer.append(StringUtil.escapeHtml(message.charAt(i)));
		}
		return buffer.toString();
	}

	public String getMessage() {
		return this.message;
	}

	public long getRowNum() {
		return this.rowNum;
	}

}
