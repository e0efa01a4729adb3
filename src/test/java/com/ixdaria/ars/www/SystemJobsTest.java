package com.ixdaria.ars.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;

import org.junit.Rule;
import org.junit.Test;

/**
 * Start and stop, logon and logout, the connector check and the IP filter.
 */
public class SystemJobsTest
{
    @Rule
    public WebConsole console = new WebConsole();

    @Test
    public void logonChecksNameAndPasswordAndLogsTheFailure() throws Exception
    {
        // The root path answers with the logon form.
        assertTrue(console.get("").contains("name=\"systemLoginName\""));

        String page = console.post("logon.do", "systemLoginName", "admin", "systemPassword", "wrong");
        assertTrue(page.contains("Logon failed."));
        assertTrue(console.systemLog().contains("[Logon] 'admin' logon failed. IP='127.0.0.1'"));

        // The line count before and after shows that a logon with an empty name fails without
        // writing a log line.
        int lines = console.systemLog().split("\n").length;
        page = console.post("logon.do", "systemLoginName", "", "systemPassword", "admin");
        assertTrue(page.contains("Logon failed."));
        assertEquals(lines, console.systemLog().split("\n").length);

        page = console.logon();
        // A successful logon lands on the server configuration page.
        assertTrue(page.contains("<h1>Server configuration</h1>"));
        assertTrue(console.systemLog().contains("[System][Logon] System logged on successfully. IP=127.0.0.1"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception
    {
        console.logon();
        assertTrue(console.get("logout.do").contains("name=\"systemLoginName\""));
        String page = console.get("editServerConfig.do");
        assertTrue(page.contains("name=\"systemLoginName\""));
        assertFalse(page.contains("Logon failed."));
    }

    @Test
    public void connectorCheckPrintsTheConnectionInfo() throws Exception
    {
        // The connector check needs no logon and answers with key=value lines, each ending in a
        // newline.
        String info = console.get("connectorCheck.do");
        assertTrue(info, info.contains("productId=RPS\n"));
        assertTrue(info, info.contains("productVersion=6.11.0.0\n"));
        assertTrue(info, info.contains("clientInfo=" + System.getProperty("os.name")));
        assertTrue(info, info.contains("macAddresses="));
    }

    @Test
    public void requestFromOutsideTheRangesIsRefused() throws Exception
    {
        // The configured ranges admit the usual loopback source but refuse another loopback
        // source. The refusal text names the address.
        assertTrue(rawGet("127.0.0.1").startsWith("HTTP/1.1 200"));
        String refused = rawGet("127.0.0.2");
        assertFalse(refused, refused.startsWith("HTTP/1.1 200"));
        assertTrue(refused, refused.contains("127.0.0.2") && refused.contains("not permitted!"));
    }

    @Test
    public void addressThatIsNotIPv4MatchesNoRange() throws Exception
    {
        IPFilter filter = new IPFilter();
        // The config proxy answers only the parameter Range1, with an IPv6 range, and returns null
        // for any other name.
        filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FilterConfig.class },
            (proxy, method, args) -> "Range1".equals(args[0]) ? "::1-::1" : null));
        // The request proxy returns an IPv6 remote address for getRemoteAddr and null for every
        // other call.
        ServletRequest request = (ServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getRemoteAddr") ? "fd00::2" : null);
        try
        {
            // Letting the request through reaches the chain and fails. Returning without a throw
            // reaches the next fail. Only the IOException carrying the message passes.
            filter.doFilter(request, null, (req, res) -> fail("fd00::2 let in"));
            fail("fd00::2 let in");
        }
        catch (IOException e)
        {
            assertEquals("IP address 'fd00::2' not permitted!", e.getMessage());
        }
    }

    private String rawGet(String sLocalAddress) throws IOException
    {
        // Binding to the given source address on any free port makes the server see that address
        // as the remote one.
        try (Socket socket = new Socket())
        {
            socket.bind(new InetSocketAddress(sLocalAddress, 0));
            socket.connect(new InetSocketAddress("127.0.0.1", console.getPort()));
            OutputStream out = socket.getOutputStream();
            // Connection: close makes the server end the stream, so the read loop reaches -1 and
            // returns the whole answer, status line included.
            out.write("GET /rps/connectorCheck.do HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            StringBuilder answer = new StringBuilder();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;)
                answer.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            return answer.toString();
        }
    }

    @Test
    public void stopReturnsQuicklyAndSavedValuesStay() throws Exception
    {
        console.logon();
        console.post("updateServerConfig.do", "loginName", "admin", "password", "admin", "hostname", "saved-before-stop",
                     "systemHome", console.home.getPath());
        long start = System.currentTimeMillis();
        // stop must return within ten seconds and log its stopped line.
        console.stop();
        assertTrue(System.currentTimeMillis() - start < 10000L);
        assertTrue(console.systemLog().contains("[ServerContext] Server stopped"));
        console.start();
        assertTrue(console.logon().contains("value=\"saved-before-stop\""));
        // A failed logon after the restart must return a page, not throw.
        try
        {
            console.post("logon.do", "systemLoginName", "admin", "systemPassword", "nope");
        }
        catch (IOException e)
        {
            fail(e.getMessage());
        }
    }
}
