package com.r2.diablo.base.webview.handler;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.List;

/**
 * A group of JS bridge methods: the plugin routes each call whose method it observes to it,
 * synchronously or with a callback.
 */
public interface IWVBridgeHandler {

    /** Null when the method is not served here. */
    String handleSync(IWVBridgeSource source, String method, JSONObject args);

    void handleAsync(IWVBridgeSource source, String method, JSONObject args, Callback callback);

    String observeHandle();

    List<String> observeMethods();

    boolean isInnerObserver();

    void setIsInnerObserver(boolean isInner);

    /** The answer of an asynchronous call. */
    interface Callback {
        void onHandlerCallback(boolean success, String errorCode, Object result);
    }
}
