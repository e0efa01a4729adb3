<%@ include file="/jsp/system/header.jspf" %>
<%@ include file="/jsp/system/recv/recvMenu.jspf" %>
<h1>Retention</h1>
<logic:notEmpty name="showRecvRetentionForm" property="errMsg">
<p class="error"><bean:write name="showRecvRetentionForm" property="errMsg"/></p>
</logic:notEmpty>
<p>Status: <bean:write name="showRecvRetentionForm" property="status"/>
<bean:write name="showRecvRetentionForm" property="statusMsg"/>
<html:link action="/showRecvRetention">Refresh</html:link></p>
<html:form action="/startRecvRetentionRestore">
<table>
<logic:iterate id="dirs" name="showRecvRetentionForm" property="dirs">
<tr><td><html:checkbox name="dirs" property="selected" indexed="true"/></td><td><bean:write name="dirs" property="name"/></td></tr>
</logic:iterate>
</table>
<p>Restore to <html:text property="restorePath" size="60"/> <html:submit value="Start restore"/></p>
</html:form>
<html:form action="/suspendRecvRetentionRestore">
<html:submit value="Stop restore" disabled="${showRecvRetentionForm.disableStop}"/>
</html:form>
</body></html>
