/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.util;

import java.util.Locale;

/** Whether the device language is Chinese (WindVane's own dialog texts follow it). */
public final class EnvUtil {

    private EnvUtil() {
    }

    public static boolean isCN() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
