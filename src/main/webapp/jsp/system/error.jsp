<%@ include file="/jsp/system/header.jspf" %>
<h1>Request failed</h1>
<p class="error">The request failed. The system log tells why.</p>
</body></html>
