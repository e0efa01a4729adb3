<%@ include file="/jsp/system/header.jspf" %>
<jsp:useBean id="listRecvForm" class="com.ixdaria.ars.www.system.recv.ListRecvForm" scope="request"/>
<h1>Receivers</h1>
<table>
<tr><th>Username</th><th>Alias</th><th>Home</th><th>Started</th><th></th></tr>
<logic:iterate id="recv" name="listRecvForm" property="receivers">
<tr><td><html:link action="/showRecv" paramId="recvName" paramName="recv" paramProperty="username"><bean:write name="recv" property="username"/></html:link></td>
<td><bean:write name="recv" property="alias"/></td>
<td><bean:write name="recv" property="homeDir"/></td>
<td><bean:write name="recv" property="started"/></td>
<td><html:form action="/removeRecv"><input type="hidden" name="removeReceiver" value="<bean:write name="recv" property="username"/>"><html:submit value="Remove"/></html:form></td></tr>
</logic:iterate>
</table>
<p><html:link action="/editNewRecv">Add a receiver</html:link></p>
</body></html>
