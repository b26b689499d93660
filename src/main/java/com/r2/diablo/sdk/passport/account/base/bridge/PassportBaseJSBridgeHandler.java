/*
 * Serves a fixed set of web-page bridge calls under the handler name "mtop". The constructor
 * registers five function names with the base class, and handleAsync dispatches on the function
 * string to one branch per name; a string that matches no branch gets no callback at all. Every
 * matched branch answers through the supplied callback. Some branches act on the bridge source
 * (back-key interception, a forwarded event), and others read singleton state (device JSON, the
 * observed method list, the downgrade flag).
 */
package com.r2.diablo.sdk.passport.account.base.bridge;

import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;

import account.PassportAccount;

public class PassportBaseJSBridgeHandler extends BasePassportBridgeHandler {

    private static final String HANDLER_NAME = "mtop";

    private static final String METHOD_CLIENT_DEVICE_INFO = "getClientDeviceInfo";

    private static final String METHOD_IS_SUPPORT_BY_JS = "isSupportByJS";

    private static final String METHOD_IS_PASSPORT_ACCOUNT = "isPassportAccount";

    private static final String METHOD_INTERCEPT_BACK = "setBackIntercept";

    private static final String METHOD_GO_BACK_PAGE_NUMBER = "setGoBackPageNumber";

    public PassportBaseJSBridgeHandler() {
        // Each name added here has a matching branch in handleAsync, so adding an API means adding
        // both the name and a branch.
        super(new ApiNameBuilder()
                        .setHandlerName(HANDLER_NAME)
                        .addApi(METHOD_CLIENT_DEVICE_INFO)
                        .addApi(METHOD_IS_SUPPORT_BY_JS)
                        .addApi(METHOD_IS_PASSPORT_ACCOUNT)
                        .addApi(METHOD_INTERCEPT_BACK)
                        .addApi(METHOD_GO_BACK_PAGE_NUMBER)
        );
    }

    @Override
    public void handleAsync(IWVWebView iWVWebView, IWebViewExtra iWebViewExtra, @NonNull IWVBridgeSource iWVBridgeSource, String function, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        // The device JSON is wrapped under a "data" key and reported as success with an empty
        // message.
        if (METHOD_CLIENT_DEVICE_INFO.equals(function)) {
            Object object = PassportAbility.getInstance().getClientDeviceJson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", object);
            callback.onHandlerCallback(true, "", jsonObject);
        } else if (METHOD_IS_SUPPORT_BY_JS.equals(function)) {
            isSupportByJS(params, callback);
        } else if (METHOD_IS_PASSPORT_ACCOUNT.equals(function)) {
            isDowngrade(callback);
        } else if (METHOD_INTERCEPT_BACK.equals(function)) {
            isInterceptBack(iWVBridgeSource, params, callback);
        } else if (METHOD_GO_BACK_PAGE_NUMBER.equals(function)) {
            setGoBackPageNumber(iWVBridgeSource, params, callback);
        }
    }

    /**
     * 查询个方法是否支持
     */
    private void isSupportByJS(JSONObject data, IPassportWebBridgeHandler.Callback callback) {
        try {
            // A null data object throws here, and the Throwable catch below turns that into a
            // failure callback.
            PassportLogger.info("BasePassportBridgeHandler", "invoke isSupportByJS(" + data.toJSONString() + ")");
            String apiName = data.getString("apiName");
            // A missing or empty apiName still reports success, but with a null object, so the
            // page gets no result field.
            if (TextUtils.isEmpty(apiName)) {
                if (callback != null) {
                    callback.onHandlerCallback(true, "", null);
                }
                return;
            }
            org.json.JSONObject dataJSON = new org.json.JSONObject();
            JSONObject returnObject = new JSONObject();
            boolean isSupportApiOfPassport = false;
            // This is a linear scan with exact string matching; for example, apiName "foo" matches
            // only if the observed list contains "foo".
            for (String tempApiName : PassportAbility.getInstance().getObservedMethods()) {
                if (TextUtils.equals(tempApiName, apiName)) {
                    isSupportApiOfPassport = true;
                    break;
                }
            }
            // The answer is stored twice: as the string "true" or "false" inside the nested data
            // object, and as a boolean at the top level. A supported name yields
            // {"result":true,"data":{"result":"true"}}.
            if (isSupportApiOfPassport) {
                dataJSON.put("result", String.valueOf(true));
                returnObject.put("result", true);
            }
            // If the supported branch did not set a result, both levels are filled with false.
            if (!dataJSON.has("result")) {
                dataJSON.put("result", String.valueOf(false));
                returnObject.put("result", false);
            }

            returnObject.put("data", dataJSON);
            if (callback != null) {
                callback.onHandlerCallback(true, "", returnObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any throw in this method, including from org.json put, reports failure with a null
            // object.
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }


    /**
     * 是否是降级用户
     *
     * @param callback 回调
     */
    private void isDowngrade(Callback callback) {
        JSONObject data = new JSONObject();
        // A non-downgraded account answers success with result true; a downgraded one goes through
        // the failure path with result false, so the page receives it as an error.
        if (!PassportAccount.getInstance().isDowngrade()) {
            data.put("result", true);
            callback.onHandlerCallback(true, "", data);
        } else {
            data.put("result", false);
            callback.onHandlerCallback(false, "", data);
        }

    }

    /**
     * 设置页面是否拦截物理返回键
     *
     * @param iWVBridgeSource 发送bridge的源
     * @param data            页面传入的数据
     * @param callback        回调
     */
    private void isInterceptBack(IWVBridgeSource iWVBridgeSource, JSONObject data, Callback callback) {
        // With fastjson, getBooleanValue yields false when the key is absent, so omitting
        // "isBackIntercept" turns interception off.
        if (data.getBooleanValue("isBackIntercept")) {
            iWVBridgeSource.interceptBack(true);
        } else {
            iWVBridgeSource.interceptBack(false);
        }
        callback.onHandlerCallback(true, "", null);
    }

    private void setGoBackPageNumber(IWVBridgeSource iWVBridgeSource, JSONObject data, Callback callback) {
        // The whole params object is forwarded as the event payload, and success is reported right
        // away whatever the source does with it.
        iWVBridgeSource.onBridgeEvent("setGoBackPageNumber", data, null);
        callback.onHandlerCallback(true, "", null);
    }


}
