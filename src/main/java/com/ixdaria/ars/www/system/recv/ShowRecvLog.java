/*
 * Shows one page of a receiver's replication log for a chosen day and sets the paging controls of
 * ShowRecvLogForm. execute reads the day, page number and page size from the form. It asks
 * RecvLogManager for the sorted list of days and for one LogPage, turns the page's entries into
 * numbered ReplicationLogBean rows, and hands the result to applyLogPage. A page number below 1
 * asks for the last page. The paging helpers share computeLastPage to place a block of up to ten
 * page links containing the current page.
 */
package com.ixdaria.ars.www.system.recv;

import com.ixdaria.afc.net.rps.ReplicationReceiver;
import com.ixdaria.ars.DateUtil;
import com.ixdaria.ars.LogComparators;
import com.ixdaria.ars.LogEntry;
import com.ixdaria.ars.LogPage;
import com.ixdaria.ars.Logger;
import com.ixdaria.ars.RecvLogManager;
import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.SystemAction;
import com.ixdaria.ars.www.StrutsAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowRecvLog extends StrutsAction implements SystemAction
{

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        // A missing system logon or a missing receiver sends the user to the logon page.
        if(session.getAttribute("SYSTEM_SESSION_KEY") == null)
            return forwardWithLanguage(mapping, "system-logon", request, response);
        ReplicationReceiver receiver = (ReplicationReceiver)session.getAttribute("RECEIVER_SESSION_KEY");
        if(receiver == null)
            return forwardWithLanguage(mapping, "system-logon", request, response);
        Logger logger = ServerContext.getInstance().getLogger();
        RecvLogManager recvLogMgr = logger.getRecvLogManager();
        ShowRecvLogForm logForm = (ShowRecvLogForm)form;
        String dateStr = logForm.getShowDate();
        long showSize = logForm.getShowSize();
        // The form's index is 1-based, so page 3 with size 20 starts at entry 40. Index 1 reads
        // from entry 0, and anything lower asks for the last page, marked by startIndex -1.
        long pageIndex = logForm.getIndex() - 1L;
        long startIndex;
        if(pageIndex < 0L)
            startIndex = -1L;
        else
            startIndex = pageIndex * logForm.getShowSize();
        try
        {
            // A null day list is treated as empty. With no day chosen and no days, nothing is
            // loaded and success is still returned.
            String[] dates = recvLogMgr.getDates(receiver);
            if(dates != null)
                Arrays.sort(dates, LogComparators.DATE_COMPARATOR);
            else
                dates = new String[0];
            logForm.setDates(dates);
            if(dateStr != null && !"".equals(dateStr))
            {
                String currentDate = logForm.getCurrentShowDate();
                // Switching to another day jumps to that day's last page. The day shown is recorded
                // below, as when no day is chosen.
                if(currentDate.length() > 0 && !dateStr.equals(currentDate))
                {
                    logForm.setCurrentShowDate(dateStr);
                    startIndex = -1L;
                }
                Date date = DateUtil.parse(dateStr, "yyyy-MM-dd");
                LogPage logPage = logForm.getLogBean();
                logPage.setIndex(startIndex);
                logPage.setPageSize(showSize);
                // applyLogPage sets the controls from the returned page's index and total, not
                // from startIndex.
                LogPage actLogPage = recvLogMgr.getLogPage(receiver, date, logPage);
                Collection logs = actLogPage.getEntries();
                int i = 0;
                ArrayList replicationLogs = new ArrayList();
                Date logTime;
                String message;
                ShowRecvLogForm.ReplicationLogBean rLBean;
                for(Iterator iter1 = logs.iterator(); iter1.hasNext();)
                {
                    LogEntry logE = (LogEntry)iter1.next();
                    logTime = logE.getTime();
                    message = logE.getMessage();
                    i++;
                    // For the last page, numbering starts where that page begins: total 45 and
                    // size 20 give 40, so rows read 41 to 45, and total 40 gives 20. showSize must
                    // be non-zero.
                    if(startIndex < 0L)
                    {
                        long total = actLogPage.getTotal();
                        startIndex = computeLastPage(total, showSize) * showSize;
                    }
                    // Row numbers are 1-based: entry i of a page starting at 40 is numbered 40 +
                    // i.
                    rLBean = new ShowRecvLogForm.ReplicationLogBean(startIndex + i, logTime.getTime(), message);
                    replicationLogs.add(rLBean);
                }

                // The day is stored after loading, so the next request can tell whether the user
                // switched days.
                logForm.setCurrentShowDate(dateStr);
                applyLogPage(logForm, actLogPage, replicationLogs);
            } else
            if(dates.length > 0)
            {
                // With no day chosen, the first date in LogComparators.DATE_COMPARATOR order is shown.
                Date date = DateUtil.parse(dates[0], "yyyy-MM-dd");
                LogPage logPage = logForm.getLogBean();
                logPage.setIndex(startIndex);
                logPage.setPageSize(showSize);
                LogPage actLogPage = recvLogMgr.getLogPage(receiver, date, logPage);
                Collection logs = actLogPage.getEntries();
                int i = 0;
                ArrayList replicationLogs = new ArrayList();
                Date logTime;
                String message;
                ShowRecvLogForm.ReplicationLogBean rLBean;
                for(Iterator iter1 = logs.iterator(); iter1.hasNext();)
                {
                    LogEntry logE = (LogEntry)iter1.next();
                    logTime = logE.getTime();
                    message = logE.getMessage();
                    i++;
                    if(startIndex < 0L)
                    {
                        long total = actLogPage.getTotal();
                        startIndex = computeLastPage(total, showSize) * showSize;
                    }
                    rLBean = new ShowRecvLogForm.ReplicationLogBean(startIndex + i, logTime.getTime(), message);
                    replicationLogs.add(rLBean);
                }

                logForm.setCurrentShowDate(DateUtil.format(date, "yyyy-MM-dd"));
                applyLogPage(logForm, actLogPage, replicationLogs);
            }
            return forwardWithLanguage(mapping, "success", request, response);
        }
        catch(Exception e)
        {
            logger.log(e);
        }
        return forwardWithLanguage(mapping, "failure", request, response);
    }

    /**
     * Copies the page and its rows into the form and sets the paging controls. A negative index on
     * the returned page means the last page and is handled by applyLastPage. Otherwise the current
     * page is actIndex / pageSize, so index 40 with size 20 is page 2, stored as index 3.
     */
    private ShowRecvLogForm applyLogPage(ShowRecvLogForm logForm, LogPage logPage, ArrayList logs)
    {
        logForm.setLogBean(logPage);
        logForm.setReplicationLogs(logs);
        long actIndex = logPage.getIndex();
        if(actIndex < 0L)
        {
            applyLastPage(logForm, logPage);
            return logForm;
        }
        long pageSize = logForm.getShowSize();
        long total = logPage.getTotal();
        // The index is kept as the 1-based page number that the next request reads.
        logForm.setIndex(actIndex / pageSize + 1L);
        long current = actIndex / pageSize;
        logForm.setPageCurrent(current);
        long start = computePageStart(logForm, current);
        logForm.setPageStart(start);
        logForm.setPageStop(computePageStop(logForm, actIndex, start, total, pageSize));
        // The page size is taken back from the returned page.
        logForm.setShowSize(logPage.getPageSize());
        logForm.setLastPage(computeLastPage(total, pageSize));
        return logForm;
    }

    /**
     * Sets the same controls as applyLogPage, but for the last page as computeLastPage counts it.
     */
    private void applyLastPage(ShowRecvLogForm logForm, LogPage logPage)
    {
        long pageSize = logForm.getShowSize();
        long total = logPage.getTotal();
        long current = computeLastPage(total, pageSize);
        // 1-based number of the last page: total 45 and size 20 give 3, total 40 gives 2.
        long index = current + 1L;
        logForm.setIndex(index);
        logForm.setPageCurrent(current);
        long start = computePageStart(logForm, current);
        logForm.setPageStart(start);
        logForm.setPageStop(computePageStop(logForm, index, start, total, pageSize));
        logForm.setShowSize(logPage.getPageSize());
        logForm.setLastPage(current);
    }

    /**
     * Start of the block of ten page links that holds the current page: current 23 gives 20.
     * hasPrev is set only from the second block on.
     */
    private long computePageStart(ShowRecvLogForm logForm, long current)
    {
        long rem = current % 10L;
        long start = current - rem;
        if(start > 9L)
            logForm.setHasPrev(true);
        else
            logForm.setHasPrev(false);
        return start;
    }

    /**
     * Zero-based index of the last page, the ceiling of (total - pageSize) / pageSize. Totals 45,
     * 40 and 10 with size 20 give 2, 1 and 0, and 0 entries give -1. A pageSize of zero throws
     * ArithmeticException, which execute turns into the failure forward.
     */
    private long computeLastPage(long total, long pageSize)
    {
        long count = 0L;
        long rem = (total - pageSize) % pageSize;
        if(rem > 0L)
            count = (total - pageSize) / pageSize + 1L;
        else
            count = (total - pageSize) / pageSize;
        return count;
    }

    /**
     * Last page link to show. When ten or more pages follow the block start, it is the start plus
     * nine and hasNext is set; otherwise it is the last page itself. Block start 20 with last page
     * 35 gives 29 and hasNext; with last page 25 it gives 25.
     */
    private long computePageStop(ShowRecvLogForm logForm, long pageIndex, long pageStart, long total, long pageSize)
    {
        long stop = 0L;
        long count = computeLastPage(total, pageSize);
        long last = count - pageStart;
        if(last >= 10L)
        {
            logForm.setHasNext(true);
            stop = pageStart + 9L;
        } else
        {
            logForm.setHasNext(false);
            stop = pageStart + last;
        }
        return stop;
    }
}
