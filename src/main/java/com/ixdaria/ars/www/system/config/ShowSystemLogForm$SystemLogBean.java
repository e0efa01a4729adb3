package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.StringUtil;

import java.util.Date;
import java.util.Locale;

/**
 * One log row: its display number, an epoch-millisecond timestamp and the raw message.
 */
public class ShowSystemLogForm$SystemLogBean
{
  private long rowNum;
  private long timestamp;
  private String message;
  
  public ShowSystemLogForm$SystemLogBean(long rowNum, long timestamp, String message) { this.rowNum = rowNum;
    this.timestamp = timestamp;
    this.message = message;
  }
  
  /**
   * 12-hour time with AM/PM in the US locale and no date part, such as "03:07:09 PM".
   */
  public String getTimestamp()
  {
    return DateUtil.format(new Date(this.timestamp), "hh:mm:ss a", Locale.US);
  }
  
  // Escapes each character and inserts a <br> once a message that has spaces runs more than 112 characters without a break
  public String getWrapMessage()
  {
    // Twice the length is only an initial size; the buffer grows if escaping adds more.
    StringBuffer buffer = new StringBuffer(this.message.length() * 2);
    int lastBreak = 0;
    int spaces = 0;
    for (int pos = 0; pos < this.message.length(); pos++)
    {
      // isSpaceChar matches Unicode space separators, but not tab or newline.
      if (Character.isSpaceChar(this.message.charAt(pos)))
      {
        spaces++;
        lastBreak = pos;
      }
      // lastBreak moves to each space and each inserted break, so after a space a long run gets a
      // <br> before every 113th character. A null message throws at the loop.
      if ((spaces > 0) && (pos - lastBreak > 112) && (!Character.isSpaceChar(this.message.charAt(pos))))
      {
        buffer.append("<br>");
        lastBreak = pos;
      }
      buffer.append(StringUtil.escapeHtml(this.message.charAt(pos)));
    }
    return buffer.toString();
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public long getRowNum()
  {
    return this.rowNum;
  }
}
