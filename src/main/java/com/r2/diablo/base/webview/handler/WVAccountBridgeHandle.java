/*
 * Serves the "account" group of bridge methods by delegating each call to the bridge set handler
 * held by the DiablobaseWebView singleton. handleAsync routes login, logout, account binding, the
 * three start-by-native calls and refreshJymSt, passing the callback on. handleSync answers
 * account info, client info and the UCID as strings. Any other async name falls back to the
 * inherited handleAsync, which runs this class's handleSync and posts its result to the callback.
 */
package com.r2.diablo.base.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

import AppLog.Logger3;

/**
 * Account 基础方法实现
 */

public class WVAccountBridgeHandle extends BaseBridgeHandler {

    /**
     * Checked the same way as in the base class; when it handles a method's key, the subclass body
     * is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final String HANDLER_NAME = "account";

    public WVAccountBridgeHandle() {
        // Registers the ten method names this class answers and marks the handler as an inner
        // observer.
        super((new BaseBridgeHandler.Builder()).setHandleName(HANDLER_NAME)
                .addMethod(BaseBridgeHandler.METHOD_GET_ACCOUNT_INFO)
                .addMethod(BaseBridgeHandler.METHOD_GET_CLIENT_INFO)
                .addMethod(BaseBridgeHandler.METHOD_LOGIN)
                .addMethod(BaseBridgeHandler.METHOD_START_RN)
                .addMethod(BaseBridgeHandler.METHOD_START_RP)
                .addMethod(BaseBridgeHandler.METHOD_START_RN_RP)
                .addMethod(BaseBridgeHandler.METHOD_REFRESH_JYMST)
                .addMethod(BaseBridgeHandler.METHOD_LOGOUT)
                .addMethod(BaseBridgeHandler.METHOD_GET_UCID)
                .addMethod(BaseBridgeHandler.METHOD_BIND_THIRD_ACCOUNT)
                .setInnerObserver(true));
    }



    @Override
    public void handleAsync(@NonNull IWVBridgeSource source, final String method, JSONObject args, Callback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1989259912")) {
            surgeon.surgeon$dispatch("1989259912", new Object[]{this, source, method, args, callback});
            return;
        }

        // Each branch hands the callback to the bridge set handler, which then answers it; nothing
        // is posted from this class.
        if (BaseBridgeHandler.METHOD_START_RN.equals(method)) {

            DiablobaseWebView.getInstance().getBridgeSetHandler().startRNByNative(source,args,callback);
        } else if (BaseBridgeHandler.METHOD_START_RP.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().startRPByNative(source,args,callback);
        } else if (BaseBridgeHandler.METHOD_START_RN_RP.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().startRNRPByNative(source,args,callback);
        } else if (BaseBridgeHandler.METHOD_REFRESH_JYMST.equals(method)) {
            // refreshJymSt has no dedicated call and goes through the generic bridgeHandle
            // together with its method name.
            DiablobaseWebView.getInstance().getBridgeSetHandler().bridgeHandle(source, method, args, callback);
        } else if (BaseBridgeHandler.METHOD_LOGIN.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().login(source, args, callback);
        } else if (BaseBridgeHandler.METHOD_LOGOUT.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().logout(source, args, callback);
        }else if(BaseBridgeHandler.METHOD_BIND_THIRD_ACCOUNT.equals(method)) {
            DiablobaseWebView.getInstance().getBridgeSetHandler().bindThirdAccount(source, args, callback);
        }else {
            // getAccountInfo, getClientInfo, getUCID and any unknown name end up here. The
            // inherited code calls handleSync below on this thread and posts the result.
            super.handleAsync(source, method, args, callback);
        }



    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource source, String method, JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1202797024")) {
            return (String) surgeon.surgeon$dispatch("1202797024", new Object[]{this, source, method, args});
        }

        if (BaseBridgeHandler.METHOD_GET_ACCOUNT_INFO.equals(method)) {
            Logger3.log(TAG + "=>" + method);

            // A null JSON from the bridge set handler is answered with "{}", so for both info
            // methods the caller gets an object string.
            JSON jsonObject = DiablobaseWebView.getInstance().getBridgeSetHandler().getAccountInfo();
            if (jsonObject != null) {
                return jsonObject.toJSONString();
            } else {
                return "{}";
            }

        } else if (BaseBridgeHandler.METHOD_GET_CLIENT_INFO.equals(method)) {
            Logger3.log(TAG + "=>" + method);
            JSON jsonObject = DiablobaseWebView.getInstance().getBridgeSetHandler().getClientInfo();
            if (jsonObject != null) {
                return jsonObject.toJSONString();
            } else {
                return "{}";
            }
        } else if (BaseBridgeHandler.METHOD_GET_UCID.equals(method)) {
            Logger3.log(TAG + "=>" + method);
            // The id is turned into text with String.valueOf.
            return String.valueOf(DiablobaseWebView.getInstance().getBridgeSetHandler().getUcId());
        }
        // Unknown names get the string "false". That value is non-null, so through the inherited
        // handleAsync it is reported with success true and "false" as the payload.
        return BaseBridgeHandler.WV_FAILED_RESULT;

    }


}
