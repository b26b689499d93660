/*
 * Dispatches WindVane JS bridge calls to handlers that DiablobaseWebView keeps per web view
 * instance name and action. execute reads the private instance name out of the callback context by
 * reflection, looks up the handler, parses the JSON parameter to choose the sync or async path,
 * and answers through the same callback context. Calls reach a handler only inside web views
 * implementing IWebViewExtra, whose bridge source is passed along. register exposes the plugin
 * under a given name.
 */
package com.r2.diablo.base.webview;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;

import java.lang.reflect.Field;

import AppLog.Logger3;

public class DiablobaseExtWVApi extends WVApiPlugin {
    private static final String NOT_DIABLO_WEBVIEW = "NOT_DIABLO_WEBVIEW";

    /**
     * Cached after the first successful lookup and reused by later calls on this plugin instance.
     */
    private Field reflectInstanceNameField = null;

    private static final String TAG = "DiabloExtWVApi";

    /**
     * Reads the instance name from the callback context via reflection.
     */
    private String getInstanceName(WVCallBackContext wvCallBackContext) {
        try {
            if (reflectInstanceNameField == null) {
                // If the field does not exist, the exception is caught below and the field stays
                // null, so the lookup is tried again on the next call.
                reflectInstanceNameField = WVCallBackContext.class.getDeclaredField("instancename");
            }
            if (reflectInstanceNameField != null) {
                reflectInstanceNameField.setAccessible(true);
                String instanceName = (String)reflectInstanceNameField.get(wvCallBackContext);
                return instanceName;
            }
        } catch (Exception e) {
            Logger3.error(e);
        }
        // null means the name could not be read, which execute treats like an empty name.
        return null;
    }

    @Override
    protected boolean execute(String action, String param, final WVCallBackContext wvCallBackContext) {
        String instanceName = getInstanceName(wvCallBackContext);
        // Without an instance name no handler can be found; false is returned without calling back
        // to the page.
        if (TextUtils.isEmpty(instanceName)) {
            return false;
        }

        IWVBridgeHandler handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(instanceName, action);
        if (handler != null) {
            boolean isAsyn = false;
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(param)) {
                try {
                    // A parse failure leaves jsonObject null and isAsyn false, so the call still
                    // runs synchronously with no parameters. For example, {"async":true} selects
                    // handleAsync, while {} or an empty param selects handleSync.
                    jsonObject = JSON.parseObject(param);
                    isAsyn = jsonObject.getBooleanValue("async");
                } catch (Exception e) {
                    Logger3.error(TAG + "=>parse param error");
                    Logger3.error(e);
                }

            }
            if (wvCallBackContext.getWebview() instanceof IWebViewExtra) {
                IWebViewExtra extraWebView = (IWebViewExtra)wvCallBackContext.getWebview();
                if (!isAsyn) {
                    // sync
                    String ret = handler.handleSync(extraWebView.getWVBridgeSource(), action, jsonObject);
                    // A null return signals the handler has no such action; any non-null string,
                    // even an empty one, goes back to the page under the key result.
                    if (ret != null) {
                        WVResult result = new WVResult();
                        result.setResult("true");
                        result.addData("result", ret);
                        wvCallBackContext.success(result);
                    } else {
                        Logger3.debug(TAG + "=>No method in handler for sync" + action);
                        wvCallBackContext.error(WVResult.RET_NO_METHOD);
                    }
                } else {
                    handler.handleAsync(extraWebView.getWVBridgeSource(),
                            action, jsonObject, new IWVBridgeHandler.Callback() {
                        @Override
                        public void onHandlerCallback(boolean ret, String errMsg, Object data) {
                            // On success data is sent in its toString() form; any failure,
                            // whatever errMsg says, reaches the page as a missing method.
                            if (ret) {
                                WVResult result = new WVResult();
                                result.setResult("true");
                                result.addData("result", data.toString());
                                wvCallBackContext.success(result);
                            } else {
                                Logger3.error(TAG + "=>No method in handler for async" + action);
                                wvCallBackContext.error(WVResult.RET_NO_METHOD);
                            }
                        }
                    }
                    );
                }
                // true means the call was handed to a handler; the async reply may arrive later.
                return true;
            } else {
                Logger3.warn(TAG + "=>Not running in diablo webview container for " + action);
                wvCallBackContext.error(new WVResult(NOT_DIABLO_WEBVIEW));
            }
        } else {
            Logger3.warn(TAG + "=>No handler for " + action);
            wvCallBackContext.error("HY_NO_HANDLER");
        }
        // false is returned after an error callback was already sent, both when the view is not an
        // IWebViewExtra and when no handler exists.
        return false;
    }

    /**
     * Registers this plugin under the given name.
     */
    public static void register(String name) {
        // The same string serves as the plugin name and as its registration parameter.
        WVPluginManager.registerPluginwithParam(name,
                DiablobaseExtWVApi.class, name);
    }
}
