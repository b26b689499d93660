/*
 * Handles card click events by turning a named action into a call on a web-view bridge handler,
 * using the page's bridge source. A preview action is renamed, and its extra args are copied into
 * params by position before it runs asynchronously. A close action runs synchronously with empty
 * params.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * The "jym_common_click" handler of a common page's cards: args[0] names the action.
 * "previewPicsWithThumbnails" (urls, position, desc in args 1-3) runs the app's "previewPhotos"
 * bridge action; "closeWindow" runs that one; others are ignored.
 */
public class JymDXEventHandler extends DXAbsEventHandler {
    private final IUltronBridgeSource mBridgeSource;

    public JymDXEventHandler(IUltronBridgeSource bridgeSource) {
        this.mBridgeSource = bridgeSource;
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // Events whose first arg is missing or not a String are dropped.
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            return;
        }
        String action = (String) args[0];
        if (TextUtils.isEmpty(action) || mBridgeSource == null) {
            return;
        }
        JSONObject params = new JSONObject();
        boolean async = false;
        if ("previewPicsWithThumbnails".equals(action)) {
            // Missing trailing args just leave their keys out. For example, args
            // ["previewPicsWithThumbnails", urls, 2] give params {urls, position: 2} with no desc.
            async = true;
            action = "previewPhotos";
            if (args.length > 1) {
                params.put("urls", args[1]);
            }
            if (args.length > 2) {
                params.put("position", args[2]);
            }
            if (args.length > 3) {
                params.put("desc", args[3]);
            }
        } else if (!"closeWindow".equals(action)) {
            return;
        }
        // The handler is looked up by the renamed action, so a preview runs the "previewPhotos"
        // handler; if none is registered the event is dropped.
        IWVBridgeHandler handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(action);
        if (handler == null) {
            return;
        }
        if (async) {
            // The callback takes no action, so the preview's outcome is not passed back to the
            // card.
            handler.handleAsync(mBridgeSource.getBridgeSource(), action, params, new IWVBridgeHandler.Callback() {
                @Override
                public void onHandlerCallback(boolean success, String msg, Object result) {
                }
            });
        } else {
            handler.handleSync(mBridgeSource.getBridgeSource(), action, params);
        }
    }
}
