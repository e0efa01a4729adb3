/*
 * Shows one page of the system log for a chosen date, with page numbers for navigation. execute
 * turns the form's 1-based index into an entry offset, or -1 for the last page, and lists the
 * available dates. It then reads one page from SystemLogStore, for showDate or, when none is
 * chosen, for the first date after sorting, and numbers the rows. applyLogPage or applyLastPage
 * stores the returned page and derives the 0-based current page, the ten-page window from
 * computePageStart and computePageStop, and the last page from computeLastPage. The index and
 * currentShowDate read at the start are the values the previous call stored in the form.
 */
package com.ixdaria.ars.www.system.config;

import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.LogComparators;
import com.ixdaria.ars.LogEntry;
import com.ixdaria.ars.LogPage;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.SystemLogStore;
import com.ixdaria.ars.www.StrutsAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowSystemLog
  extends StrutsAction
  implements SystemAction
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    if (request.getSession().getAttribute("SYSTEM_SESSION_KEY") == null) {
      return forwardWithLanguage(mapping, "system-logon", request, response);
    }
    Logger logger = ServerContext.getInstance().getLogger();
    SystemLogStore logStore = logger.getSystemLogStore();
    ShowSystemLogForm logForm = (ShowSystemLogForm)form;
    String showDate = logForm.getShowDate();
    long showSize = logForm.getShowSize();
    // Index 3 with showSize 50 gives offset 100; index 0 (the form's default) or any negative
    // index gives -1, which asks readLogs for the last page.
    long offset = logForm.getIndex() - 1L;
    if (offset < 0L) {
      offset = -1L;
    } else {
      offset *= logForm.getShowSize();
    }
    
    try
    {
      // A null from the store becomes an empty array, so the form always holds a dates array.
      String[] dates = logStore.getLogDates();
      if (dates != null) {
        Arrays.sort(dates, LogComparators.DATE_COMPARATOR);
      } else {
        dates = new String[0];
      }
      logForm.setDates(dates);
      if ((showDate != null) && (!"".equals(showDate)))
      {
        String currentShowDate = logForm.getCurrentShowDate();
        // Switching to a different date jumps to its last page. While currentShowDate is still
        // empty, the offset is kept. The date shown is recorded below.
        if ((currentShowDate.length() > 0) && (!showDate.equals(currentShowDate)))
        {
          logForm.setCurrentShowDate(showDate);
          offset = -1L;
        }
        // Parsed with the same yyyy-MM-dd pattern used to record currentShowDate in the other
        // branch.
        Date date = DateUtil.parse(showDate, "yyyy-MM-dd");
        // The form's LogPage is reused as the query, and applyLogPage replaces it with the page
        // readLogs returns.
        LogPage logBean = logForm.getLogBean();
        logBean.setIndex(offset);
        logBean.setPageSize(showSize);
        LogPage result = logStore.readLogs(date, logBean);
        Collection entries = result.getEntries();
        int row = 0;
        ArrayList logs = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
          LogEntry entry = (LogEntry)iterator.next();
          Date time = entry.getTime();
          String message = entry.getMessage();
          row++;
          // a negative offset asks for the last page: number rows from its first entry
          if (offset < 0L)
          {
            // Runs only for the first entry. Total 237 with showSize 50 gives offset 200, so rows
            // are numbered 201 onward; total 200 gives 150.
            long total = result.getTotal();
            offset = computeLastPage(total, showSize) * showSize;
          }
          logs.add(new ShowSystemLogForm.SystemLogBean(offset + row, time.getTime(), message));
        }
        logForm.setCurrentShowDate(showDate);
        applyLogPage(logForm, result, logs);
      }
      else if (dates.length > 0)
      {
        // Reached only when no date is chosen and at least one exists, so the first date in
        // DATE_COMPARATOR order is read; with no dates at all, both branches are skipped and
        // success is returned with the form's existing values.
        Date date = DateUtil.parse(dates[0], "yyyy-MM-dd");
        LogPage logBean = logForm.getLogBean();
        logBean.setIndex(offset);
        logBean.setPageSize(showSize);
        LogPage result = logStore.readLogs(date, logBean);
        Collection entries = result.getEntries();
        int row = 0;
        ArrayList logs = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
        {
          LogEntry entry = (LogEntry)iterator.next();
          Date time = entry.getTime();
          String message = entry.getMessage();
          row++;
          // Same last-page row numbering as in the chosen-date branch.
          if (offset < 0L)
          {
            long total = result.getTotal();
            offset = computeLastPage(total, showSize) * showSize;
          }
          logs.add(new ShowSystemLogForm.SystemLogBean(offset + row, time.getTime(), message));
        }
        // Records the date shown, so a later request naming this date keeps its offset instead of
        // jumping to the last page.
        logForm.setCurrentShowDate(DateUtil.format(date, "yyyy-MM-dd"));
        applyLogPage(logForm, result, logs);
      }
      return forwardWithLanguage(mapping, "success", request, response);
    }
    catch (Exception ex)
    {
      logger.log(ex);
    }
    return forwardWithLanguage(mapping, "failure", request, response);
  }
  
  /**
   * A negative index in the returned page means the last page was asked for, and is handed to
   * applyLastPage. Otherwise, startIndex 100 with showSize 50 and total 237 gives index 3,
   * pageCurrent 2, pageStart 0, lastPage 4, pageStop 4 and no next window.
   */
  private ShowSystemLogForm applyLogPage(ShowSystemLogForm logForm, LogPage query, ArrayList logs)
  {
    logForm.setLogBean(query);
    logForm.setSystemLogs(logs);
    
    // query is the LogPage returned by readLogs, so its index, not the offset execute computed,
    // chooses the branch.
    long startIndex = query.getIndex();
    if (startIndex < 0L)
    {
      applyLastPage(logForm, query);
      return logForm;
    }
    long showSize = logForm.getShowSize();
    long total = query.getTotal();
    // Kept as the 1-based page number that the next request reads.
    logForm.setIndex(startIndex / showSize + 1L);
    
    long pageCurrent = startIndex / showSize;
    logForm.setPageCurrent(pageCurrent);
    
    long pageStart = computePageStart(logForm, pageCurrent);
    logForm.setPageStart(pageStart);
    
    long pageStop = computePageStop(logForm, startIndex, pageStart, total, showSize);
    logForm.setPageStop(pageStop);
    // The page values above use the form's previous showSize; only afterwards is it replaced by
    // the page size readLogs returned.
    logForm.setShowSize(query.getPageSize());
    logForm.setLastPage(computeLastPage(total, showSize));
    
    return logForm;
  }
  
  /**
   * Total 237 with showSize 50: last page 4 and index 5, the 1-based page number.
   */
  private void applyLastPage(ShowSystemLogForm logForm, LogPage query)
  {
    long showSize = logForm.getShowSize();
    long total = query.getTotal();
    long lastPage = computeLastPage(total, showSize);
    long index = lastPage + 1L;
    
    logForm.setIndex(index);
    logForm.setPageCurrent(lastPage);
    
    long pageStart = computePageStart(logForm, lastPage);
    logForm.setPageStart(pageStart);
    
    long pageStop = computePageStop(logForm, index, pageStart, total, showSize);
    logForm.setPageStop(pageStop);
    logForm.setShowSize(query.getPageSize());
    logForm.setLastPage(lastPage);
  }
  
  /**
   * Rounds the page down to a multiple of 10 to start the ten-page window: page 23 gives 20 and
   * sets hasPrev, while page 7 gives 0 and clears it, since pages 0 to 9 have no earlier window.
   */
  private long computePageStart(ShowSystemLogForm logForm, long page)
  {
    long pageStart = page - page % 10L;
    if (pageStart > 9L) {
      logForm.setHasPrev(true);
    } else {
      logForm.setHasPrev(false);
    }
    return pageStart;
  }
  
  /**
   * Returns the 0-based last page, ceil(total / showSize) - 1: total 237 with showSize 50 gives 4,
   * and total 200 gives 3. A total below showSize truncates toward zero and gives 0, and a total
   * of 0 gives -1. A showSize of 0 throws ArithmeticException, which execute turns into the
   * failure forward.
   */
  private long computeLastPage(long total, long showSize)
  {
    if ((total - showSize) % showSize > 0L) {
      return (total - showSize) / showSize + 1L;
    }
    return (total - showSize) / showSize;
  }
  
  /**
   * Ends the window at pageStart + 9 and sets hasNext when at least ten pages lie beyond
   * pageStart; otherwise it ends at the last page. With last page 23, pageStart 10 gives 19 with
   * hasNext, and pageStart 20 gives 23 without it.
   */
  private long computePageStop(ShowSystemLogForm logForm, long index, long pageStart, long total, long showSize)
  {
    long pageStop = 0L;
    long remaining = computeLastPage(total, showSize) - pageStart;
    if (remaining >= 10L)
    {
      logForm.setHasNext(true);
      pageStop = pageStart + 9L;
    }
    else
    {
      logForm.setHasNext(false);
      pageStop = pageStart + remaining;
    }
    return pageStop;
  }
}
