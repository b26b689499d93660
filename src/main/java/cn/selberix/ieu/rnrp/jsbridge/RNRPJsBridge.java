/*
 * Exposes identity-verification and web-window actions to JavaScript running in a web view, as a
 * bridge plugin. `execute` matches the action name and hands the JSON parameter string to one
 * private handler. Most handlers parse the parameters with fastjson, call `RNRPManager`, the
 * `RPVerify` SDK or the navigation and fragment APIs, and answer through the callback context. The
 * long-running flows call `success()` as soon as they start and report their outcome later as a
 * JSON string event posted to the web view. `currentTicketId` carries the ticket from a
 * verification start to a later close request.
 */
package cn.selberix.ieu.rnrp.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.selberix.ieu.rnrp.OnRNRPStateChangeListener;
import cn.selberix.ieu.rnrp.RNRPManager;
import cn.selberix.ieu.rnrp.RespInfo;
import cn.selberix.ieu.rnrp.gui.RNRPCustomDialogFragment;
import cn.selberix.ieu.rnrp.gui.RNRPCustomDialogFragment2;
import cn.selberix.ieu.rnrp.log.MLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;

import java.util.Arrays;

/**
 * Plugin instance whose handlers share `mWebView` and `currentTicketId`. Each action answers the
 * caller through the `WVCallBackContext` it receives, and every callback use except the `close`
 * action is guarded against null.
 */
@Keep
public class RNRPJsBridge extends WVApiPlugin {

    private static final String TAG = "RNRPJsBridge";

    /**
     * Navigation page type backed by `RNRPCustomDialogFragment`. `openWindow` jumps to it with a
     * bundle holding the URL.
     */
    public static final Navigation.PageType CUSTOM_BROWSER = new Navigation.PageType("RNRPcustomBrowser", "RNRPcustomBrowser", RNRPCustomDialogFragment.class.getName());

    /**
     * Last ticket id passed to `startRPByJS`, starting empty. `closeActivityByJS` reads it, so a
     * close request only carries a ticket if a verification was started earlier on this instance.
     * A request without `ticketId` stores null, which `TextUtils.isEmpty` treats as empty.
     */
    private String currentTicketId = "";

    /**
     * Names that `isSupportByJS` answers true for; the check is an exact, case-sensitive string
     * match. `execute` does its own matching and does not consult this array.
     */
    private String[] SUPPORT_API_ARRAY = {
            "startRPByJS",
            "callbackByJS",
            "closeActivityByJS",
            "close",
            "openWindow",
            "openWindowInTab",
            "startRNByJS",
            "startRNRPByJS",
            "startOriginalRPByJS",
            "getPlatformInfoByJS",
            "startQuickRPByJS",
    };

