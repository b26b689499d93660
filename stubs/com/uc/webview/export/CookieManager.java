/* Stand-in for the UC WebView (U4 core) SDK: the UC kernel's cookie store, here the Android
 * system WebView's cookie store, which the stand-in web view runs on. */
package com.uc.webview.export;

/** The cookie store of the UC web views. */
public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return system().acceptCookie();
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }


    public void flush() {
        system().flush();
    }
}
