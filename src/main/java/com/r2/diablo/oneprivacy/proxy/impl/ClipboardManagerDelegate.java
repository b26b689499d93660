/*
 * Proxies ClipboardManager.getPrimaryClip, but first throws a RuntimeException when the call is
 * made on the main thread from inside a particular WebView class's init.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public final class ClipboardManagerDelegate {

    private final PrivacyApiProxy<ClipData> mController = new PrivacyApiProxy<ClipData>(){
    };

    public ClipData getPrimaryClip(ClipboardManager proxy) {
        // Only main-thread calls are checked. Calls from other threads skip the stack scan.
        if (Looper.myLooper() == Looper.getMainLooper()) {
                StackTraceElement[] ele = Thread.currentThread().getStackTrace();
                // Scans at most the first ten frames. A six-frame stack checks all six, and an
                // init call deeper than frame ten is not matched.
                for (int i = 0; i < Math.min(10, ele.length); i++) {
                    if (ele[i].toString().contains("android.taobao.windvane.webview.WVWebView.init(WVWebView.java")) {
                        throw new RuntimeException("不支持WVWebView初始化访问剪切板");
                    }
                }
        }
        return mController.proxy(proxy, "getPrimaryClip");
    }

}