    /**
     * Returns true for every recognised action, whatever the handler later reports through the
     * callback. An unrecognised action calls `error()` and returns false.
     */
    @Override
    protected boolean execute(String action, String param, WVCallBackContext callbackContext) {
        MLog.d("RN-Sdk", "execute() called with: action = [" + action + "], params = [" + param + "], callback = [" + callbackContext + "]");
        if ("startRPByJS".equals(action)) {
            startRPByJS(param, callbackContext, true);
            return true;
        } else if ("callbackByJS".equals(action)) {
            callbackByJS(param, callbackContext);
            return true;
        } else if ("closeActivityByJS".equals(action)) {
            closeActivityByJS(param, callbackContext);
            return true;
        } else if ("close".equals(action)) {
            // Unlike the other actions, this branch has no try/catch or null check around the cast
            // web view and the callback.
            MLog.d("RN-Sdk", "invoke close()");
            ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
            callbackContext.success();
            return true;
        } else if ("openWindow".equals(action)) {
            // The JS action `openWindow` is served by `openWindowNewTab`, which shows a dialog
            // fragment. The action `openWindowInTab` below is served by `openWindow`, which uses
            // page navigation.
            openWindowNewTab(param, callbackContext);
            return true;
        } else if ("openWindowInTab".equals(action)) {
            openWindow(param, callbackContext);
            return true;
        } else if ("startRNByJS".equals(action)) {
            startRNByJS(param, callbackContext);
            return true;
        } else if ("startRNRPByJS".equals(action)) {
            startRNRPByJS(param, callbackContext);
            return true;
        } else if ("startOriginalRPByJS".equals(action)) {
            // Same flow as `startRPByJS` with `hasSync` false, so a passing audit is reported
            // directly without calling `syncRPInfo` first.
            startRPByJS(param, callbackContext, false);
            return true;
        } else if ("startQuickRPByJS".equals(action)) {
            startQuickRPByJS(param, callbackContext);
            return true;
        } else if ("getPlatformInfoByJS".equals(action)) {
            getPlatformInfoByJS(param, callbackContext);
            return true;
        } else if ("isSupportByJS".equals(action)) {
            isSupportByJS(param, callbackContext);
            return true;
        }
        // Reached for any name not matched above, including names absent from `SUPPORT_API_ARRAY`.
        callbackContext.error();
        return false;
    }

    /**
     * Forwards the page's reported outcome to the manager. `code`, `msg` and `data` are read as
     * strings and may be null when a key is absent; `data` is passed on as the raw JSON text of
     * that field.
     */
    private void callbackByJS(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String dataJson = jsonObject.getString("data");
            MLog.d("RN-Sdk", "invoke callbackByJS(" + code + "," + msg + "," + dataJson + ")");
            RNRPManager.get().notifyRNRPStateChange(code, msg, dataJson);
            if (callbackContext != null) {
                callbackContext.success();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any failure, including unparsable parameters, is still reported to the manager, as
            // state "FAILURE" with the exception message and empty data. Listeners therefore
            // always hear something once this handler runs.
            RNRPManager.get().notifyRNRPStateChange("FAILURE", throwable.getMessage(), "");
            if (callbackContext != null) {
                callbackContext.error();
            }
        }
    }

    /**
     * Closes the bridge's web view source and, only for code "SUCCESS", notifies the manager
     * first. When a ticket is known, the data is a JSON object with a single `ticketId` field;
     * otherwise it is an empty string.
     */
    private void closeActivityByJS(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String dataJson = "";
            // For example, after `startRPByJS` with ticketId "T1", `dataJson` becomes the JSON
            // text of an object mapping `ticketId` to "T1".
            if (!TextUtils.isEmpty(currentTicketId)) {
                JSONObject dataJSON = new JSONObject();
                dataJSON.put("ticketId", currentTicketId);
                dataJson = dataJSON.toJSONString();
            }
            // Any other code, including a failure code or a missing one, closes the window without
            // notifying the manager.
            if (!TextUtils.isEmpty(code) && TextUtils.equals("SUCCESS", code)) {
                RNRPManager.get().notifyRNRPStateChange(code, msg, dataJson);
            }
            ((DiabloUCWebView) mWebView).getWVBridgeSource().close();
            MLog.d("RN-Sdk", "invoke closeActivityByJS()");
        } catch (Throwable throwable) {
            // An exception from parsing or closing skips `success()`. The early return keeps the
            // callback from being answered twice.
            if (callbackContext != null) {
                callbackContext.error();
            }
            return;
        }
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * Ignores `params` and returns the configured `bizId` and `croStrategy` plus a fixed version
     * string. They are wrapped as the `data` field of the result.
     */
    private void getPlatformInfoByJS(String params, WVCallBackContext callbackContext) {
        try {
            MLog.d("RN-Sdk", "invoke getPlatformInfoByJS()");
            org.json.JSONObject result = new org.json.JSONObject();
            result.put("bizId", RNRPManager.get().getConfiguration().getBizId());
            result.put("croStrategy", RNRPManager.get().getConfiguration().getCroStrategy());
            result.put("ver", "1.0.6.0");
            WVResult wvResult = new WVResult();
            wvResult.addData("data", result);
            if (callbackContext != null) {
                callbackContext.success(wvResult);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error();
            }
        }
    }

