package com.r2.diablo.base.webview;

/**
 * The page's answer to an SSL error, handed on to the engine's own SSL error handler.
 */
public interface IWebViewSslErrorHandler {

    void cancel();

    void proceed();
}
