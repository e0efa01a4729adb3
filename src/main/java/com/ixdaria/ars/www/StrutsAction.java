/*
 * Base for this application's Struts actions, giving them one helper that turns a named forward
 * into one for the visitor's language, chosen from the lang cookie and written back to it.
 */
package com.ixdaria.ars.www;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class StrutsAction extends Action {
  protected static ActionForward forwardWithLanguage(final ActionMapping oMapping, final String sName,
                                                     final HttpServletRequest oRequest, final HttpServletResponse oResponse) {
    ActionForward oForward = oMapping.findForward(sName);
    // An unknown forward name yields null, and no cookie is set in that case.
    if (oForward == null)
      return null;

    String sPath = oForward.getPath();

    // Set the cookie
    final int TIME_ONE_YEAR = 24 * 3600 * 365;

    Cookie oLangCookie = new Cookie(Constant.LANGUAGE_COOKIE_NAME, "");
    oLangCookie.setMaxAge(TIME_ONE_YEAR);
    oLangCookie.setPath("/");

    // Loop through all of the cookies and see if the language cookie is there and get the value
    Cookie[] oCookies = oRequest.getCookies();
    // The first lang cookie whose value is zh-tw, zh-cn or fr decides the language; a lang cookie
    // with any other value is skipped and the search goes on.
    for (int n = 0; oCookies != null && n < oCookies.length; n++) {
      if (oCookies[n].getName().equals(Constant.LANGUAGE_COOKIE_NAME)) {
        // Update the cookie
        if (oCookies[n].getValue().equals(Constant.LANGUAGE_COOKIE_CHINESE_TW)) {
          oLangCookie.setValue(Constant.LANGUAGE_COOKIE_CHINESE_TW);
          oResponse.addCookie(oLangCookie);

          // Set the url
          sPath = com.ixdaria.ars.StringUtil.replace(sPath, Constant.LANGUAGE_COOKIE_VALUE_PARAM, Constant.LANGUAGE_COOKIE_CHINESE_TW);
          // A new forward is returned, keeping the configured redirect flag, so the mapping's own
          // forward keeps its %LANG% placeholder for later requests; for example
          // /jsp/%LANG%/index.jsp with zh-tw becomes /jsp/zh-tw/index.jsp.
          return new ActionForward(sPath, oForward.getRedirect());
        }
        else if (oCookies[n].getValue().equals(Constant.LANGUAGE_COOKIE_CHINESE_CN)) {
          oLangCookie.setValue(Constant.LANGUAGE_COOKIE_CHINESE_CN);
          oResponse.addCookie(oLangCookie);

          // Set the url
          sPath = com.ixdaria.ars.StringUtil.replace(sPath, Constant.LANGUAGE_COOKIE_VALUE_PARAM, Constant.LANGUAGE_COOKIE_CHINESE_CN);
          return new ActionForward(sPath, oForward.getRedirect());
        }
        else if (oCookies[n].getValue().equals(Constant.LANGUAGE_COOKIE_FRENCH)) {
          oLangCookie.setValue(Constant.LANGUAGE_COOKIE_FRENCH);
          oResponse.addCookie(oLangCookie);

          // Set the url
          sPath = com.ixdaria.ars.StringUtil.replace(sPath, Constant.LANGUAGE_COOKIE_VALUE_PARAM, Constant.LANGUAGE_COOKIE_FRENCH);
          return new ActionForward(sPath, oForward.getRedirect());
        }
      }
    }

    // English is the default
    oLangCookie.setValue(Constant.LANGUAGE_COOKIE_ENGLISH);
    // Reached with no cookies, no lang cookie, or an unrecognized value, all of which fall back to
    // en.
    oResponse.addCookie(oLangCookie);

    // Set the url
    sPath = com.ixdaria.ars.StringUtil.replace(sPath, Constant.LANGUAGE_COOKIE_VALUE_PARAM, Constant.LANGUAGE_COOKIE_ENGLISH);
    return new ActionForward(sPath, oForward.getRedirect());
  }
}