    /**
     * Answers whether an API name is in `SUPPORT_API_ARRAY`. For a listed name such as "close",
     * the callback gets `data` holding `result` set to the string "true". For an unlisted name
     * such as "foo", `result` is the string "false".
     */
    private void isSupportByJS(String params, WVCallBackContext callbackContext) {
        try {
            MLog.d("RN-Sdk", "invoke isSupportByJS(" + params + ")");
            JSONObject jsonParamObject = JSON.parseObject(params);
            String apiName = jsonParamObject.getString("apiName");
            // A missing or empty `apiName` answers with a result built from the bare string
            // "false", not with the `data` object used below.
            if (TextUtils.isEmpty(apiName)) {
                WVResult wvResult = new WVResult(Boolean.toString(false));
                if (callbackContext != null) {
                    callbackContext.success(wvResult);
                }
                return;
            }

            org.json.JSONObject result = new org.json.JSONObject();
            WVResult wvResult = new WVResult();

            // Scans the whole array instead of stopping at the first hit. A repeated match only
            // rewrites the same key.
            for (String api : Arrays.asList(SUPPORT_API_ARRAY)) {
                if (TextUtils.equals(api, apiName)) {
                    result.put("result", Boolean.toString(true));
                }
            }

            // The "false" default is filled in only after the scan, so it never overwrites a
            // match.
            if (!result.has("result")) {
                result.put("result", Boolean.toString(false));
            }
            wvResult.addData("data", result);
            if (callbackContext != null) {
                callbackContext.success(wvResult);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error();
            }
        }
    }

