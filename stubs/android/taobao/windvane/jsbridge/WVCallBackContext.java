/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/**
 * One call of a page into a plugin: success or error sends the answer back to the page, which
 * gets it through window.WindVane.onSuccess / onFailure with the call's id.
 */
public class WVCallBackContext {

    private final IWVWebView webView;
    private final String callbackId;
    private String lastAnswer;

    public WVCallBackContext(IWVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /** The last answer sent to the page, as the script that carried it. */
    public String getLastAnswer() {
        return lastAnswer;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        send("onSuccess", result.toJsonString());
    }

    public void success(String result) {
        send("onSuccess", asJson(result));
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (WVResult.SUCCESS.equals(result.getResult())) {
            result.setResult(WVResult.FAIL);
        }
        send("onFailure", result.toJsonString());
    }

    public void error(String result) {
        send("onFailure", asJson(result));
    }

    private static String asJson(String value) {
        if (value != null && value.trim().startsWith("{")) {
            return value;
        }
        return JSONObject.quote(value == null ? "" : value);
    }

    private void send(String method, String json) {
        lastAnswer = "window.WindVane&&window.WindVane." + method + "(" + JSONObject.quote(String.valueOf(callbackId))
                + "," + json + ");";
        if (webView != null) {
            webView.evaluateJavascript(lastAnswer);
        }
    }
}
