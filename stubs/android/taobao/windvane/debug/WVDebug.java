/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.debug;

import android.webkit.WebView;

/** WindVane's debug switch: lets desktop tools inspect the app's web views. */
public final class WVDebug {

    private WVDebug() {
    }

    public static void init() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
