package com.ixdaria.ars.www.system.recv;

import com.ixdaria.ars.SizeFormatter;
import com.ixdaria.ars.DateUtil;

import java.util.Date;

/**
 * Storage figures for one day. A negative value means unknown: sizes show "0" and counts show "?".
 */
public class ShowRecvStorageStatForm$StorageStatBean {
	public ShowRecvStorageStatForm$StorageStatBean() {
		// Today's date with all figures zero, used as the starting point for the form's average.
		this(new Date(), 0, 0, 0, 0, 0, 0);
	}

	public ShowRecvStorageStatForm$StorageStatBean(Date aDate, long newDataSize, long newDataNo,
			long newRetainSize, long newRetainNo, long newUploadSize,
			long newUploadNo) {
		this.date = aDate;
		this.dataSize = newDataSize;
		this.dataNo = newDataNo;
		this.retainSize = newRetainSize;
		this.retainNo = newRetainNo;
		this.uploadSize = newUploadSize;
		this.uploadNo = newUploadNo;
	}

	public String getDate() {
		return DateUtil.format(this.date, "yyyy-MM-dd");
	}

	public String getDataSize() {
		if (this.dataSize < 0)
			return "0";

		return SizeFormatter.format(this.dataSize);
	}

	public String getDataNo() {
		if (this.dataNo < 0)
			return "?";

		return Long.toString(this.dataNo);
	}

	public String getRetainSize() {
		if (this.retainSize < 0)
			return "0";

		return SizeFormatter.format(this.retainSize);
	}

	public String getRetainNo() {
		if (this.retainNo < 0)
			return "?";

		return Long.toString(this.retainNo);
	}

	public String getUploadSize() {
		if (this.uploadSize < 0)
			return "0";

		return SizeFormatter.format(this.uploadSize);
	}

	public String getUploadNo() {
		if (this.uploadNo < 0)
			return "?";

		return Long.toString(this.uploadNo);
	}

	/**
	 * The guard applies to the sum, not to each part.
	 */
	public String getTotalStorageSize() {
		if (this.dataSize + this.retainSize < 0)
			return "0";

		return SizeFormatter.format(this.dataSize + this.retainSize);
	}

	public String getTotalStorageNo() {
		if (this.dataNo + this.retainNo < 0)
			return "?";

		return Long.toString(this.dataNo + this.retainNo);
	}

	private Date date;

	/**
	 * Package-private so the form's average can accumulate the raw values directly.
	 */
	long dataSize;

	long dataNo;

	long retainSize;

	long retainNo;

	long uploadSize;

	long uploadNo;

}
