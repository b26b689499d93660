// Stand-in for the UT web bridge object exposed to pages as window.UT4Aplus: a page hands a hit
// as JSON to send(), and it goes into the UT tracker's queue.
package com.alibaba.ut.comm;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class JsBridge {
    private final Object mWebView;

    public JsBridge(Object webView) {
        mWebView = webView;
    }

    public Object getWebView() {
        return mWebView;
    }

    @JavascriptInterface
    public void send(String hitJson) {
        JSONObject obj;
        try {
            obj = JSON.parseObject(hitJson);
        } catch (RuntimeException e) {
            return;
        }
        if (obj == null) {
            return;
        }
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, Object> e : obj.entrySet()) {
            hit.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
