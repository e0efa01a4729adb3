<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html><head><title>Replication server console</title></head><body>
<h1>Logon</h1>
<% if ("/logon.do".equals(request.getAttribute("javax.servlet.forward.servlet_path"))) { %>
<p class="error">Logon failed.</p>
<% } %>
<html:form action="/logon">
<table>
<tr><td>Name</td><td><html:text property="systemLoginName"/></td></tr>
<tr><td>Password</td><td><html:password property="systemPassword" redisplay="false"/></td></tr>
</table>
<html:submit value="Logon"/>
</html:form>
</body></html>
