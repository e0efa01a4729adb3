/*
 * Keeps the system log page state for ShowSystemLog and the view. It holds the requested and
 * last-shown dates, the available dates, the rows of the current page, the paging values and the
 * LogPage used as the next query. pageCurrent, pageStart, pageStop and lastPage are 0-based page
 * numbers, while index is 1-based, and 0 or below asks for the last page. reset clears only
 * hasNext and hasPrev, so the other values carry over on a reused form instance, and ShowSystemLog
 * starts from them.
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.LogPage;
import com.ixdaria.ars.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ShowSystemLogForm
  extends ActionForm
{
  private String showDate = "";
  private Object[] dates = new Object[0];
  
  private Collection systemLogs = new ArrayList();
  /**
   * The date last shown in this session's form.
   */
  private String currentShowDate = "";
  private long pageStart = 0L;
  private long pageStop = 0L;
  private boolean hasNext = false;
  private boolean hasPrev = false;
  private long pageCurrent = 0L;
  private long firstPage = 0L;
  private long lastPage = 0L;
  /**
   * 0 at the start, so the first request shows the last page of a date.
   */
  private long index = 0L;
  /**
   * Rows per page and the divisor in every paging calculation in ShowSystemLog, so it must not be
   * 0.
   */
  private long showSize = 50L;
  private LogPage logBean = new LogPage();
  
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    this.hasNext = false;
    this.hasPrev = false;
  }
  
  public void setShowSize(long showSize)
  {
    this.showSize = showSize;
  }
  
  public long getShowSize()
  {
    return this.showSize;
  }
  
  public void setPageStart(long pageStart)
  {
    this.pageStart = pageStart;
  }
  
  public long getPageStart()
  {
    return this.pageStart;
  }
  
  public void setPageStop(long pageStop)
  {
    this.pageStop = pageStop;
  }
  
  public long getPageStop()
  {
    return this.pageStop;
  }
  
  public void setLogBean(LogPage logBean)
  {
    this.logBean = logBean;
  }
  
  public LogPage getLogBean()
  {
    return this.logBean;
  }
  
  public void setIndex(long index)
  {
    this.index = index;
  }
  
  public long getIndex()
  {
    return this.index;
  }
  
  public void setFirstPage(long firstPage)
  {
    this.firstPage = firstPage;
  }
  
  public long getFirstPage()
  {
    return this.firstPage;
  }
  
  public void setLastPage(long lastPage)
  {
    this.lastPage = lastPage;
  }
  
  public long getLastPage()
  {
    return this.lastPage;
  }
  
  public void setHasPrev(boolean hasPrev)
  {
    this.hasPrev = hasPrev;
  }
  
  /**
   * By JavaBeans naming the view reads this as the property prev, while the setter belongs to
   * hasPrev; getNext pairs with setHasNext the same way.
   */
  public boolean getPrev()
  {
    return this.hasPrev;
  }
  
  public void setHasNext(boolean hasNext)
  {
    this.hasNext = hasNext;
  }
  
  public boolean getNext()
  {
    return this.hasNext;
  }
  
  public void setPageCurrent(long pageCurrent)
  {
    this.pageCurrent = pageCurrent;
  }
  
  public long getPageCurrent()
  {
    return this.pageCurrent;
  }
  
  public void setSystemLogs(Collection systemLogs)
  {
    this.systemLogs = systemLogs;
  }
  
  /**
   * Returns a fresh array from toArray, not the stored collection.
   */
  public Object[] getSystemLogs()
  {
    return this.systemLogs.toArray();
  }
  
  public void setDates(Object[] dates)
  {
    this.dates = dates;
  }
  
  public Object[] getDates()
  {
    return this.dates;
  }
  
  public String getShowDate()
  {
    return this.showDate;
  }
  
  public void setShowDate(String showDate)
  {
    this.showDate = showDate;
  }
  
  public String getCurrentShowDate()
  {
    return currentShowDate;
  }
  
  public void setCurrentShowDate(String currentShowDate)
  {
    this.currentShowDate = currentShowDate;
  }

  /**
   * One displayed log line: a row number counted across pages, the entry time in epoch
   * milliseconds, and the raw message.
   */
  public static class SystemLogBean
  {
    private long rowNum;
    private long timestamp;
    private String message;

    public SystemLogBean(long rowNum, long timestamp, String message) { this.rowNum = rowNum;
      this.timestamp = timestamp;
      this.message = message;
    }

    public String getTimestamp()
    {
      // Time of day only, on a 12-hour clock with an AM/PM marker in US form.
      return DateUtil.format(new Date(this.timestamp), "hh:mm:ss a", Locale.US);
    }

    // Escapes each character and inserts a <br> once a message that has spaces runs more than 112 characters without a break
    public String getWrapMessage()
    {
      // The capacity is twice the message length to leave room for escapes and inserted breaks.
      StringBuffer buffer = new StringBuffer(this.message.length() * 2);
      int lastBreak = 0;
      // spaces only grows, so once a space has been seen the rule holds for the rest of the
      // message; text before the first space is never broken.
      int spaces = 0;
      for (int pos = 0; pos < this.message.length(); pos++)
      {
        if (Character.isSpaceChar(this.message.charAt(pos)))
        {
          spaces++;
          // lastBreak tracks the latest space or inserted break.
          lastBreak = pos;
        }
        // With one space at position 5, a run of non-space characters gets a break before position
        // 118 and then before 231, since each break resets lastBreak.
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
}
