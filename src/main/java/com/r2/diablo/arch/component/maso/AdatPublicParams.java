/*
 * Builds the JSON envelope for a request. Two static maps are filled once, when the class is first
 * initialized: one holds the app version, the OS, an optional package name and the SDK level, and
 * the other holds device identifiers and the model. buildRequest wraps both maps with a fresh
 * random id, an empty sign, the optional appId and the caller's data.
 */
package com.r2.diablo.arch.component.maso;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import app.GlobalContext;
import appinfo.AppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 封装请求参数 \ 添加上下文参数
 *
 */

public class AdatPublicParams {

    /**
     * 构造公有参数
     */
    public static Map<String, String> commonParams = new HashMap<String, String>() {{

        String vesion = AppInfo.versionName;
        // TextUtils.isEmpty treats null as empty, so a missing or blank versionName is stored as
        // "1.0".
        put("ve", TextUtils.isEmpty(vesion) ? "1.0" : vesion);
        put("os", "android");

        String packageName = AppInfo.packageName;
        // An empty package name leaves the key out entirely rather than storing an empty value.
        if (!TextUtils.isEmpty(packageName)) {
            put("package_name", packageName);
        }
        //框架版本，android api get Build.VERSION.SDK_INT
        int magaVersion = Build.VERSION.SDK_INT;
        // The SDK level is stored as a decimal string, so level 33 becomes "33".
        put("fr", String.valueOf(magaVersion));
    }};

    /**
     * 构造设备参数
     */
    public static Map<String, String> deviceParams = new HashMap<String, String>() {{
        // These values are read once, when the class is first initialized, so later changes are
        // not reflected in the map.
        Application context = GlobalContext.getInstance().getApplication();
        put("uuid", DeviceUtils.getUtdid());
        put("mac", DeviceUtils.getMacAddress(context));
        put("model", Build.MODEL);
    }};

    /**
     * 组装参数
     */
    public static JSONObject buildRequest(String appId, Map<String, Object> requestData) {
        // Null is returned only when both inputs are missing; with either one present, a request
        // is still built.
        if (requestData == null && TextUtils.isEmpty(appId)) {
            return null;
        }

        String requestId = UUID.randomUUID().toString();
        JSONObject request = new JSONObject();
        request.put("id", requestId);

        Map<String, Object> clientMap = new HashMap<>();

        //公有参数
        clientMap.put("ex", deviceParams);
        // Common entries are copied flat into the client map, while the device map stays nested
        // under "ex".
        clientMap.putAll(commonParams);
        request.put("client", clientMap);
        request.put("sign", "");

        //appId
        if (!TextUtils.isEmpty(appId)) {
            request.put("appId", appId);
        }
        //body
        if (requestData != null) {
            // The caller's own map is changed here and becomes "data". For example, appId "7" with
            // data {a:1} gives a top-level appId "7" and data {a:1, appId:"7"}.
            if (!TextUtils.isEmpty(appId)) {
                //appId放到body里
                requestData.put("appId", appId);
            }
            request.put("data", requestData);
        }

        return request;
    }
}
