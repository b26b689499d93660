package com.r2.diablo.base.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;

/**
 * The page that a web view shows, as the JS bridge handlers see it: they read its context and
 * type, and drive its title, action bar, navigation, pull-to-refresh and error pages.
 */
public interface IWVBridgeSource {

    Context getContext();

    /** A short name for the kind of page, used in logs and stats. */
    String getSourceType();

    View getSourceView();

    Bundle getSourceBundle();

    boolean isForeground();

    /** An event from the bridge to the page; the page decides how to answer the callback. */
    void onBridgeEvent(String event, Object params, Object callback);

    void onBridgeCallback(String event, Object result);

    void close();

    void goBack();

    void reload();

    void interceptBack(boolean intercept);

    void setTitle(String title);

    void showActionBar();

    void hiddenActionBar();

    void clearTranslate();

    int getStatusBarHeight();

    void setPullToRefresh(boolean enable);

    boolean isPullToRefresh();

    void pullRefresh(String type, int position);

    void switchToTab(String tab, int index);

    void setViewPageDisableTouchScroll(boolean disable);

    void processPageError(int errorCode, String description);

    void processSslError(IWebViewSslErrorHandler handler, SslError error);

    void onPageLoadComplete(Bundle bundle);

    void onPageLoadComplete(String status, String callbackId);

    void onPageLoadComplete(String status, String title, String subtitle, String icon);
}
