/*
 * Answers the bridge call environment.getEnv from page script with one device or app fact, picked
 * by the "key" field of the request JSON and returned as a string. Values come from the app
 * options, android.os.Build, the device and storage helpers, the network utility and the WebView
 * core type. Numbers and booleans are turned into strings with String.valueOf. An unknown key or a
 * missing JSON object gives null.
 */
package com.r2.diablo.base.webview.handler;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.StorageUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.uc.webview.export.WebView;

import AppLog.Logger3;

public class WVEnvironmentBridgeHandler extends BaseBridgeHandler {

    private final static String HANDLER_NAME = "environment";

    public WVEnvironmentBridgeHandler() {
        super(new BaseBridgeHandler.Builder().setHandleName(HANDLER_NAME)
                .addMethod("getEnv")
                .setInnerObserver(true));
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource webView, String message, JSONObject jsonObj) {
        // Stays null unless one of the branches below assigns it.
        String result = null;
        if (jsonObj == null) {
            return result;
        }
        // The whole request JSON is logged before any key is handled.
        Logger3.log("DiabloWVApi=>" + message + "," + jsonObj.toJSONString());
        Context context = webView.getContext();
        String key = jsonObj.getString("key");
        if ("utdid".equals(key)) {
            result = DiablobaseApp.getInstance().getOptions().getUtdid();
        } else if ("model".equals(key)) {
            result = Build.MODEL;
        } else if ("imei".equals(key)) {
            result = DeviceUtils.getDeviceId(context);
        } else if ("imsi".equals(key)) {
            result = DeviceUtils.getSubscriberId(context);
        } else if ("mac".equals(key)) {
            result = DeviceUtils.getMacAddress(context);
        } else if ("network".equals(key)) {
            // The network type name is lower-cased before it is returned.
            result = NetworkUtil.getNetworkType().toLowerCase();
        } else if ("apk_version".equals(key)) {
            result = DiablobaseApp.getInstance().getOptions().getAppVersion();
        } else if ("version_code".equals(key)) {
            // The numeric version code is returned as its decimal string.
            result = String.valueOf(DiablobaseApp.getInstance().getOptions().getAppVersionCode());
        } else if ("system_version".equals(key)) {
            result = Build.VERSION.RELEASE;
        } else if ("webview_width".equals(key) || "webview_real_width".equals(key)) {
            result = String.valueOf(DeviceUtils.getCurrentScreenWidth());
        } else if ("webview_height".equals(key) || "webview_real_height".equals(key)) {
            result = String.valueOf(DeviceUtils.getCurrentScreenHeight());
        } else if ("density".equals(key)) {
            result = String.valueOf(DeviceUtils.getDensity());
        } else if ("ram_total".equals(key)) {
            // The storage and memory keys return the raw helper numbers as strings, with no unit
            // conversion in this method.
            result = String.valueOf(StorageUtils.getTotalMemoryKb());
        }  else if ("ch".equals(key)) {
            result = DiablobaseApp.getInstance().getOptions().getChannelId();
        } else if ("storage_external".equals(key)){
            result = String.valueOf(StorageUtils.getExternalAvailableSize());
        } else if ("storage_internal".equals(key)){
            result = String.valueOf(StorageUtils.getAvailInternalStorageSizeInKiloBytes());
        } else if ("storage_total".equals(key)){
            result = String.valueOf(StorageUtils.getTotalAvailStorageSizeInKiloBytes());
        }else if ("build".equals(key)){
            result = DiablobaseApp.getInstance().getOptions().getBuildId();
        }else if ("ut".equals(key)){
            result = DiablobaseApp.getInstance().getOptions().getUtdid();
        } else if ("is_uccore".equals(key)){
            // core type 2 is the system WebView
            result = String.valueOf(WebView.getCoreType() != 2);
        } else if ("is_wifi".equals(key)){
            // Reads the Wi-Fi state through the application context, not through the WebView's
            // context.
            result = String.valueOf(NetworkUtil.isWifi(DiablobaseApp.getInstance().getApplicationContext()));
        } else if ("status_bar_height".equals(key)) {
            result = String.valueOf(DeviceUtils.getStatusBarHeight());
        }
        // Null reaches the bridge whenever the key matched no branch.
        return result;
    }
}
