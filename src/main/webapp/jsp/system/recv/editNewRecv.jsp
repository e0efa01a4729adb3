<%@ include file="/jsp/system/header.jspf" %>
<h1>New receiver</h1>
<logic:notEmpty name="editNewRecvForm" property="message">
<p class="error"><bean:write name="editNewRecvForm" property="message"/></p>
</logic:notEmpty>
<html:form action="/addRecv">
<table>
<tr><td>Username</td><td><html:text property="username"/></td></tr>
<tr><td>Password</td><td><html:password property="password"/></td></tr>
<tr><td>Alias</td><td><html:text property="alias"/></td></tr>
<tr><td>Home directory</td><td><html:text property="homeDir" size="60"/></td></tr>
<tr><td>Listen host</td><td><html:text property="listenHost"/></td></tr>
<tr><td>Listen port</td><td><html:text property="listenPort"/></td></tr>
<tr><td>Restore point interval</td><td><html:text property="restorePointInterval"/></td></tr>
<tr><td>Retention policy</td><td><html:text property="retentionCustomizationPolicy"/></td></tr>
<tr><td>Enabled</td><td><html:checkbox property="enabled"/></td></tr>
</table>
<html:submit value="Add"/>
</html:form>
</body></html>
