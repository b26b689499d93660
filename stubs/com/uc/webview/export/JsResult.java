/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

/** The page's wait on a JS dialog; confirm or cancel ends it. */
public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
