package com.r2.diablo.base.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * What a page adds to the Diablo chrome client (system core): it overrides the callbacks it wants to
 * see. The answers here leave the client's own handling in place.
 */
public class DiabloWebChromeClientProxy {

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    public void onJsAlert(WebView view, String url, String message, JsResult result) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
