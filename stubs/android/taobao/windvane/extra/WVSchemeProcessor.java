/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.extra;

import android.taobao.windvane.webview.WVSchemeInterceptService;

/** Maps the app's own scheme urls to the http urls the page loads: "scheme://x" to "https://x". */
public class WVSchemeProcessor implements WVSchemeInterceptService.WVSchemeIntercepterInterface {

    @Override
    public String dealUrlScheme(String url) {
        if (url == null) {
            return null;
        }
        int sep = url.indexOf("://");
        if (sep <= 0) {
            return url;
        }
        String scheme = url.substring(0, sep);
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return url;
        }
        return "https" + url.substring(sep);
    }
}
