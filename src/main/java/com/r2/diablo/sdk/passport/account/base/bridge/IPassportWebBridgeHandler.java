package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;

import java.util.List;

/**
 * A group of JS bridge methods that the passport's web pages call ("handle" is the group name).
 * PassportAbility routes each registered method name to its handler.
 */
public interface IPassportWebBridgeHandler {

    String observeHandle();

    List<String> observeMethods();

    void handleAsync(IWVWebView webView, IWebViewExtra webViewExtra, IWVBridgeSource source, String method,
                     JSONObject args, Callback callback);

    interface Callback {
        void onHandlerCallback(boolean isSuccess, String errorMsg, JSONObject returnObject);
    }
}
