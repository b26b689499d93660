/*
 * Exposes onEvent to page JS through both the Android and the UC JavascriptInterface annotations.
 * Each call is posted through ThreadUtils and forwarded to the DiablobaseWebView biz stat handler
 * as an event key with a map of string values.
 */
package com.r2.diablo.base.webview;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import threading.ThreadUtils;

/**
 * 描述: 供 JS 调用的埋点事件接口
 */
public class IeuJsMonitorEvent {

    private static final String TAG = "JsMonitorEvent";

    /**
     * Keep stops the method from being renamed or removed, so the JS bridge can still find it by
     * name.
     */
    @Keep
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onEvent(String key, String data) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // With no stat handler registered the event is dropped.
                if (DiablobaseWebView.getInstance().getBizStatHandler() != null) {
                    JSONObject o;
                    try {
                        o = JSON.parseObject(data);
                    } catch (RuntimeException e) {
                        // Data that is not a JSON object is sent like empty data.
                        o = null;
                    }
                    // Values are flattened with toString and null values are skipped. Example:
                    // {"a":1,"b":null,"c":{"x":2}} gives a="1" and c="{"x":2}".
                    HashMap<String, String> map = new HashMap<>();
                    if (o != null && o.size() > 0) {
                        for (String itemKey : o.keySet()) {
                            Object value = o.get(itemKey);
                            if (value != null) {
                                map.put(itemKey, value.toString());
                            }
                        }
                    }
                    DiablobaseWebView.getInstance().getBizStatHandler().stat(key, map);
                }
            }
        });
    }
}
