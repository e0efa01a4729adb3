<%@ include file="/jsp/system/header.jspf" %>
<%@ include file="/jsp/system/recv/recvMenu.jspf" %>
<h1>Replicated files</h1>
<p><html:link page="/showRecvFiles.do?home=1">Top</html:link>
<logic:iterate id="parent" name="showRecvFilesForm" property="parentList">
/ <a href="showRecvFiles.do?dir=<bean:write name="parent" property="safeFullPath"/>"><bean:write name="parent" property="name"/></a>
</logic:iterate></p>
<logic:notEmpty name="showRecvFilesForm" property="up.fullPath">
<p><a href="showRecvFiles.do?dir=<bean:write name="showRecvFilesForm" property="up.safeFullPath"/>">Up</a></p>
</logic:notEmpty>
<table>
<tr><th>Name</th><th>Size</th><th>Last modified</th></tr>
<logic:iterate id="dir" name="showRecvFilesForm" property="dirs">
<tr><td><a href="showRecvFiles.do?dir=<bean:write name="dir" property="safeFullPath"/>"><bean:write name="dir" property="name"/></a></td><td></td><td></td></tr>
</logic:iterate>
<logic:iterate id="file" name="showRecvFilesForm" property="files">
<tr><td><bean:write name="file" property="name"/></td><td><bean:write name="file" property="size"/></td><td><bean:write name="file" property="lastModified"/></td></tr>
</logic:iterate>
</table>
</body></html>
