/* Stand-in for the UC WebView (U4 core) SDK: runs on the Android system WebView. */
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

/** One request of the page, or one the app builds itself (a GET of a url with its headers). */
public class WebResourceRequest {
    private final Uri url;
    private final boolean forMainFrame;
    private final String method;
    private final Map<String, String> headers;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        url = request.getUrl();
        forMainFrame = request.isForMainFrame();
        method = request.getMethod();
        headers = request.getRequestHeaders();
    }

    public WebResourceRequest(String url, Map<String, String> headers) {
        this.url = Uri.parse(url);
        this.forMainFrame = false;
        this.method = "GET";
        this.headers = headers;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }
}
