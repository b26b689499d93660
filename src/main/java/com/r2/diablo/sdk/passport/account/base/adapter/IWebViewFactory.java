package com.r2.diablo.sdk.passport.account.base.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;

/**
 * Makes the web view that the passport's web pages load in (PassportEntry asks the host's web
 * container adapter first).
 */
public interface IWebViewFactory {
    IWVWebView createWebView(@NonNull Context context, @Nullable String activityName, Map<String, Object> containerInfoMap);
}