    /**
     * Opens the URL as a full navigation page through `CUSTOM_BROWSER`. A missing `url` key puts
     * null into the bundle. `success()` is sent after `jumpTo` returns, and any exception sends
     * `error()` instead.
     */
    private void openWindow(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonParamObject = JSON.parseObject(params);
            String url = jsonParamObject.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString(DiabloUCWebViewFragment.URL, url);
            MLog.d("RN-Sdk", "invoke openWindow(" + url + ")");
            // Uses only the static page type and not the current activity, which is why it works
            // as the fallback for `openWindowNewTab`.
            CUSTOM_BROWSER.jumpTo(bundle);
        } catch (Throwable throwable) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            return;
        }
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * Shows the URL in a `RNRPCustomDialogFragment2` added to the manager's current activity.
     * Unlike the start handlers, it does not fall back to `getContext()` when that activity is
     * missing.
     */
    private void openWindowNewTab(String params, WVCallBackContext callbackContext) {
        try {
            Activity activity = RNRPManager.get().getCurrentFragmentActivity();
            // Without a FragmentActivity the dialog cannot be shown, so fall back to page navigation
            if (!(activity instanceof FragmentActivity)) {
                // The fallback receives the same callback and answers it itself, so this method
                // must return without calling `success()` again.
                openWindow(params, callbackContext);
                return;
            }
            JSONObject jsonParamObject = JSON.parseObject(params);
            String url = jsonParamObject.getString("url");

            Bundle bundle = new Bundle();
            bundle.putString(DiabloUCWebViewDialogFragment.URL, url);
            MLog.d("RN-Sdk", "invoke openWindow(" + url + ")");
            RNRPCustomDialogFragment2 dialogFragment2 = new RNRPCustomDialogFragment2();
            dialogFragment2.setBundleArguments(bundle);
            // The fragment is added under the tag "rnrpweb". `commitAllowingStateLoss` lets the
            // commit go through even after the activity has saved its state, at the risk of the
            // addition being lost on restore.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            fragmentManager.beginTransaction().add(dialogFragment2, "rnrpweb").commitAllowingStateLoss();
        } catch (Throwable throwable) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            return;
        }
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * Starts quick verification with `token`. `success()` is sent once the start call returns, and
     * the outcome arrives later as an `onIEURPSdkEventListener` event of the form {code, msg}.
     */
    private void startQuickRPByJS(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonParamObject = JSON.parseObject(params);
            String token = jsonParamObject.getString("token");

            // An empty or missing token is answered through `success()`, not `error()`. The `data`
            // field carries a JSON string with code -1 and a fixed message, so the page must
            // inspect `data` to see the failure.
            if (TextUtils.isEmpty(token)) {
                JSONObject result = new JSONObject();
                result.put("code", -1);
                result.put("msg", "token参数为空");
                MLog.d(TAG, "JS rp code: " + result.toJSONString());
                WVResult wvResult = new WVResult();
                wvResult.addData("data", result.toJSONString());
                if (callbackContext != null) {
                    callbackContext.success(wvResult);
                }
                return;
            }
            MLog.d("RN-Sdk", "invoke startQuickRPByJS(" + token + ")");

            // Prefers the manager's current activity and falls back to the plugin context only
            // when that context is itself an Activity. Otherwise null is passed on.
            Activity activity = RNRPManager.get().getCurrentFragmentActivity();
            if (activity == null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            // The listener posts its event through `mWebView`, so the result only reaches the page
            // that issued the request.
            RNRPManager.startQuickRPByNative(activity, token, new OnRNRPStateChangeListener() {
                @Override
                public void onStart() {
                    MLog.d("RN-Sdk", "onStart");
                }

                @Override
                public void onFinish(boolean success, RespInfo resp) {
                    JSONObject result = new JSONObject();
                    if (resp != null) {
                        // Only an all-digit code is passed through. For example "1000" is kept,
                        // while "abc" becomes -1; an empty string counts as all digits and is
                        // kept.
                        if (!TextUtils.isDigitsOnly(resp.getCode())) {
                            result.put("code", -1);
                        } else {
                            result.put("code", resp.getCode());
                        }
                        result.put("msg", resp.getMessage());
                    } else {
                        result.put("code", -1);
                        result.put("msg", "未完成认证");
                    }
                    MLog.d(TAG, "JS rp code: " + result.toJSONString());
                    WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURPSdkEventListener", result.toJSONString());
                }
            });

            // `success()` here only confirms the start; the verification result comes solely
            // through the event posted above.
            if (callbackContext != null) {
                callbackContext.success();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error();
            }
        }
    }

    /**
     * Starts the `startRNByNative` flow with the target biz id, sid, window feature, scene and
     * game id from the parameters. The outcome is reported as an `onIEURNSdkEventListener` event
     * of the form {state, msg}, where `msg` is the `RespInfo` serialised to JSON.
     */
    private void startRNByJS(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonParamObject = JSON.parseObject(params);

            String targetBizId = jsonParamObject.getString("targetBizId");
            String targetSid = jsonParamObject.getString("targetSid");
            // `getInteger` and `getLong` return boxed values. A missing `windowFeature` or
            // `gameId` fails when unboxed, and the catch turns that into `error()`.
            int windowFeature = jsonParamObject.getInteger("windowFeature");
            String scene = jsonParamObject.getString("scene");
            long gameId = jsonParamObject.getLong("gameId");
            MLog.d("RN-Sdk", "invoke startRNByJS(" + jsonParamObject.toJSONString() + ")");

            Activity activity = RNRPManager.get().getCurrentFragmentActivity();
            if (activity == null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            // The native flow needs a `FragmentActivity`. A null activity also fails this check
            // and answers `error()` without starting anything.
            if (!(activity instanceof FragmentActivity)) {
                MLog.w("RN-Sdk", "is not FrameActivity");
                if (callbackContext != null) {
                    callbackContext.error();
                }
                return;
            }

            // The start call is inside the try, so an exception thrown synchronously while
            // starting sends `error()`. Exceptions are swallowed without being logged.
            RNRPManager.startRNByNative((FragmentActivity) activity, targetBizId, targetSid, windowFeature, scene, gameId, new OnRNRPStateChangeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean success, RespInfo resp) {
                    JSONObject result = new JSONObject();
                    // `state` carries the boolean `success`. The listener assumes `resp` is
                    // non-null when it serialises it.
                    result.put("state", success);
                    result.put("msg", resp.toJSONString());
                    MLog.d(TAG, "JS rn code: " + result.toJSONString());
                    WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURNSdkEventListener", result.toJSONString());
                }
            });

        } catch (Throwable throwable) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            return;
        }
        // Sent right after the start returns; the real outcome arrives only through the posted
        // event.
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * Same parsing and activity rules as `startRNByJS`, but it calls `startRNRPByNative`. Results
     * are posted under the event name `onIEURNRPSdkEventListener`.
     */
    private void startRNRPByJS(String params, WVCallBackContext callbackContext) {
        try {
            JSONObject jsonParamObject = JSON.parseObject(params);

            String targetBizId = jsonParamObject.getString("targetBizId");
            String targetSid = jsonParamObject.getString("targetSid");
            int windowFeature = jsonParamObject.getInteger("windowFeature");
            String scene = jsonParamObject.getString("scene");
            long gameId = jsonParamObject.getLong("gameId");
            MLog.d("RN-Sdk", "invoke startRNRPByJS(" + jsonParamObject.toJSONString() + ")");

            Activity activity = RNRPManager.get().getCurrentFragmentActivity();
            if (activity == null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }

            if (!(activity instanceof FragmentActivity)) {
                MLog.w("RN-Sdk", "is not FrameActivity");
                if (callbackContext != null) {
                    callbackContext.error();
                }
                return;
            }

            // The anonymous listener holds the plugin through `mWebView` for as long as the native
            // flow keeps it.
            RNRPManager.startRNRPByNative((FragmentActivity) activity, targetBizId, targetSid, windowFeature, scene, gameId, new OnRNRPStateChangeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean success, RespInfo resp) {
                    JSONObject result = new JSONObject();
                    result.put("state", success);
                    result.put("msg", resp.toJSONString());
                    MLog.d(TAG, "JS rnrp code: " + result.toJSONString());
                    WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURNRPSdkEventListener", result.toJSONString());
                }
            });

        } catch (Throwable throwable) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            return;
        }
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    /**
     * Runs `RPVerify` with `croToken` and reports {code, msg} as an `onIEURPSdkEventListener`
     * event. When `hasSync` is true, a passing audit is first synced through
     * `RNRPManager.syncRPInfo` with `ticketId` and `userToken` before anything is reported.
     */
    private void startRPByJS(final String params, final WVCallBackContext callbackContext, final boolean hasSync) {
        try {
            JSONObject jsonParamObject = JSON.parseObject(params);
            String croToken = jsonParamObject.getString("croToken");

            // An empty or missing `croToken` is answered through `success()` with `data` holding a
            // JSON string with code -1. `currentTicketId` is left unchanged in this case.
            if (TextUtils.isEmpty(croToken)) {
                JSONObject result = new JSONObject();
                result.put("code", -1);
                result.put("msg", "token参数为空");
                MLog.d(TAG, "JS rp code: " + result.toJSONString());
                WVResult wvResult = new WVResult();
                wvResult.addData("data", result.toJSONString());
                if (callbackContext != null) {
                    callbackContext.success(wvResult);
                }
                return;
            }
            final String userToken = jsonParamObject.getString("userToken");
            final String ticketId = jsonParamObject.getString("ticketId");
            // Stored before verification starts, so a `closeActivityByJS` sent while verification
            // is still running already sees this ticket.
            currentTicketId = ticketId;
            MLog.d("RN-Sdk", "invoke startRPByJS(" + croToken + ", " + userToken + ", " + ticketId + ")");
            // `success()` below is sent as soon as `start` returns. The SDK's `onFinish` can
            // arrive later and is the only path to the final result.
            RPVerify.start(getContext(), croToken, new RPEventListener() {
                @Override
                public void onFinish(final RPResult audit, final String code, final String message) {
                    // Moves all result handling onto the main thread. The later `syncRPInfo` call,
                    // the logging and the `postNotificationToJS` calls then never run on the
                    // thread that delivered `onFinish`.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (audit != null) {
                                MLog.d("RN-Sdk", "code:" + audit.code + " message:" + audit.message);
                            } else {
                                MLog.d("RN-Sdk", "code:" + code + " extra:" + message);
                            }

                            // Logs the attempt only when the "rnrp" log instance exists. `a3` and
                            // `a4` take the audit's code and message when an audit is present,
                            // else the raw `code` and `message` from the listener.
                            DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                            if (diabloLog != null) {
                                diabloLog.newLogItem("realperson_commit_sdk_js")
                                        .add("a1", RNRPManager.get().getCurrentUserId() + "")
                                        .add("a2", "realname_person")
                                        .add("a3", audit != null ? String.valueOf(audit.code) : code)
                                        .add("a4", audit != null ? audit.message : message)
                                        .add("a5", "js")
                                        .add("a5", Boolean.toString(hasSync))
                                        .add("result", "Y")
                                        .commit();
                            }

                            // Compares the audit by identity with `AUDIT_PASS`. A null audit or
                            // any other value takes the else branch below.
                            if (RPResult.AUDIT_PASS == audit) {
                                if (hasSync) {
                                    // `mWebView.getContext()` is cast to Activity for the sync
                                    // call. The stored `ticketId` and `userToken` may be null if
                                    // the page did not send them.
                                    RNRPManager.get().syncRPInfo((Activity) mWebView.getContext(), ticketId, userToken, new IInternalCallback() {
                                        @Override
                                        public void onDataCallback(String code, String msg) {
                                            RNRPManager.get().dismissProgressDialog();
                                            JSONObject result = new JSONObject();
                                            // A "SUCCESS" sync reports the audit's own code and
                                            // message. Any other sync code replaces them, so the
                                            // page sees the sync failure instead of the pass.
                                            if (TextUtils.equals(code, "SUCCESS")) {
                                                result.put("code", audit.code);
                                                result.put("msg", audit.message);
                                            } else {
                                                result.put("code", code);
                                                result.put("msg", msg);
                                            }
                                            MLog.d(TAG, "JS2 rp code: " + result.toJSONString());
                                            WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURPSdkEventListener", result.toJSONString());
                                        }
                                    });
                                } else {
                                    // With `hasSync` false (the `startOriginalRPByJS` action), a
                                    // passing audit is posted at once without contacting the
                                    // manager.
                                    JSONObject result = new JSONObject();
                                    result.put("code", audit.code);
                                    result.put("msg", audit.message);
                                    MLog.d(TAG, "JS rp code: " + result.toJSONString());
                                    WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURPSdkEventListener", result.toJSONString());
                                }
                            } else {
                                // Non-passing outcomes are posted straight away. When there is no
                                // audit object, the SDK's raw `code` and `message` are posted.
                                JSONObject result = new JSONObject();
                                result.put("code", audit != null ? audit.code : code);
                                result.put("msg", audit != null ? audit.message : message);
                                MLog.d(TAG, "JS rp code: " + result.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(mWebView, "onIEURPSdkEventListener", result.toJSONString());
                            }
                        }
                    });
                }
            });

            // Confirms only that verification was started, not that it passed.
            if (callbackContext != null) {
                callbackContext.success();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error();
            }
        }
    }
}
