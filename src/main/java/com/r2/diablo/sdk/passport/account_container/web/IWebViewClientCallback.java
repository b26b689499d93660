/*
 * Callback contract that mirrors the UC WebView client events the login page needs.
 */
package com.r2.diablo.sdk.passport.account_container.web;

import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * What LoginWebViewClient tells the passport web page about loading: start, finish, history and
 * errors.
 */
public interface IWebViewClientCallback {
    /**
     * The bitmap is the page's favicon, as in WebViewClient.onPageStarted, and may be null.
     */
    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    void onPageFinished(WebView webView, String url);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    /**
     * Old-style error report with a numeric code, a description and the failing URL.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * Request-based error report; an implementer should handle both overloads.
     */
    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    /**
     * Called with the response of a request that returned an HTTP error status.
     */
    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}
