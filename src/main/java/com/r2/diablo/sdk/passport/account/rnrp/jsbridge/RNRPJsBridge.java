/*
 * Exposes named actions to JavaScript running in a WindVane web view, and routes each one to a
 * native verification flow, to result reporting, to closing the page or to opening another web
 * page. execute picks a handler by the action string. Each handler parses the JSON params with
 * fastjson, calls SecurityManager or RPVerify, and answers the JS call once through the
 * WVCallBackContext. The longer flows finish later, and their listeners push the outcome to the
 * page as named events through WVStandardEventCenter instead of through that callback.
 * currentTicketId is shared state: startRPByJS writes it and closeActivityByJS reads it into the
 * data it reports.
 */
package com.r2.diablo.sdk.passport.account.rnrp.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPVerify;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager;
import com.r2.diablo.sdk.passport.account.rnrp.gui.RNRPCustomDialogFragment;
import com.r2.diablo.sdk.passport.account.rnrp.gui.RNRPCustomDialogFragment2;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;

import java.util.Arrays;

@Keep
public class RNRPJsBridge extends WVApiPlugin {
    private static final String TAG = "RNRPJsBridge";
    /**
     * Starts empty, so closeActivityByJS sends empty data until startRPByJS has run. It holds only
     * the latest ticket, because each start call overwrites it, and it becomes null if that call's
     * params lack ticketId.
     */
    private String currentTicketId = "";
    /**
     * Page type that openWindow navigates to: jumpTo opens RNRPCustomDialogFragment with the
     * bundle it is given.
     */
    public static final Navigation.PageType CUSTOM_BROWSER = new Navigation.PageType(
        "RNRPcustomBrowser" , "RNRPcustomBrowser" , RNRPCustomDialogFragment.class.getName());
    /**
     * isSupportByJS answers true only for names in this list, so an action added to execute must
     * also be added here before JS can see it as supported.
     */
    private String[] SUPPORT_API_ARRAY = new String[]{
            "startRPByJS", "callbackByJS", "closeActivityByJS", "close", "openWindow", "openWindowInTab", "startRNByJS", "startRNRPByJS",
            "startOriginalRPByJS", "getPlatformInfoByJS", "startQuickRPByJS"};

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        RnrpLogger.debug("RN-Sdk", "execute() called with: action = [" + action + "], params = [" + params + "], callback = [" + callback + "]");
        if ("startRPByJS".equals(action)) {
            startRPByJS(params, callback, true);
            return true;
        } else if ("callbackByJS".equals(action)) {
            callbackByJS(params, callback);
            return true;
        } else if ("closeActivityByJS".equals(action)) {
            closeActivityByJS(params, callback);
            return true;
        } else if ("close".equals(action)) {
            RnrpLogger.debug("RN-Sdk", "invoke close()");
            ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
            callback.success();
            return true;
        } else if ("openWindow".equals(action)) {
        	// The "openWindow" action shows a dialog over the host activity, while
        	// "openWindowInTab" goes through navigation in openWindow.
        	openWindowNewTab(params, callback);
            return true;
        } else if ("openWindowInTab".equals(action)) {
            openWindow(params, callback);
            return true;
        } else if ("startRNByJS".equals(action)) {
            startRNByJS(params, callback);
            return true;
        } else if ("startRNRPByJS".equals(action)) {
            startRNRPByJS(params, callback);
            return true;
        } else if ("startOriginalRPByJS".equals(action)) {
            startRPByJS(params, callback, false);
            return true;
        } else if ("startQuickRPByJS".equals(action)) {
            startQuickRPByJS(params, callback);
            return true;
        } else if ("getPlatformInfoByJS".equals(action)) {
            getPlatformInfoByJS(params, callback);
            return true;
        } else if ("isSupportByJS".equals(action)) {
            isSupportByJS(params, callback);
            return true;
        } else {
            callback.error();
            return false;
        }
    }

    /**
     * Example: {"apiName":"close"} answers data {"result":"true"}, and {"apiName":"foo"} answers
     * {"result":"false"}. The values are strings, not booleans. A missing or empty apiName answers
     * a bare "false" result without the data wrapper, and null params make parseObject return
     * null, so the lookup throws and the catch answers error.
     */
    private void isSupportByJS(String params, WVCallBackContext callback) {
        try {
            RnrpLogger.debug("RN-Sdk", "invoke isSupportByJS(" + params + ")");
            JSONObject argObj = JSON.parseObject(params);
            String apiName = argObj.getString("apiName");
            if (TextUtils.isEmpty(apiName)) {
                WVResult result = new WVResult(Boolean.toString(false));
                if (callback != null) {
                    callback.success(result);
                }
                return;
            }
            org.json.JSONObject data = new org.json.JSONObject();
            WVResult wvResult = new WVResult();
            // The loop does not stop at a match, so repeated names just write the same "true"
            // again.
            for (String api : Arrays.asList(SUPPORT_API_ARRAY)) {
                if (TextUtils.equals(api, apiName)) {
                    data.put("result", Boolean.toString(true));
                }
            }
            if (!data.has("result")) {
                data.put("result", Boolean.toString(false));
            }
            wvResult.addData("data", data);
            if (callback != null) {
                callback.success(wvResult);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * params is ignored. The config's app key is reported as bizId and its version as croStrategy,
     * next to a fixed ver string. Any throw while reading the config turns into callback.error().
     */
    private void getPlatformInfoByJS(String params, WVCallBackContext callback) {
        try {
            RnrpLogger.debug("RN-Sdk", "invoke getPlatformInfoByJS()");
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("bizId", SecurityManager.getInstance().getConfig().getAppKey());
            data.put("croStrategy", SecurityManager.getInstance().getConfig().getVersion());
            data.put("ver", "1.10.0");
            WVResult wvResult = new WVResult();
            wvResult.addData("data", data);
            if (callback != null) {
                callback.success(wvResult);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * The JS call is answered with success as soon as the native flow is started. The final
     * outcome arrives later as the onIEURPSdkEventListener event, so the page must listen for that
     * event and not rely on this callback.
     */
    private void startQuickRPByJS(String params, final WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String token = argObj.getString("token");
            JSONObject jsonObject = null;
            // statExt is optional. A value that is not a JSON object is dropped by the empty
            // catch, and jsonObject then stays null.
            try {
                if (argObj.containsKey("statExt")) {
                    jsonObject = argObj.getJSONObject("statExt");
                }
            } catch (Exception e) {
            }

            // An empty token is reported as a success whose data holds code -1, not as an error,
            // so JS has to inspect the data to notice it.
            if (TextUtils.isEmpty(token)) {
                JSONObject data = new JSONObject();
                data.put("code", -1);
                data.put("msg", "token参数为空");
                RnrpLogger.debug(TAG, "JS rp code: " + data.toJSONString());

                WVResult wvResult = new WVResult();
                wvResult.addData("data", data.toJSONString());
                if (callback != null) {
                    callback.success(wvResult);
                }
                return;
            }

            RnrpLogger.debug("RN-Sdk", "invoke startQuickRPByJS(" + token + ")");

            // The activity registered with SecurityManager is preferred, and the web view's
            // context is used only when none is registered. If both fail, null is passed on.
            Activity bizActivity = SecurityManager.getInstance().getHostActivity();
            if (bizActivity == null && getContext() instanceof Activity) {
                bizActivity = (Activity) getContext();
            }
            
            SecurityManager.startQuickRPByNative(bizActivity, token, jsonObject, new OnSecurityStateChangeListener() {
                @Override
                public void onStart() {
                    RnrpLogger.debug("RN-Sdk", "onStart");
                }

                @Override
                public void onFinish(boolean success, SecurityRespInfo info) {
                    JSONObject jsonObject = new JSONObject();
                    if (info != null) {
                        // A digit-only code is kept as its string, so "0" becomes "code":"0",
                        // while any other code, such as "FAIL", becomes the number -1.
                        if (!TextUtils.isDigitsOnly(info.getCode())) {
                            jsonObject.put("code", -1);
                        } else {
                            jsonObject.put("code", info.getCode());
                        }
                        jsonObject.put("msg", info.getMessage());
                    } else {
                        // A null info is treated as an unfinished verification with code -1.
                        jsonObject.put("code", -1);
                        jsonObject.put("msg", "未完成认证");
                    }

                    RnrpLogger.debug(TAG, "JS rp code: " + jsonObject.toJSONString());
                    WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURPSdkEventListener", jsonObject.toJSONString());
                }
                
            });
            if (callback != null) {
                callback.success();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * getInteger and getLong return boxed values, so a missing windowFeature or gameId makes the
     * unboxing throw and the catch answers error. gameId is passed on as targetUserId. The flow
     * needs a FragmentActivity, taken from SecurityManager first and from the context second.
     * Success is answered once the flow starts, and the outcome is posted as
     * onIEURNSdkEventListener.
     */
    private void startRNByJS(String params, WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String targetBizId = argObj.getString("targetBizId");
            String targetSid = argObj.getString("targetSid");
            int windowFeature = argObj.getInteger("windowFeature");
            String scene = argObj.getString("scene");
            long targetUserId = argObj.getLong("gameId");
            RnrpLogger.debug("RN-Sdk", "invoke startRNByJS(" + argObj.toJSONString() + ")");
            Activity bizActivity = SecurityManager.getInstance().getHostActivity();
            if (bizActivity == null && getContext() instanceof Activity) {
                bizActivity = (Activity) getContext();
            }
            if (bizActivity instanceof FragmentActivity) {
                SecurityManager.startRNByNative(
                    (FragmentActivity) bizActivity, targetBizId, targetSid, windowFeature, scene, targetUserId, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean success, SecurityRespInfo info) {
                            JSONObject jsonObject = new JSONObject();
                            // The event carries the boolean state, and msg holds the whole
                            // SecurityRespInfo as a JSON string, not only its message.
                            jsonObject.put("state", success);
                            jsonObject.put("msg", info.toJSONString());
                            RnrpLogger.debug(TAG, "JS rn code: " + jsonObject.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURNSdkEventListener", jsonObject.toJSONString());
                        }
                    }
                );
            } else {
                RnrpLogger.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.error();
                }
                return;
            }
        } catch (Throwable t) {
            // Unlike the other handlers, this catch prints no stack trace; it only answers error.
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }

    /**
     * Same parsing, activity lookup and callback rules as startRNByJS, but it starts
     * startRNRPByNative and posts its result as onIEURNRPSdkEventListener.
     */
    private void startRNRPByJS(String params, WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String targetBizId = argObj.getString("targetBizId");
            String targetSid = argObj.getString("targetSid");
            int windowFeature = argObj.getInteger("windowFeature");
            String scene = argObj.getString("scene");
            long targetUserId = argObj.getLong("gameId");
            RnrpLogger.debug("RN-Sdk", "invoke startRNRPByJS(" + argObj.toJSONString() + ")");
            Activity bizActivity = SecurityManager.getInstance().getHostActivity();
            if (bizActivity == null && getContext() instanceof Activity) {
                bizActivity = (Activity) getContext();
            }
            if (bizActivity instanceof FragmentActivity) {
                SecurityManager.startRNRPByNative(
                    (FragmentActivity) bizActivity, targetBizId, targetSid, windowFeature, scene, targetUserId, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(boolean success, SecurityRespInfo info) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("state", success);
                            jsonObject.put("msg", info.toJSONString());
                            RnrpLogger.debug(TAG, "JS rnrp code: " + jsonObject.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURNRPSdkEventListener", jsonObject.toJSONString());

                        }
                    }
                );
            } else {
                RnrpLogger.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.error();
                }
                return;
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }

    /**
     * croToken is required. An empty one is answered as a success carrying code -1, and RPVerify
     * is not started. Otherwise the verification is started with the web view's context, and
     * success is answered right away while NewVerifyCallback receives the later outcome.
     */
    private void startRPByJS(String params, WVCallBackContext callback, boolean isCro) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String croToken = argObj.getString("croToken");

            if (TextUtils.isEmpty(croToken)) {
                JSONObject data = new JSONObject();
                data.put("code", -1);
                data.put("msg", "token参数为空");
                RnrpLogger.debug(TAG, "JS rp code: " + data.toJSONString());

                WVResult wvResult = new WVResult();
                wvResult.addData("data", data.toJSONString());
                if (callback != null) {
                    callback.success(wvResult);
                }
                return;
            }

            String userToken = argObj.getString("userToken");
            String ticketId = argObj.getString("ticketId");
            // This is stored before verification starts so that a later closeActivityByJS can
            // report which ticket the page was working on.
            currentTicketId = ticketId;
            RnrpLogger.debug("RN-Sdk", "invoke startRPByJS(" + croToken + ", " + userToken + ", " + ticketId + ")");
            RPVerify.start(getContext(), croToken, new NewVerifyCallback(isCro, ticketId, userToken));
            if (callback != null) {
                callback.success();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * Forwards the page's code, msg and data unchanged to SecurityManager.notifyResult. Any
     * failure, including null params, is reported there as "FAILURE" with the exception message
     * and empty data before error is answered.
     */
    private void callbackByJS(String params, WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String code = argObj.getString("code");
            String msg = argObj.getString("msg");
            String data = argObj.getString("data");
            RnrpLogger.debug("RN-Sdk", "invoke callbackByJS(" + code + "," + msg + "," + data + ")");
            SecurityManager.getInstance().notifyResult(code, msg, data);
            if (callback != null) {
                callback.success();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            SecurityManager.getInstance().notifyResult("FAILURE", t.getMessage(), "");
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * Example: code "SUCCESS" with currentTicketId "t1" calls notifyResult("SUCCESS", msg,
     * "{\"ticketId\":\"t1\"}") and then closes the page. Any other code closes the page without
     * notifying, and msg is then unused.
     */
    private void closeActivityByJS(String params, WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(params);
            String code = argObj.getString("code");
            String msg = argObj.getString("msg");
            String data = "";
            if (!TextUtils.isEmpty(currentTicketId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ticketId", currentTicketId);
                data = jsonObject.toJSONString();
            }
            // Only an exact, case-sensitive "SUCCESS" is reported; "success" is not.
            if (!TextUtils.isEmpty(code) && TextUtils.equals("SUCCESS", code)) {
                SecurityManager.getInstance().notifyResult(code, msg, data);
            }
            ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
            RnrpLogger.debug("RN-Sdk", "invoke closeActivityByJS()");
        } catch (Throwable t) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }

    /**
     * Shows the URL in an RNRPCustomDialogFragment2 added to the host activity under the tag
     * "rnrpweb". When there is no host FragmentActivity, it falls back to openWindow, which
     * answers the callback itself, so this method returns without answering again.
     */
    private void openWindowNewTab(String param, WVCallBackContext callback) {
        try {
            Activity activity = SecurityManager.getInstance().getHostActivity();
            if (!(activity instanceof FragmentActivity)) {
            	openWindow(param, callback);
                return;
            }
            JSONObject argObj = JSON.parseObject(param);
            String url = argObj.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString(DiabloUCWebViewDialogFragment.URL, url);
            RnrpLogger.debug("RN-Sdk", "invoke openWindow(" + url + ")");
            RNRPCustomDialogFragment2 dialogFragment = new RNRPCustomDialogFragment2();
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of the dialog possibly being lost if that state is restored.
            dialogFragment.setBundleArguments(bundle);
            ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction().add(dialogFragment, "rnrpweb")
                    .commitAllowingStateLoss();
        } catch (Throwable t) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }
    
    /**
     * Navigates to CUSTOM_BROWSER with the URL under DiabloUCWebViewFragment's key. A missing url
     * is stored as null rather than rejected, and only a throw from parsing or navigation answers
     * error.
     */
    private void openWindow(String param, WVCallBackContext callback) {
        try {
            JSONObject argObj = JSON.parseObject(param);
            String url = argObj.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString(DiabloUCWebViewFragment.URL, url);
            RnrpLogger.debug("RN-Sdk", "invoke openWindow(" + url + ")");
            CUSTOM_BROWSER.jumpTo(bundle);
        } catch (Throwable t) {
            if (callback != null) {
                callback.error();
            }
            return;
        }
        if (callback != null) {
            callback.success();
        }
    }
}
