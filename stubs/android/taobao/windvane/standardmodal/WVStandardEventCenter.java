/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/** Sends a native event to the page: window.WindVane.fireEvent(name, data). */
public final class WVStandardEventCenter {

    private WVStandardEventCenter() {
    }

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView == null) {
            return;
        }
        String payload = data == null || data.isEmpty() ? "{}" : data;
        webView.evaluateJavascript("window.WindVane&&window.WindVane.fireEvent(" + JSONObject.quote(event) + ","
                + payload + ");");
    }
}
