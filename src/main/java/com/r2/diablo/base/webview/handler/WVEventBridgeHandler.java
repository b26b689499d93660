/*
 * Lets page script register, unregister, trigger and clear named events through the "event" bridge
 * handler. handleSync sends each call by its message name and event "type" to the shared bridge
 * set handler of DiablobaseWebView. That handler keeps the per-WebView notification registrations.
 * A handled call returns "true". An unknown message, or a known one other than clearEvent with an
 * empty type, returns "false", and a null JSON object returns null.
 */
package com.r2.diablo.base.webview.handler;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

import AppLog.Logger3;

public class WVEventBridgeHandler extends BaseBridgeHandler {

    private final static String HANDLER_NAME = "event";

    public WVEventBridgeHandler() {
        super(new BaseBridgeHandler.Builder().setHandleName(HANDLER_NAME)
                .addMethod("registerEvent")
                .addMethod("unregisterEvent")
                .addMethod("triggerEvent")
                .addMethod("clearEvent")
                .setInnerObserver(true));
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource webView, String message, JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Logger3.log("DiabloWVApi=>" + message + "," + jsonObj.toJSONString());
        // clearEvent is the only message handled without a type.
        String type = jsonObj.getString("type");
        if ("registerEvent".equals(message) && !TextUtils.isEmpty(type)) {
            handleRegister(webView, type, jsonObj);
        } else if ("unregisterEvent".equals(message) && !TextUtils.isEmpty(type)) {
            handleUnregister(webView, type);
        } else if ("triggerEvent".equals(message) && !TextUtils.isEmpty(type)) {
            handleTrigger(webView, type, jsonObj);
        } else if ("clearEvent".equals(message)) {
            clearEventObserver(webView);
        } else {
            // Reached both for unknown messages and for the typed messages when type is empty.
            return "false";
        }
        // "true" means the call was sent; the boolean results of the helpers are not passed back.
        return "true";
    }

    /**
     * The data argument is not used; registration is keyed only by WebView and type.
     */
    private boolean handleRegister(@NonNull IWVBridgeSource webView, String type, Object data) {
        if (!TextUtils.isEmpty(type)) {
            return DiablobaseWebView.getInstance()
                    .getBridgeSetHandler()
                    .registerNotification(webView, type);
        }
        return false;
    }

    private boolean handleTrigger(@NonNull IWVBridgeSource webView, String type, Object data) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        if (data != null) {
            bundle.putString("data", JsonUtils.toJsonString(data));
        }
        Bundle dataBundle = new Bundle();
        // The whole request JSON, including its type field, is serialized as the event payload
        // under "data".
        dataBundle.putString("data", JsonUtils.serialize(data));
        // If data is null, the notification carries no bundle; from handleSync data is never null
        // because jsonObj was checked first.
        return DiablobaseWebView.getInstance()
                .getBridgeSetHandler()
                .sendNotification(webView, type, data == null ? null : dataBundle);
    }

    private boolean handleUnregister(@NonNull IWVBridgeSource webView, String type) {
        return DiablobaseWebView.getInstance()
                .getBridgeSetHandler()
                .unregisterNotification(webView, type);
    }

    /**
     * Public so it can be called outside the bridge; a null source is ignored.
     */
    public void clearEventObserver(IWVBridgeSource source) {
        if (source != null) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().clearNotification(source);
        }
    }
}
