<%@ include file="/jsp/system/header.jspf" %>
<%@ include file="/jsp/system/recv/recvMenu.jspf" %>
<%@ page import="com.ixdaria.ars.www.system.recv.ShowRecvLogForm" %>
<h1>Receiver log</h1>
<html:form action="/showRecvLog">
<html:select property="showDate"><html:options name="showRecvLogForm" property="dates"/></html:select>
<input type="hidden" name="index" value="0">
<html:submit value="Show"/>
</html:form>
<table>
<tr><th>#</th><th>Time</th><th>Message</th></tr>
<logic:iterate id="log" name="showRecvLogForm" property="replicationLogs">
<tr><td><bean:write name="log" property="rowNum"/></td><td><bean:write name="log" property="timestamp"/></td>
<td><bean:write name="log" property="wrapMessage" filter="false"/></td></tr>
</logic:iterate>
</table>
<% ShowRecvLogForm f = (ShowRecvLogForm) session.getAttribute("showRecvLogForm"); %>
<p>
<% if (f.getPrev()) { %><a href="showRecvLog.do?index=<%= f.getPageStart() %>">prev</a><% } %>
<% for (long p = f.getPageStart(); p <= f.getPageStop(); p++) { %>
<a href="showRecvLog.do?index=<%= p + 1 %>"><%= p + 1 %></a>
<% } %>
<% if (f.getNext()) { %><a href="showRecvLog.do?index=<%= f.getPageStop() + 2 %>">next</a><% } %>
</p>
</body></html>
