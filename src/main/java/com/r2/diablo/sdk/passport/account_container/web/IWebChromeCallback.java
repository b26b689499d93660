package com.r2.diablo.sdk.passport.account_container.web;

import com.uc.webview.export.WebView;

/**
 * What LoginWebChromeClient tells the passport web page: the load progress.
 */
public interface IWebChromeCallback {
    void onProgressChanged(WebView view, int newProgress);
}
