/*
 * Answers a Struts request by writing the current connection information, as its string form,
 * straight into the response body, then returns no forward so Struts renders nothing else.
 */
package com.ixdaria.ars.www;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConnectorCheck extends StrutsAction {
  public ActionForward execute (ActionMapping oMapping,
                                ActionForm oActionForm,
                                HttpServletRequest oRequest,
                                HttpServletResponse oResponse) throws java.io.IOException {
    BufferedWriter oOutput = null;
    try {
      oOutput = new BufferedWriter(new OutputStreamWriter(oResponse.getOutputStream()));
      oOutput.write(com.ixdaria.ars.ConnectionInfo.getCurrent().toString());
      return null;
    }
    finally {
      // Closing the buffered writer flushes it; without this the text could stay in the buffer and
      // never reach the client.
      if (oOutput != null)
        oOutput.close();
    }
  }
}
