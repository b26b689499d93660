package com.r2.diablo.base.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * Native 标准 bridge: share. Both methods hand the page's share data to the app's bridge set,
 * which answers the callback when the share ends.
 */
public class WVShareBridgeHandler extends BaseBridgeHandler {

    private static final String HANDLER_NAME = "share";

    public WVShareBridgeHandler() {
        super(new Builder()
                .setHandleName(HANDLER_NAME)
                .addMethod(METHOD_SHARE)
                .addMethod(METHOD_SHARE_BY_ID)
                .setInnerObserver(true));
    }

    @Override
    public void handleAsync(@NonNull IWVBridgeSource source, String method, JSONObject args, Callback callback) {
        if (METHOD_SHARE.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().share(source, args, callback);
        } else if (METHOD_SHARE_BY_ID.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().shareContentById(source, args, callback);
        } else {
            super.handleAsync(source, method, args, callback);
        }
    }
}
