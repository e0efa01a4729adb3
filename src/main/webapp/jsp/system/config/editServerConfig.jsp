<%@ include file="/jsp/system/header.jspf" %>
<h1>Server configuration</h1>
<logic:present name="showlic" scope="request">
<p class="notice">This server has no valid licence. <html:link action="/editLicense">See the licence</html:link>.</p>
</logic:present>
<html:form action="/updateServerConfig">
<table>
<tr><td>Logon name</td><td><html:text property="loginName"/></td></tr>
<tr><td>Password</td><td><html:password property="password"/></td></tr>
<tr><td>Hostname</td><td><html:text property="hostname"/></td></tr>
<tr><td>System home</td><td><html:text property="systemHome" size="60"/></td></tr>
</table>
<h2>SMTP servers</h2>
<table>
<tr><th>Host</th><th>Auth user</th><th>Auth password</th></tr>
<logic:iterate id="smtpServers" name="editServerConfigForm" property="smtpServers">
<tr><td><html:text name="smtpServers" property="host" indexed="true"/></td>
<td><html:text name="smtpServers" property="authUser" indexed="true"/></td>
<td><html:password name="smtpServers" property="authPwd" indexed="true"/></td></tr>
</logic:iterate>
<tr><td><html:text property="newSmtpServer.host"/></td>
<td><html:text property="newSmtpServer.authUser"/></td>
<td><html:password property="newSmtpServer.authPwd"/></td></tr>
</table>
<h2>Report sender</h2>
<table>
<tr><td>Name</td><td><html:text property="reportSender.name"/></td></tr>
<tr><td>E-mail</td><td><html:text property="reportSender.email"/></td></tr>
</table>
<h2>Administrators</h2>
<table>
<tr><th>Name</th><th>E-mail</th></tr>
<logic:iterate id="adminContacts" name="editServerConfigForm" property="adminContacts">
<tr><td><html:text name="adminContacts" property="name" indexed="true"/></td>
<td><html:text name="adminContacts" property="email" indexed="true"/></td></tr>
</logic:iterate>
<tr><td><html:text property="newAdminContact.name"/></td>
<td><html:text property="newAdminContact.email"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
