/*
 * Ties the server's life to the web application: on start it initializes the server context, and
 * on stop it shuts that context down while a watchdog thread ends the JVM if shutdown has not
 * finished within a minute.
 */
package com.ixdaria.ars.www;

import com.ixdaria.ars.ServerContext;
import com.ixdaria.ars.StopSignal;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ContextListener implements ServletContextListener {
  public void contextInitialized(ServletContextEvent oEvent) {
    ServletContext oServletContext = oEvent.getServletContext();
    try {
      // Errors are logged and printed but not rethrown, so the container still finishes starting
      // the application.
      ServerContext.init(oServletContext);
    }
    catch (Exception e) {
      oServletContext.log("Initializing Error", e);
      e.printStackTrace();
    }
  }

  public void contextDestroyed(ServletContextEvent oEvent) {
    ServletContext oServletContext = oEvent.getServletContext();
    
    // Force the JVM to quit if it did not shutdown in one minute
    final long
      FORCE_STOP_TIME  = 1000L * 60L; // One minute
    final StopSignal oStopSignal = new StopSignal();
    Thread oForceStop = new Thread("ForceStop") {
      public void run() {
        oStopSignal.waitFor(FORCE_STOP_TIME);
        if (oStopSignal.isSignaled())
          return;
        System.exit(-1);
      }
    };
    oForceStop.start();
    ServerContext oServerContext = ServerContext.getInstance();
    try {
      oServerContext.shutdown();
      // Signalled only after shutdown returns; if shutdown throws, the signal is never set and the
      // watchdog calls System.exit(-1) once its minute of waiting ends.
      oStopSignal.signal();
      oServletContext.log("[ContextListener.contextDestroyed] Completed successfully.");
    }
    catch (Exception e) {
      oServletContext.log("[ContextListener.contextDestroyed] Error=" + e.getMessage());
    }
  }
}
