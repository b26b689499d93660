package com.r2.diablo.base.webview.handler;

import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.Map;

/**
 * The web views' offline cache: its remote settings, the packages to prefetch and the requests
 * it answers from the cache.
 */
public interface ICacheConfigProvider {
    void init();

    String getConfig(String key);

    boolean getBooleanConfig(String key, boolean defaultValue);

    List<String> getArrayConfig(String key);

    void onConfigChanged(Map<String, String> configs);

    List<String> getPrefetchCachePackage();

    void prefetchOfflineCache();

    boolean interceptOfflineResource(String url);

    boolean shouldInterceptRequestUrl(String url);

    WebResourceResponse interceptRequestUrl(WebView view, WVUCWebViewClient client, String url);
}
