/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.util;

import android.net.Uri;

/** Url helpers of WindVane. */
public final class WVUrlUtil {

    private WVUrlUtil() {
    }

    /** The url without its query and fragment. */
    public static String removeQueryParam(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    /** True for http and https urls. */
    public static boolean isCommonUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
