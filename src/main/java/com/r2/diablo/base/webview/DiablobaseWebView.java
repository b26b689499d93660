package com.r2.diablo.base.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.config.DiablobaseRemoteConfig;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view component of Diablobase: it holds the web view settings, registers the JS bridge
 * plugins with WindVane, routes each bridge action to the handler that observes it (the app's own
 * handlers and the standard ones of the bridge set handler), and builds the Diablo web views.
 */
public class DiablobaseWebView {

    /** Remote config key: a JSON object of bridge action name to true when it runs async. */
    static final String ASYNC_CONFIG_KEY = "diablo_webview_async_actions";

    private final Map<String, IWVBridgeHandler> handlers = new LinkedHashMap<>();
    private final DiabloWebViewBridgeSetHandler bridgeSetHandler = new DiabloWebViewBridgeSetHandler();
    private WebViewSettings settings;

    public DiablobaseWebView() {
        registerDiabloWVApiHandler(bridgeSetHandler.getEnvironmentHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getBizErrorHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getBizLogHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getEventHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getToastHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getAccountHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getKeyValueHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getNavigationHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getShareHandle());
        registerDiabloWVApiHandler(bridgeSetHandler.getWvBaseBridgeHandler());
    }

    public static DiablobaseWebView getInstance() {
        DiablobaseWebView webView = DiablobaseApp.getInstance().get(DiablobaseWebView.class);
        if (webView == null) {
            throw new NullPointerException("DiablobaseWebView component is not registered");
        }
        return webView;
    }

    /** Takes the app's settings and bridge set, and registers the "DiabloBase" plugin. */
    public void initialize(WebViewSettings settings) {
        this.settings = settings;
        bridgeSetHandler.register(settings.getBridgeSet());
        DiablobaseWVApi.register();
    }

    public WebViewSettings getSettings() {
        return settings;
    }

    public void registerWVPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        WVPluginManager.registerPlugin(name, pluginClass);
    }

    /** Routes every method the handler observes to it; a later handler wins for a shared name. */
    public synchronized void registerDiabloWVApiHandler(IWVBridgeHandler handler) {
        List<String> methods = handler.observeMethods();
        if (methods == null) {
            return;
        }
        for (String method : methods) {
            handlers.put(method, handler);
        }
    }

    public synchronized IWVBridgeHandler getDiabloWVApiHandler(String action) {
        return handlers.get(action);
    }

    /** The names of all bridge actions that a handler serves. */
    public synchronized List<String> getDiabloWVApis() {
        return new ArrayList<>(handlers.keySet());
    }

    public DiabloWebViewBridgeSetHandler getBridgeSetHandler() {
        return bridgeSetHandler;
    }

    public BizStatHandler getBizStatHandler() {
        return settings == null ? null : settings.getBizAcLogStatHandler();
    }

    public boolean isInjectHealthCheck() {
        return settings != null && settings.isInjectHealthCheck();
    }

    /** The app's user agent addition, or null when the app gives none. */
    public String getUserAgent() {
        if (settings == null || settings.getWebViewUserAgentCallBack() == null) {
            return null;
        }
        return settings.getWebViewUserAgentCallBack().getCustomerUserAgent();
    }

    /** Whether the bridge action runs async by default, from the remote config. */
    public boolean getAbilityAsyncConfig(String action) {
        String value = DiablobaseRemoteConfig.getInstance().getValue(ASYNC_CONFIG_KEY, "");
        if (value == null || value.isEmpty() || action == null) {
            return false;
        }
        try {
            JSONObject config = JSON.parseObject(value);
            return config != null && config.getBooleanValue(action);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A UC-core web view for the page. */
    public DiabloUCWebView getUcWVWebView(Context context, IWVBridgeSource source) {
        DiabloUCWebView webView = new DiabloUCWebView(context);
        webView.setWVBridgeSource(source);
        return webView;
    }

    /** A system-core WindVane web view for the page. */
    public DiabloWVWebView getWVWebView(Context context, IWVBridgeSource source) {
        DiabloWVWebView webView = new DiabloWVWebView(context);
        webView.setWVBridgeSource(source);
        return webView;
    }
}
