<%@ include file="/jsp/system/header.jspf" %>
<%@ page import="com.ixdaria.ars.www.system.config.ShowSystemLogForm" %>
<h1>System log</h1>
<html:form action="/showSystemLog">
<html:select property="showDate"><html:options name="showSystemLogForm" property="dates"/></html:select>
<input type="hidden" name="index" value="0">
<html:submit value="Show"/>
</html:form>
<table>
<tr><th>#</th><th>Time</th><th>Message</th></tr>
<logic:iterate id="log" name="showSystemLogForm" property="systemLogs">
<tr><td><bean:write name="log" property="rowNum"/></td><td><bean:write name="log" property="timestamp"/></td>
<td><bean:write name="log" property="wrapMessage" filter="false"/></td></tr>
</logic:iterate>
</table>
<% ShowSystemLogForm f = (ShowSystemLogForm) session.getAttribute("showSystemLogForm"); %>
<p>
<% if (f.getPrev()) { %><a href="showSystemLog.do?index=<%= f.getPageStart() %>">prev</a><% } %>
<% for (long p = f.getPageStart(); p <= f.getPageStop(); p++) { %>
<a href="showSystemLog.do?index=<%= p + 1 %>"><%= p + 1 %></a>
<% } %>
<% if (f.getNext()) { %><a href="showSystemLog.do?index=<%= f.getPageStop() + 2 %>">next</a><% } %>
</p>
</body></html>
