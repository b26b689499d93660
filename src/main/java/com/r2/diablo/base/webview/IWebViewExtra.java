package com.r2.diablo.base.webview;

import android.net.http.SslError;

/**
 * What the Diablo web views (UC and WindVane) add to a web view: the page they belong to, the
 * features the page may override, and how page and SSL errors reach that page.
 */
public interface IWebViewExtra {

    IWVBridgeSource getWVBridgeSource();

    /** Runs the script in the page, on the main thread. */
    void callJS(String js);

    String getCustomerUserAgent();

    /** Sets the view up; calls the init steps below in order. */
    void initWebView();

    void initConfig();

    void initWebSettingsFeature();

    void initInterface();

    void initCustomizedUserAgent();

    void supportAplus();

    void initViewFeature();

    void initVideoFeature();

    boolean isOverrideWebSetting();

    boolean isOverrideWebViewFeature();

    boolean isUcCore();

    boolean isInjectIeuForU4();

    boolean isInjectIeuForSystem();

    boolean isOverrideErrorHandle();

    boolean isOverridePageHealthCheck();

    void processPageError(int errorCode, String description);

    void processSslError(IWebViewSslErrorHandler handler, SslError error);
}
