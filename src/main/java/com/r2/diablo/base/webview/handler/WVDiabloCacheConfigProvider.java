/*
 * Keeps the WebView offline-cache settings read from the Orange namespace
 * config_webview_prefetch_cache and uses them to decide which page requests are answered from the
 * offline cache and which cache packages are prefetched. The constructor registers a listener, and
 * init, onConfigChanged and that listener all feed preParseConfig. preParseConfig rebuilds the URL
 * lists and flags, marks the config ready and then starts a prefetch. interceptRequestUrl first
 * asks shouldInterceptRequestUrl whether interception is allowed at all, then matches the URL
 * against the whitelist. Only on a match does it ask the WindVane client for an offline response.
 * The parse, match and prefetch steps synchronize on the instance.
 */
package com.r2.diablo.base.webview.handler;

import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.zcache.ZCache;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import executor.ThreadUtils;

public class WVDiabloCacheConfigProvider implements ICacheConfigProvider {
    private static final String TAG = "WVOfflineZCache";

    public static final String CONFIG_PREFETCH_CACHE = "config_webview_prefetch_cache";

    private static volatile WVDiabloCacheConfigProvider sInstance = null;

    /**
     * Double-checked lazy singleton; the volatile field keeps another thread from seeing a
     * half-built instance.
     */
    public static WVDiabloCacheConfigProvider getInstance() {
        if (sInstance == null) {
            synchronized (WVDiabloCacheConfigProvider.class) {
                if (sInstance == null) {
                    sInstance = new WVDiabloCacheConfigProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compiled regular expressions taken from whitelist entries of the form "//...*"; matched with
     * find, so they can hit anywhere in the URL.
     */
    private final List<Pattern> mPatterns = new ArrayList<>();

    private final List<String> mCachePackages = new ArrayList<>();

    /**
     * Raw whitelist entries of both kinds; being non-empty is one of the gates in
     * shouldInterceptRequestUrl.
     */
    private final List<String> mInterceptPattern = new ArrayList<>();

    /**
     * Whitelist entries used as plain URL prefixes.
     */
    private final List<String> mPreInterceptPattern = new ArrayList<>();

    /**
     * Blacklist entries, compared to the whole URL by exact string equality rather than as
     * patterns.
     */
    private final List<String> mBlackPattern = new ArrayList<>();

    /**
     * Gates both request interception and prefetching.
     */
    private boolean enabledInterceptRequest = false;

    /**
     * Becomes true after the first successful parse and is never set back to false.
     */
    private boolean mConfigReady = false;

    private String mReferer = "";

    public WVDiabloCacheConfigProvider() {
        // The listener ignores changedKeys and re-reads the whole namespace, so every update
        // rebuilds all state from scratch.
        OrangeConfig.getInstance().registerListener(new String[]{CONFIG_PREFETCH_CACHE}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> changedKeys) {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(CONFIG_PREFETCH_CACHE);
                preParseConfig(configs);
            }
        }, true);
    }

    /**
     * The Referer comes from config; interceptRequestUrl only gets here after
     * shouldInterceptRequestUrl has rejected an empty or null referer.
     */
    private HashMap<String, String> getRequestHeader(String userAget) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accept", "*/*");
        map.put("User-Agent", userAget);
        map.put("Referer", mReferer);
        return map;
    }

    private synchronized boolean matchPattens(@NonNull String url) {
        for (String prePattern : mPreInterceptPattern) {
            if (url.startsWith(prePattern)) {
                return true;
            }
        }
        for (Pattern pattern : mPatterns) {
            if (pattern != null && pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    private synchronized void preParseConfig(Map<String, String> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }

        String enabled = configs.get("enable_intercept_prefetch_cache");
        // Only the exact string "true" enables interception, so "TRUE" or "1" leave it off.
        if (!TextUtils.isEmpty(enabled) && "true".equals(enabled)) {
            enabledInterceptRequest = true;
        } else {
            enabledInterceptRequest = false;
        }

        // This can be null when the key is missing, which later blocks interception.
        mReferer = configs.get("prefetch_package_referer");

        // Each list is cleared before it is refilled, so keys removed from the config also remove
        // their old entries.
        mCachePackages.clear();
        String packages = configs.get("prefetch_package_list");
        if (!TextUtils.isEmpty(packages)) {
            JSONArray array = JSON.parseArray(packages);
            List<String> list = array.toJavaList(String.class);
            for (String item : list) {
                mCachePackages.add(item);
            }
        }

        mInterceptPattern.clear();
        String intercept = configs.get("intercept_whitelist_urls");
        if (!TextUtils.isEmpty(intercept)) {
            JSONArray array = JSON.parseArray(intercept);
            List<String> list = array.toJavaList(String.class);
            for (String item : list) {
                mInterceptPattern.add(item);
            }
        }

        mBlackPattern.clear();
        String blackList = configs.get("intercept_blacklist_urls");
        if (!TextUtils.isEmpty(blackList)) {
            JSONArray array = JSON.parseArray(blackList);
            List<String> list = array.toJavaList(String.class);
            for (String item : list) {
                mBlackPattern.add(item);
            }
        }

        mPatterns.clear();
        mPreInterceptPattern.clear();
        for (int j = 0; j < mInterceptPattern.size(); j++) {
            String patternStr = mInterceptPattern.get(j);
            if (!TextUtils.isEmpty(patternStr)) {
                if (patternStr.startsWith("//") && patternStr.endsWith(".*")) {
                    try {
                        Pattern pattern = Pattern.compile(patternStr);
                        mPatterns.add(pattern);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else {
                    mPreInterceptPattern.add(patternStr);
                }
            }
        }
        mConfigReady = true;
        Log.d(TAG, CONFIG_PREFETCH_CACHE + "->" + configs);

        // Runs on every config update, so each change can trigger a new prefetch.
        prefetchOfflineCache();
    }

    @Override
    public List<String> getPrefetchCachePackage() {
        // Returns the live internal list, which the next parse clears and refills.
        return mCachePackages;
    }

    /**
     * 是否需要拦截请求
     */
    @Override
    public boolean interceptOfflineResource(String url) {
        return matchPattens(url);
    }

    @Override
    public boolean getBooleanConfig(String key, boolean defaultValue) {
        String value = getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // A missing key comes back from getConfig as "" and yields the default; any other value
        // except "true" gives false.
        return "true".equals(value);
    }

    @Override
    public List<String> getArrayConfig(String key) {
        String value = getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        // Builds a new list on every call, read straight from Orange and not from the parsed
        // fields.
        JSONArray array = JSON.parseArray(value);
        List<String> list = new ArrayList<>();
        for (String item : array.toJavaList(String.class)) {
            list.add(item);
        }
        return list;
    }

    @Override
    public String getConfig(String key) {
        return OrangeConfig.getInstance().getConfig(CONFIG_PREFETCH_CACHE, key, "");
    }

    @Override
    public void onConfigChanged(Map<String, String> configs) {
        preParseConfig(configs);
    }

    @Override
    public void init() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(CONFIG_PREFETCH_CACHE);
        if (configs != null) {
            preParseConfig(configs);
        }
    }

    @Override
    public WebResourceResponse interceptRequestUrl(WebView view, WVUCWebViewClient client, String url) {
        // The cheap global gates run before any URL matching.
        if (!shouldInterceptRequestUrl(url)) {
            return null;
        }
        if (interceptOfflineResource(url)) {
            String userAgent = view.getSettings().getUserAgentString();
            HashMap<String, String> headers = getRequestHeader(userAgent);
            WebResourceRequest webRequest = new WebResourceRequest(url, headers);
            // A null result lets the WebView load the URL normally.
            WebResourceResponse response = client.shouldInterceptRequest(view, webRequest);
            if (response != null) {
                Log.d(TAG, "ZCache Intercept with offline resource success with =>" + url);
                return response;
            } else {
                Log.d(TAG, "ZCache Intercept with offline resource failed with =>" + url);
            }
        }
        return null;
    }

    @Override
    public synchronized void prefetchOfflineCache() {
        if (mConfigReady && mCachePackages.size() > 0 && enabledInterceptRequest) {
            // The list is copied so that a later parse clearing mCachePackages cannot change what
            // the background task prefetches.
            final List<String> packages = new ArrayList<>(mCachePackages);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    ZCache.prefetch(packages);
                    Log.d(TAG, "ZCache prefetch:" + packages);
                }
            });
        }
    }

    @Override
    public boolean shouldInterceptRequestUrl(String url) {
        if (!mConfigReady) {
            return false;
        }
        if (TextUtils.isEmpty(mReferer)) {
            return false;
        }
        if (!enabledInterceptRequest) {
            return false;
        }
        // All five checks must pass: ready, non-empty referer, enabled, URL not blacklisted, and a
        // non-empty whitelist.
        if (mBlackPattern.contains(url)) {
            return false;
        }
        if (mInterceptPattern.isEmpty()) {
            return false;
        }
        return true;
    }
}
