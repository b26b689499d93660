/*
 * Shows a short toast with the page-supplied "msg" text when a web page calls "showMessage" on the
 * "toast" handler. It returns "true" once the toast has been requested.
 */
package com.r2.diablo.base.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.ToastUtils;
import com.r2.diablo.base.webview.IWVBridgeSource;

import AppLog.Logger3;

/**
 * Native 标准 bridge: Toast
 */
public class WVToastBridgeHandler extends BaseBridgeHandler {

    private static final String HANDLER_NAME = "toast";

    private static final String METHOD_SHOW_MESSAGE = "showMessage";

    public WVToastBridgeHandler() {
        super(new Builder()
                .setHandleName(HANDLER_NAME)
                // 支持设置一条短的消息
                .addMethod(METHOD_SHOW_MESSAGE)
                .setInnerObserver(true));
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource bridgeSource, String method, JSONObject args) {
        // Null args answer "false" before the method name is checked, so an unknown method with no
        // args also gets "false" rather than null.
        if (args == null) {
            return "false";
        }
        if (METHOD_SHOW_MESSAGE.equals(method)) {
            Logger3.debug("DiabloWVApi=>" + method + "," + args);
            String msg = args.getString("msg");
            // Null or empty messages are refused with "false", and no toast is shown.
            if (TextUtils.isEmpty(msg)) {
                return "false";
            }
            showMessage(msg);
            return "true";
        }
        // Unrecognised method names with args present return null.
        return null;
    }

    private void showMessage(String msg) {
        ToastUtils.showToastText(msg);
    }
}
