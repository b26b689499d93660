/*
 * Adapts a platform WebView to the IWebView interface by forwarding each call to the wrapped view;
 * only addJavascriptInterface adds anything, logging the view after registering the bridge object.
 */
package com.alibaba.ut.webviewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.ut.IWebView;

import logging.ParamLogger;

public class SystemWebView implements IWebView {

    private final WebView mWebview;

    public SystemWebView(WebView webview) {
        this.mWebview = webview;
    }

    @Override
    public int getDelegateHashCode() {
        // The hash comes from the wrapped view rather than this adapter, so two adapters around
        // one view report the same value.
        return mWebview.hashCode();
    }

    @Override
    public void loadUrl(String url) {
        this.mWebview.loadUrl(url);
    }

    @Override
    public boolean post(Runnable runnable) {
        return this.mWebview.post(runnable);
    }

    @Override
    public Context getContext() {
        return this.mWebview.getContext();
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        this.mWebview.addJavascriptInterface(object, name);
        ParamLogger.logMessage(null, "mWebview" + mWebview);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The callback, if given, receives the script's result as a string.
        this.mWebview.evaluateJavascript(script, resultCallback);
    }
}
