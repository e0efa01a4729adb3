<%@ include file="/jsp/system/header.jspf" %>
<h1>Licence</h1>
<logic:notEmpty name="editLicenseForm" property="errMsg">
<p class="error"><bean:write name="editLicenseForm" property="errMsg"/></p>
</logic:notEmpty>
<logic:notEmpty name="editLicenseForm" property="otherErrMsg">
<logic:notEqual name="editLicenseForm" property="otherErrMsg" value="${editLicenseForm.errMsg}">
<p class="error"><bean:write name="editLicenseForm" property="otherErrMsg"/></p>
</logic:notEqual>
</logic:notEmpty>
<logic:equal name="editLicenseForm" property="haveInfoMsg" value="true">
<p><bean:write name="editLicenseForm" property="infoMsg"/></p>
</logic:equal>
<table>
<tr><td>Product</td><td><bean:write name="editLicenseForm" property="productName"/></td></tr>
<tr><td>Version</td><td><bean:write name="editLicenseForm" property="version"/></td></tr>
<tr><td>NAS server</td><td><bean:write name="editLicenseForm" property="enableNasServer"/></td></tr>
<tr><td>UBS</td><td><bean:write name="editLicenseForm" property="enableUbs"/></td></tr>
<tr><td>Expiry date</td><td><bean:write name="editLicenseForm" property="expiryDate"/></td></tr>
<tr><td>Support expiry date</td><td><bean:write name="editLicenseForm" property="supportExpiryDate"/></td></tr>
</table>
<html:form action="/updateLicense">
<table>
<tr><td>Licensee name</td><td><html:text property="licenseeName"/></td></tr>
<tr><td>Licence key</td><td><html:text property="licenseKey" size="40"/></td></tr>
<tr><td>Company</td><td><html:text property="company"/></td></tr>
<tr><td>Contact name</td><td><html:text property="name"/></td></tr>
<tr><td>E-mail</td><td><html:text property="email"/></td></tr>
<tr><td>Phone</td><td><html:text property="phone"/></td></tr>
</table>
<html:submit value="Update licence"/>
</html:form>
</body></html>
