/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

/** Hears of the UC core's own events on a web view (type and data as the core reports them). */
public class UCClient {

    public void onWebViewEvent(WebView webView, int type, Object data) {
    }
}
