/*
 * Admits a request only when its remote IPv4 address falls inside one of up to nine configured
 * ranges, and otherwise rejects it with an IOException. Each range is parsed once in init into a
 * pair of numbers kept in a shared list, and doFilter parses the request's address the same way
 * and compares it against each pair in turn.
 */
package com.ixdaria.ars.www;

import com.ixdaria.ars.RequestUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class IPFilter implements Filter {
  private FilterConfig oFilterConfig;
  /**
   * Each element is a long[2] holding an inclusive start and end, as built by addRange.
   */
  private Collection
    oIPRangeVector = new Vector(5,5);

  public FilterConfig getFilterConfig() {return this.oFilterConfig;}
  public void setFilterConfig(final FilterConfig oFilterConfig) {this.oFilterConfig = oFilterConfig;}

  public void init(final FilterConfig oFilterConfig) {
    this.oFilterConfig = oFilterConfig;
    // Parameters Range1 to Range9 are read; any that is absent comes back null and addRange
    // ignores it.
    this.addRange(oFilterConfig.getInitParameter("Range1"));
    this.addRange(oFilterConfig.getInitParameter("Range2"));
    this.addRange(oFilterConfig.getInitParameter("Range3"));
    this.addRange(oFilterConfig.getInitParameter("Range4"));
    this.addRange(oFilterConfig.getInitParameter("Range5"));
    this.addRange(oFilterConfig.getInitParameter("Range6"));
    this.addRange(oFilterConfig.getInitParameter("Range7"));
    this.addRange(oFilterConfig.getInitParameter("Range8"));
    this.addRange(oFilterConfig.getInitParameter("Range9"));
  }

  public void destroy() {
    this.setFilterConfig(null);
  }

  public void doFilter(ServletRequest oRequest, ServletResponse oResponse, FilterChain oFilterChain) throws IOException, javax.servlet.ServletException {
    String sRemoteAddr = RequestUtil.getRemoteAddress(oRequest);
    if (sRemoteAddr == null) {
      throw new IOException("IP address '" + sRemoteAddr + "' not permitted!");
    }

    long lIP = this.parseIP(sRemoteAddr);
    // The first range that contains the address lets the request through; the order of ranges
    // changes which one matches, not the outcome.
    for (Iterator oIter = oIPRangeVector.iterator(); oIter.hasNext(); ) {
      long[] lRange = (long[]) oIter.next();
      // A range whose start is above its end matches nothing. An address that is not IPv4, such
      // as an IPv6 one, parses to -1 like a range end that fails to parse, and matches nothing.
      if ((lIP >= 0) && (lRange[0] <= lIP) &&
          (lIP <= lRange[1])) {
        oFilterChain.doFilter(oRequest, oResponse);
        return;
      }
    }
    throw new IOException("IP address '" + sRemoteAddr + "' not permitted!");
  }


  private void addRange(final String sRange) {
    if (sRange == null)
      return;

    //
    // handle localhost specially
    //
    if (sRange.equalsIgnoreCase("localhost")) {
      long lIP = this.parseIP("127.0.0.1");
      long lRange[] = { lIP, lIP };
      this.oIPRangeVector.add(lRange);
      try {
        java.net.InetAddress[] oInetAddr = java.net.InetAddress.getAllByName(java.net.InetAddress.getLocalHost().getHostName());
        for (int i = 0; i < oInetAddr.length; i++) {
          lIP = this.parseIP(oInetAddr[i].getHostAddress());
          lRange = new long[] { lIP, lIP };
          this.oIPRangeVector.add(lRange);
        }
        return;
      }
      catch (java.net.UnknownHostException e) {}
    }

    String sIPArray[] = com.ixdaria.ars.StringUtil.split(sRange, "-");
    // Anything that does not split into exactly two parts around a dash adds no range.
    if (sIPArray == null || sIPArray.length != 2)
      return;
    long lIP1 = this.parseIP(sIPArray[0]);
    long lIP2 = this.parseIP(sIPArray[1]);
    long lRange[] = { lIP1, lIP2 };
    this.oIPRangeVector.add(lRange);
  }

  private long parseIP(final String sIP) {
    String sIPSection[] = com.ixdaria.ars.StringUtil.split(sIP, ".");
    if (sIPSection == null || sIPSection.length != 4)
      return -1;

    return (Integer.parseInt(sIPSection[0]) * 0x1000000L +
            Integer.parseInt(sIPSection[1]) * 0x10000L +
            Integer.parseInt(sIPSection[2]) * 0x100L +
            Integer.parseInt(sIPSection[3]));
  }
}
