/*
 * Runs the console webapp from src/main/webapp under /rps in embedded Jetty on the loopback
 * address, with the rps.home system property pointing at a fresh temporary folder, for the length
 * of one test. JUnit calls before to create the folder and start the server, and after to stop it
 * and delete the folder. Every get and post goes through request, which sends the stored cookies,
 * records any Set-Cookie replies, follows 302 redirects and throws on any status but 200.
 * systemLog reads back the files the webapp writes under the home's logs/system folder.
 */
package com.ixdaria.ars.www;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * A test rule: the console's webapp in embedded Jetty on 127.0.0.1, with its server home in a
 * temporary folder, and a browser-like client that keeps the session cookie.
 */
public class WebConsole extends ExternalResource
{
    public final TemporaryFolder temp = new TemporaryFolder();
    public File home;
    private Server server;
    /**
     * Zero until the first start, so Jetty binds a free port; start then stores the bound port, so
     * restart binds the same one again (0 becomes, say, 51234, and restart asks for 51234).
     */
    private int port;
    private final Map<String, String> cookies = new LinkedHashMap<>();

    protected void before() throws Throwable
    {
        temp.create();
        home = temp.newFolder("server");
        start();
    }

    protected void after()
    {
        try
        {
            stop();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            temp.delete();
        }
    }

    public void start() throws Exception
    {
        // Set before the server starts so the webapp finds this home; the property is JVM-wide and
        // stays set after the test.
        System.setProperty("rps.home", home.getPath());
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/rps");
        webapp.setParentLoaderPriority(true);
        webapp.setTempDirectory(Files.createTempDirectory("rps-jetty").toFile());
        // Restricts the container jars Jetty scans to the apache-jsp and struts-taglib jars.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                            ".*/apache-jsp-[^/]*\\.jar$|.*/struts-taglib-[^/]*\\.jar$");
        webapp.setConfigurations(new Configuration[] {
            new AnnotationConfiguration(), new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new FragmentConfiguration(), new JettyWebXmlConfiguration() });
        server.setHandler(webapp);
        server.start();
        // Reads back the port actually bound, which matters when port was 0.
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Stops the webapp as the container does; the session cookie goes with it.
     */
    public void stop() throws Exception
    {
        server.stop();
        // The client forgets the session, so after restart a test must call logon again.
        cookies.clear();
    }

    public void restart() throws Exception
    {
        stop();
        start();
    }

    public int getPort()
    {
        return port;
    }

    public String get(String sPath) throws IOException
    {
        return request(sPath, null);
    }

    /**
     * Posts name, value, name, value, ... as a form.
     */
    public String post(String sPath, String... nameValues) throws IOException
    {
        StringBuilder body = new StringBuilder();
        // Expects pairs: an odd count throws ArrayIndexOutOfBoundsException on the last name. For
        // example, ("a", "x y") gives the body a=x+y.
        for (int i = 0; i < nameValues.length; i += 2)
            body.append(i > 0 ? "&" : "").append(URLEncoder.encode(nameValues[i], "UTF-8"))
                .append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        return request(sPath, body.toString());
    }

    public String logon() throws IOException
    {
        return post("logon.do", "systemLoginName", "admin", "systemPassword", "admin");
    }

    private String request(String sPath, String sBody) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/rps/" + sPath).openConnection();
        // Redirects are followed by hand so that cookies set on the 302 reply are stored before
        // the next request.
        c.setInstanceFollowRedirects(false);
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet())
            cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
        if (cookie.length() > 0)
            c.setRequestProperty("Cookie", cookie.toString());
        if (sBody != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream())
            {
                out.write(sBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
        for (int i = 0; setCookies != null && i < setCookies.size(); i++)
        {
            // Keeps only name=value and drops attributes: "JSESSIONID=abc; Path=/rps" is stored as
            // JSESSIONID → abc, replacing any earlier value under that name.
            String s = setCookies.get(i).split(";", 2)[0];
            cookies.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
        if (status == 302)
            return get(c.getHeaderField("Location").replaceFirst("^.*?/rps/", ""));
        // getErrorStream may return null, and the read loop guards against that.
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) != -1;)
            out.write(buffer, 0, n);
        String sText = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // Any other status, such as 204 or 404, throws with the response body attached.
        if (status != 200)
            throw new IOException("HTTP " + status + " for " + sPath + "\n" + sText);
        return sText;
    }

    /**
     * All of the system log written so far, one entry a line.
     */
    public String systemLog() throws IOException
    {
        StringBuilder log = new StringBuilder();
        // listFiles returns null when the folder doesn't exist yet, which gives an empty log; file
        // order follows the file system listing and is not sorted.
        File[] days = new File(home, "logs/system").listFiles();
        for (int i = 0; days != null && i < days.length; i++)
            log.append(new String(Files.readAllBytes(days[i].toPath()), StandardCharsets.UTF_8));
        return log.toString();
    }
}
