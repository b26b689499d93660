/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

/** Hears of a link that the page can't show and that is to be downloaded. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
