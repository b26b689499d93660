/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

/** The page's wait on an SSL error: proceed loads the page, cancel stops it. */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
