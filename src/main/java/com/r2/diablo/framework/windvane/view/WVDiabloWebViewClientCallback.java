package com.r2.diablo.framework.windvane.view;

/**
 * What WVDiabloUCWebViewClient tells its page about a load: start, finish, and failure (including
 * its own 30 s timeout).
 */
public interface WVDiabloWebViewClientCallback {
    void onWebViewClientPageStart(String url);

    void onWebViewClientPageFinished(String url);

    void onWebViewClientPageFailed(String url, int code, String message);
}
