<%@ include file="/jsp/system/header.jspf" %>
<%@ include file="/jsp/system/recv/recvMenu.jspf" %>
<h1>Receiver <bean:write name="editRecvForm" property="username"/></h1>
<logic:notEmpty name="editRecvForm" property="message">
<p class="error"><bean:write name="editRecvForm" property="message"/></p>
</logic:notEmpty>
<html:form action="/updateRecv">
<table>
<tr><td>Username</td><td><html:text property="username"/></td></tr>
<tr><td>Password</td><td><html:password property="password"/></td></tr>
<tr><td>Alias</td><td><html:text property="alias"/></td></tr>
<tr><td>Home directory</td><td><html:text property="homeDir" size="60"/></td></tr>
<tr><td>Enabled</td><td><html:checkbox property="enabled"/></td></tr>
<tr><td>Use SSL</td><td><html:checkbox property="useSSL"/></td></tr>
<tr><td>Compress stream</td><td><html:checkbox property="compressStream"/></td></tr>
<tr><td>Window size</td><td><html:text property="windowSize"/></td></tr>
<tr><td>Block size</td><td><html:text property="blockSize"/></td></tr>
<tr><td>Active mode</td><td><html:checkbox property="activeMode"/></td></tr>
<tr><td>Connect mode</td><td><html:text property="connectMode"/></td></tr>
<tr><td>Listen host</td><td><html:text property="listenHost"/></td></tr>
<tr><td>Listen port</td><td><html:text property="listenPort"/></td></tr>
<tr><td>Max backlog</td><td><html:text property="maxBackLog"/></td></tr>
<tr><td>Timeout</td><td><html:text property="timeout"/></td></tr>
<tr><td>Use proxy</td><td><html:checkbox property="useProxy"/></td></tr>
<tr><td>Proxy host</td><td><html:text property="proxyHost"/></td></tr>
<tr><td>Proxy port</td><td><html:text property="proxyPort"/></td></tr>
<tr><td>Proxy type</td><td><html:text property="proxyType"/></td></tr>
<tr><td>Proxy username</td><td><html:text property="proxyUsername"/></td></tr>
<tr><td>Proxy password</td><td><html:password property="proxyPassword"/></td></tr>
<tr><td>SSL key store file</td><td><html:text property="sslKeyStoreFilePath" size="60"/></td></tr>
<tr><td>SSL key store passphrase</td><td><html:password property="sslKeyStorePassphrase"/></td></tr>
<tr><td>Restore point interval</td><td><html:text property="restorePointInterval"/></td></tr>
<tr><td>Retention policy</td><td><html:text property="retentionCustomizationPolicy"/></td></tr>
<tr><td>CRC check</td><td><html:checkbox property="crcCheck.enable"/> at
  <html:text property="crcCheck.hour" size="2"/>:<html:text property="crcCheck.minute" size="2"/></td></tr>
</table>
<h2>Home mappings</h2>
<table>
<tr><th>Client home</th><th>RPS dir (empty for the default)</th></tr>
<logic:iterate id="homeMappings" name="editRecvForm" property="homeMappings">
<tr><td><bean:write name="homeMappings" property="OBSHome"/></td>
<td><html:text name="homeMappings" property="RPSDir" indexed="true" size="60"/></td></tr>
</logic:iterate>
</table>
<h2>Traffic limits</h2>
<table>
<tr><th>In (0) / out (1)</th><th>Start day</th><th>Hour</th><th>Minute</th><th>End day</th><th>Hour</th><th>Minute</th><th>KB per second</th></tr>
<logic:iterate id="trafficLimits" name="editRecvForm" property="trafficLimits">
<tr><td><html:text name="trafficLimits" property="inOrOut" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="startDayOfWeek" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="startHour" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="startMin" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="endDayOfWeek" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="endHour" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="endMin" indexed="true" size="2"/></td>
<td><html:text name="trafficLimits" property="maxTransferPerSec" indexed="true"/></td></tr>
</logic:iterate>
<tr><td><html:text property="newTrafficLimit.inOrOut" size="2"/></td>
<td><html:text property="newTrafficLimit.startDayOfWeek" size="2"/></td>
<td><html:text property="newTrafficLimit.startHour" size="2"/></td>
<td><html:text property="newTrafficLimit.startMin" size="2"/></td>
<td><html:text property="newTrafficLimit.endDayOfWeek" size="2"/></td>
<td><html:text property="newTrafficLimit.endHour" size="2"/></td>
<td><html:text property="newTrafficLimit.endMin" size="2"/></td>
<td><html:text property="newTrafficLimit.maxTransferPerSec"/></td></tr>
</table>
<html:submit value="Save"/>
</html:form>
</body></html>
