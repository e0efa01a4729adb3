/*
 * Holds the language cookie's name, the %LANG% placeholder that forward paths carry, and the four
 * language codes the cookie may hold.
 */
package com.ixdaria.ars.www;

public class Constant {
  public static final String LANGUAGE_COOKIE_NAME = "lang";
  public static final String LANGUAGE_COOKIE_VALUE_PARAM = "%LANG%";
  public static final String LANGUAGE_COOKIE_ENGLISH = "en";
  public static final String LANGUAGE_COOKIE_CHINESE_TW = "zh-tw";
  public static final String LANGUAGE_COOKIE_CHINESE_CN = "zh-cn";
  public static final String LANGUAGE_COOKIE_FRENCH    = "fr";
}
