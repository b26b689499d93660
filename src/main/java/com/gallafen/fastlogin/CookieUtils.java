/*
 * Clears the cookies the WebView CookieManager returns for a URL. Each cookie name is rewritten as
 * empty and expired, once for each domain variant of the URL's host, and the store is then
 * flushed.
 */
package com.gallafen.fastlogin;

import android.net.Uri;
import android.webkit.CookieManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.StringUtils2;

import java.util.HashSet;

public class CookieUtils {

  private static transient ISurgeon $surgeonFlag;

  /**
   * delete cookies for domain
   */
  public static void deleteCookies(String url) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1139991535")) {
      surgeon.surgeon$dispatch("1139991535", new Object[]{url});
      return;
    }
    CookieManager cookieManager = CookieManager.getInstance();
    if (cookieManager == null) {
      return;
    }
    String cookies = cookieManager.getCookie(url);
    if (cookies != null) {
      String[] cookie = cookies.split(";");

      for (String CookieItem : cookie) {
        // Only the text before the first '=' is used as the cookie name.
        String cookieName = CookieItem.split("=")[0];
        for (String domain : getDomainVariants(url)) {
          // An empty value with a past Expires date makes the manager drop the cookie. Writing it
          // for each Domain variant reaches cookies set on the exact host, a dotted host, or the
          // parent domain.
          cookieManager.setCookie(url, cookieName + "=; Domain=" + domain + "; Expires=Wed, 31 Dec 2018 23:59:59 GMT");
        }
      }
     cookieManager.flush();
    }
  }

  private static HashSet<String> getDomainVariants(String url) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2036504141")) {
      return (HashSet<String>) surgeon.surgeon$dispatch("2036504141", new Object[]{url});
    }
    HashSet<String> domainSet = new HashSet<String>();
    String host = Uri.parse(url).getHost();

    // A URL with no host gives an empty set, so deleteCookies writes nothing for that cookie.
    if (StringUtils2.isEmpty(host)) {
      return domainSet;
    }
    domainSet.add(host);
    domainSet.add("." + host);

    // Only hosts with two or more dots get a parent entry: for a.b.com the set is {a.b.com,
    // .a.b.com, .b.com}, while b.com adds no parent.
    if (host.indexOf(".") != host.lastIndexOf(".")) {
      domainSet.add(host.substring(host.indexOf('.')));
    }

    return domainSet;
  }

}
