/*
 * Takes named calls from a web page through the passport bridge and turns each into a native
 * verification step. It reports back through the bridge callback and, for longer flows, through a
 * named event posted into the WebView with WVStandardEventCenter. handleAsync picks a private
 * method by api name; the start methods read their inputs from params, choose a host Activity,
 * hand off to RPVerify or SecurityManager, and relay the listener's outcome as JSON. Before
 * starting, startRPByJS checks that the security body component is available and re-initialises
 * the security guard when it is not. The only state shared between calls is currentTicketId,
 * written by startRPByJS and read by closeActivityByJS, so a close carries a ticket id only if a
 * start with a non-empty token came first.
 */
package com.r2.diablo.sdk.passport.account.rnrp.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.passport_stat.local.PassportStatLogger;
import com.r2.diablo.sdk.metalog.MetaLogEvent;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import cn.selberix.ieu.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager;
import passport.PassportMetaLog;
import app.passport.PassportLogExtKt;
import applog.AppLogger;

/**
 * One instance keeps currentTicketId across calls, so every flow started through the same handler
 * instance reads and writes that single value.
 */
public class SecurityBridgeHandler extends BasePassportBridgeHandler {
    /**
     * Name under which the constructor registers every api of this handler.
     */
    private static final String HANDLER_NAME = "rnrp";

    private String[] SUPPORT_API_ARRAY = new String[]{
            "startRPByJS", "callbackByJS", "closeActivityByJS", "startRNByJS", "startRNRPByJS",
            "startOriginalRPByJS", "getPlatformInfoByJS", "startQuickRPByJS"};

    /**
     * Registers the api names this handler answers to under rnrp; the api string that handleAsync
     * later receives is matched against these names.
     */
    public SecurityBridgeHandler() {
        super(new BasePassportBridgeHandler.ApiNameBuilder()
                .setHandlerName(HANDLER_NAME)
                .addApi("startRPByJS")
                .addApi("callbackByJS")
                .addApi("closeActivityByJS")
                .addApi("startRNByJS")
                .addApi("startRNRPByJS")
                .addApi("startOriginalRPByJS")
                .addApi("getPlatformInfoByJS")
                .addApi("startQuickRPByJS")
                .addApi("startRPByNative")
                .addApi("startRNByNative")
                .addApi("startRNRPByNative")
                .addApi("verifyIdCallback"));
    }

    /**
     * Ticket id of the latest startRPByJS call that passed its token check. Each such call
     * overwrites it, with null too when params has no ticketId, and nothing clears it.
     * closeActivityByJS wraps it as {"ticketId": ...} when it is non-empty.
     */
    private String currentTicketId;

    /**
     * Dispatches on the exact, case-sensitive api string, and each branch returns, so only one
     * handler runs per call. startRPByJS and startOriginalRPByJS share one method and differ only
     * in hasSync, which decides whether a passed audit is synced through SecurityManager before
     * being reported.
     */
    @Override
    public void handleAsync(IWVWebView webview, IWebViewExtra extra, @NonNull IWVBridgeSource source, String api, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        if ("startRPByJS".equals(api)) {
            startRPByJS(webview, source, params, callback, true);
            return;
        } else if ("callbackByJS".equals(api)) {
            callbackByJS(source, params, callback);
            return;
        } else if ("closeActivityByJS".equals(api)) {
            closeActivityByJS(source, params, callback);
            return;
        } else if ("startRNByJS".equals(api)) {
            startRNByJS(webview, source, params, callback);
            return;
        } else if ("startRNRPByJS".equals(api)) {
            startRNRPByJS(webview, source, params, callback);
            return;
        } else if ("startOriginalRPByJS".equals(api)) {
            startRPByJS(webview, source, params, callback, false);
            return;
        } else if ("startQuickRPByJS".equals(api)) {
            startQuickRPByJS(webview, source, params, callback);
            return;
        } else if ("getPlatformInfoByJS".equals(api)) {
            getPlatformInfoByJS(source, params, callback);
            return;
        } else if ("securityVerifyCallback".equals(api)) {
            securityVerify(source, params, callback);
            return;
        } else if ("startRNByNative".equals(api)) {
            startRNByNative(webview, source, params, callback, true);
            return;
        } else if ("startRNRPByNative".equals(api)) {
            startRNRPByNative(webview, source, params, callback, true);
            return;
        } else if ("startRPByNative".equals(api)) {
            startRPByNative(webview, source, params, callback, true);
            return;
        } else if ("verifyIdCallback".equals(api)) {
            onVerifyIdCallback(source, params, callback);
            return;
        }

        // Reached only when no branch matched; the message carries the api name, so the page can
        // see which call was refused.
        callback.onHandlerCallback(false, "Web Bridge can not handle method " + api, null);
    }

    /**
     * Starts RPVerify with croToken and answers the bridge at once with success and no data. The
     * audit outcome arrives later, only as an onIEURPSdkEventListener event posted to webview with
     * code and msg. The early outcomes are an empty token (code -1) and an unavailable security
     * body component (code -2). Any throwable during setup produces a failure callback.
     */
    private void startRPByJS(final IWVWebView webview, IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback, final boolean hasSync) {
        try {
            final String token = params.getString("croToken");
            JSONObject extInfo = null;
            // extInfo is optional. Any exception while reading it leaves it null, so a malformed
            // value only drops the stat extras and does not fail the call.
            try {
                extInfo = params.getJSONObject("extInfo");
            } catch (Exception e) {
            }
            // With an empty or missing croToken the bridge still reports success, but
            // {code:-1,msg} is serialized to a string and nested under "data". The -2 case below
            // passes the object itself. No event is posted, and currentTicketId keeps its earlier
            // value.
            if (TextUtils.isEmpty(token)) {
                JSONObject data = new JSONObject();
                data.put("code", -1);
                data.put("msg", "token参数为空");
                PassportLogger.info("BasePassportBridgeHandler", "JS rp code: " + data.toJSONString());
                JSONObject json = new JSONObject();
                json.put("data", data.toJSONString());
                if (callback != null) {
                    callback.onHandlerCallback(true, "", json);
                }
                return;
            }
            final String userToken = params.getString("userToken");
            final String ticketId = params.getString("ticketId");
            // Set before the security check, so even a -2 outcome replaces the ticket id that
            // closeActivityByJS will later send.
            currentTicketId = ticketId;
            // userToken is masked as *** when present and logged as empty otherwise; token and
            // ticketId are logged as given.
            PassportLogger.info("RN-Sdk", "invoke startRPByJS(" + token + ", " + (TextUtils.isEmpty(userToken) ? "" : "***") + ", " + ticketId + ")");

            // extInfo is assigned inside a try and so is not effectively final; this copy lets the
            // anonymous listeners capture it for their stat events.
            final JSONObject finalExtInfo = extInfo;
            // The realman/start stat event is committed before the security check, so a start is
            // recorded even when the flow stops with -2 below.
            MetaLogEvent builder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("start");
            PassportLogExtKt.putStatExt(builder, extInfo);
            builder.add("button_name", "startRPByJS");
            builder.commitToCustom();

            // hasSecurityBodyComponent may re-initialise the security guard. A false result ends
            // the flow here with a fail stat event, an event to the page, an error log and a
            // callback that carries the -2 object directly.
            if (!hasSecurityBodyComponent()) {
                JSONObject data = new JSONObject();
                data.put("code", -2);
                data.put("msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化");

                MetaLogEvent failBuilder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("result").add("result", "fail");
                failBuilder.add("error_code", -2);
                failBuilder.add("error_msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化");
                PassportLogExtKt.putStatExt(failBuilder, extInfo);
                failBuilder.add("button_name", "startRPByJS");
                failBuilder.commitToCustom();

                // The page hears the -2 result both as this event and through the callback; the
                // event is skipped when webview is null.
                if (webview != null) {
                    WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", data.toJSONString());
                }
                PassportStatLogger.buildLog("client_error", "SECURITY_GUARD_INIT_ERROR", "扫脸模块启动失败,无线保镖风控组件未完成初始化", false, "startRPByJS").commitAsync();
                if (callback != null) {
                    callback.onHandlerCallback(true, "", data);
                }

                // Stores wsg_stop_silent_mode=true in the WSG_SECURITY_GUARD preferences through
                // the bridge source's context. A failed write is only printed, since the -2 result
                // has already been reported.
                try {
                    Context context = source.getContext();
                    SharedPreferences preferences = context.getSharedPreferences("WSG_SECURITY_GUARD", Activity.MODE_PRIVATE);
                    preferences.edit().putBoolean("wsg_stop_silent_mode", true).apply();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return;
            } else {
                Log.d("WSG", "无线保镖完成正常初始化,可以启动扫脸");
            }

            // The listener fires when the audit ends, after this method has returned. auditResult
            // may be null, and then failReason and auditMsg stand in for code and message.
            // RPResult.AUDIT_PASS is compared by reference, so a null result always takes the
            // failure branch.
            RPVerify.start(source.getContext(), token, new RPEventListener() {
                @Override
                public void onFinish(RPResult auditResult, String failReason, String auditMsg) {
                    if (auditResult != null) {
                        PassportLogger.info("RN-Sdk", "code:" + auditResult.code + " message:" + auditResult.message);
                    } else {
                        PassportLogger.info("RN-Sdk", "code:" + failReason + " extra:" + auditMsg);
                    }
                    if (RPResult.AUDIT_PASS == auditResult) {
                        // With hasSync (startRPByJS), a pass is confirmed through
                        // SecurityManager.syncResult using this call's ticketId and userToken. The
                        // page hears the outcome only after that sync answers. The source's
                        // context is cast to Activity for this call.
                        if (hasSync) {
                            SecurityManager.getInstance().syncResult((Activity) source.getContext(), ticketId, userToken, new IInternalCallback() {
                                @Override
                                public void onDataCallback(String code, String msg) {
                                    // The loading indicator is dismissed before the reply is
                                    // built, whatever code the sync returns.
                                    SecurityManager.getInstance().dismissLoading();
                                    JSONObject json = new JSONObject();
                                    // Only the sync code "SUCCESS" reports the audit's own code
                                    // and message. Any other sync code and message replace them,
                                    // so a passed audit can still reach the page as a failure,
                                    // with the sync's code as error_code.
                                    if (TextUtils.equals(code, "SUCCESS")) {
                                        json.put("code", auditResult.code);
                                        json.put("msg", auditResult.message);

                                        MetaLogEvent successBuilder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("result").add("result", "success");
                                        PassportLogExtKt.putStatExt(successBuilder, finalExtInfo);
                                        successBuilder.add("button_name", "startRPByJS");
                                        successBuilder.commitToCustom();
                                    } else {
                                        json.put("code", code);
                                        json.put("msg", msg);

                                        MetaLogEvent resultBuilder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("result").add("result", "fail");
                                        resultBuilder.add("error_code", code);
                                        resultBuilder.add("error_msg", msg);
                                        PassportLogExtKt.putStatExt(resultBuilder, finalExtInfo);
                                        resultBuilder.add("button_name", "startRPByJS");
                                        resultBuilder.commitToCustom();
                                    }
                                    AppLogger.log("BasePassportBridgeHandler", "JS2 rp code: " + json.toJSONString());
                                    if (webview != null) {
                                        WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", json.toJSONString());
                                    }
                                }
                            });
                        } else {
                            // Without hasSync (startOriginalRPByJS), a passed audit goes straight
                            // to the page with the audit's code and message; no sync and no
                            // loading dismissal happen.
                            JSONObject json = new JSONObject();
                            json.put("code", auditResult.code);
                            json.put("msg", auditResult.message);

                            MetaLogEvent resultBuilder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("result").add("result", "success");
                            PassportLogExtKt.putStatExt(resultBuilder, finalExtInfo);
                            resultBuilder.add("button_name", "startRPByJS");
                            resultBuilder.commitToCustom();

                            PassportLogger.info("BasePassportBridgeHandler", "JS rp code: " + json.toJSONString());
                            AppLogger.log("BasePassportBridgeHandler", "JS rp code: " + json.toJSONString());
                            if (webview != null) {
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", json.toJSONString());
                            }
                        }
                    } else {
                        // Covers a failed or null result. code is the audit's numeric code when a
                        // result exists and failReason otherwise, so the event's code field may be
                        // a number or a string. The stat event always receives it as a string
                        // through String.valueOf.
                        JSONObject json = new JSONObject();
                        json.put("code", auditResult != null ? auditResult.code : failReason);
                        json.put("msg", auditResult != null ? auditResult.message : auditMsg);

                        MetaLogEvent resultBuilder = PassportMetaLog.newPassportBuilder().addSpmB("realman").addSpmC("result").add("result", "fail");
                        resultBuilder.add("error_code", auditResult != null ? String.valueOf(auditResult.code) : failReason);
                        resultBuilder.add("error_msg", auditResult != null ? auditResult.message : auditMsg);
                        PassportLogExtKt.putStatExt(resultBuilder, finalExtInfo);
                        resultBuilder.add("button_name", "startRPByJS");
                        resultBuilder.commitToCustom();

                        PassportLogger.info("BasePassportBridgeHandler", "JS rp code: " + json.toJSONString());
                        if (webview != null) {
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", json.toJSONString());
                        }
                    }
                }
            });
            // Acknowledges only that the flow started. Reaching here says nothing about the audit,
            // whose result comes later through the WebView event.
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            // Catches exceptions thrown during setup, including a null params. Exceptions inside
            // the listener happen later and are not caught here.
            exception.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Reports whether ISecurityBodyComponent can be obtained from SecurityGuardManager, bringing
     * it up if needed. If silent mode is on, it is switched off first. If the component is absent,
     * realWSGInitialize runs a full initialization and the lookup is repeated once. Any throwable
     * gives false and stores the same wsg_stop_silent_mode flag that startRPByJS writes.
     */
    private boolean hasSecurityBodyComponent() {
        boolean isComSecurityEnable = false;
        try {
            Log.d("WSG", "无线保镖静默模式：" + SecurityGuardManager.getSilentMode());
            if (SecurityGuardManager.getSilentMode()) {
                // Silent mode is turned off before the lookup; the value is logged again to show
                // whether the switch took effect.
                SecurityGuardManager.setSilentMode(false);
                Log.d("WSG", "无线保镖切换静默模式：" + SecurityGuardManager.getSilentMode());
            }
            // Uses the application context from DiablobaseApp rather than the bridge source, so
            // the check does not depend on which page called.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplicationContext());
            final ISecurityBodyComponent securityBodyComp = securityGuardManager.getInterface(ISecurityBodyComponent.class);
            if (null != securityBodyComp) {
                isComSecurityEnable = true;
            } else {
                // After a re-initialisation the lookup is repeated exactly once, and its result is
                // the answer.
                realWSGInitialize();
                isComSecurityEnable = (null != securityGuardManager.getInterface(ISecurityBodyComponent.class));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // on failure the component is treated as unavailable
            isComSecurityEnable = false;
            try {
                SharedPreferences preferences = DiablobaseApp.getInstance().getApplicationContext().getSharedPreferences("WSG_SECURITY_GUARD", Activity.MODE_PRIVATE);
                preferences.edit().putBoolean("wsg_stop_silent_mode", true).apply();
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
        }
        return isComSecurityEnable;
    }

    /**
     * Forces non-silent mode, runs the SecurityGuardManager initializer and logs a re-init stat.
     * Only SecException is caught here. Any other throwable reaches the catch in
     * hasSecurityBodyComponent, which then reports false.
     */
    private static void realWSGInitialize() {
        try {
            //切换非静默模式，触发无限保镖风控组件进行完整重新初始化
            SecurityGuardManager.setSilentMode(false);
            // Runs against the application context from DiablobaseApp, independent of the calling
            // page.
            SecurityGuardManager.getInitializer().initialize(DiablobaseApp.getInstance().getApplicationContext());
            Log.d("WSG", "无线保镖在切换非静默模式,无线保镖重新初始化");
            PassportStatLogger.buildLog("wsg_initialize", "SECURITY_GUARD_RE_INIT", "无线保镖重新初始化", true, "startRPByJS").commitAsync();
        } catch (SecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "token" (not croToken) and runs SecurityManager.startQuickRPByNative. Unlike
     * startRPByJS, the bridge callback is not answered right after the start. It is answered from
     * onFinish, and the same code/msg object is also posted as an onIEURPSdkEventListener event.
     */
    private void startQuickRPByJS(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback) {
        try {
            String token = params.getString("token");
            JSONObject extInfo = null;
            try {
                extInfo = params.getJSONObject("extInfo");
            } catch (Exception e) {
            }
            // An empty token reports failure (false), with {code:-1,msg} serialized and nested
            // under "data"; no event is posted.
            if (TextUtils.isEmpty(token)) {
                JSONObject data = new JSONObject();
                data.put("code", -1);
                data.put("msg", "token参数为空");
                PassportLogger.info("BasePassportBridgeHandler", "JS rp code: " + data.toJSONString());
                JSONObject json = new JSONObject();
                json.put("data", data.toJSONString());
                if (callback != null) {
                    callback.onHandlerCallback(false, "", json);
                }
                return;
            }
            PassportLogger.info("RN-Sdk", "invoke startQuickRPByJS(" + token + ")");

            // The Activity behind the bridge source is preferred, and SecurityManager's host
            // activity is the fallback. This is the reverse of the RN and native start methods
            // below. If both are null, null is passed on.
            Activity hostActivity = null;
            if (source.getContext() instanceof Activity) {
                hostActivity = (Activity) source.getContext();
            }
            SecurityManager.startQuickRPByNative(
                    hostActivity != null ? hostActivity : SecurityManager.getInstance().getHostActivity(), token, extInfo,
                    new OnSecurityStateChangeListener() {
                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                            JSONObject json = new JSONObject();

                            // A present respInfo passes its code and message, and the listener's
                            // isSuccess, through unchanged. A null respInfo is reported as failure
                            // with code -1 even when isSuccess is true.
                            if (respInfo != null) {
                                json.put("code", respInfo.getCode());
                                json.put("msg", respInfo.getMessage());
                                if (callback != null) {
                                    callback.onHandlerCallback(isSuccess, "", json);
                                }
                            } else {
                                json.put("code", -1);
                                json.put("msg", "未完成认证");
                                if (callback != null) {
                                    callback.onHandlerCallback(false, "", json);
                                }
                            }

                            AppLogger.log("BasePassportBridgeHandler", "JS rp code: " + json.toJSONString());
                            if (webview != null) {
                                WVStandardEventCenter.postNotificationToJS(webview, "onIEURPSdkEventListener", json.toJSONString());
                            }

                        }

                        @Override
                        public void onStart() {
                            PassportLogger.info("RN-Sdk", "onStart");
                        }
                    });

        } catch (Throwable exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Starts SecurityManager.startRNByNative with targetBizId, targetSid, windowFeature, scene and
     * gameId from params. windowFeature and gameId are unboxed to primitives, so if either is
     * missing the null unboxing throws and the catch reports failure. The bridge gets success as
     * soon as the flow starts; the result arrives as an onIEURNSdkEventListener event.
     */
    private void startRNByJS(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback) {
        try {
            String targetBizId = params.getString("targetBizId");
            String targetSid = params.getString("targetSid");
            int windowFeature = params.getInteger("windowFeature");
            String scene = params.getString("scene");
            long gameId = params.getLong("gameId");
            PassportLogger.info("RN-Sdk", "invoke startRNByJS(" + params.toJSONString() + ")");

            // SecurityManager's host activity wins. The bridge source's context is used only when
            // no host activity is set, and only if that context is an Activity.
            Activity hostActivity = SecurityManager.getInstance().getHostActivity();

            if (hostActivity == null) {
                if (source.getContext() instanceof Activity) {
                    hostActivity = (Activity) source.getContext();
                }
            }
            // The flow needs a FragmentActivity. Anything else, including null, is logged and
            // reported as failure without starting.
            if (hostActivity instanceof FragmentActivity) {
                SecurityManager.startRNByNative((FragmentActivity) hostActivity, targetBizId, targetSid, windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                        // state carries isSuccess, and msg holds respInfo serialized to a JSON
                        // string, so the page has to parse msg again to read its fields. Nothing
                        // is posted when webview is null, and the bridge callback is not used
                        // here.
                        JSONObject json = new JSONObject();
                        json.put("state", isSuccess);
                        json.put("msg", respInfo.toJSONString());
                        if (webview != null) {
                            AppLogger.log("RN-Sdk", "JS rn code: " + json.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", json.toJSONString());
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RnrpLogger.e("RN-Sdk","is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }


    /**
     * Same steps as startRNByJS, but it calls SecurityManager.startRNRPByNative and posts the
     * result as onIEURNRPSdkEventListener, so the page tells the two flows apart by event name.
     */
    private void startRNRPByJS(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback) {
        try {
            String targetBizId = params.getString("targetBizId");
            String targetSid = params.getString("targetSid");
            int windowFeature = params.getInteger("windowFeature");
            String scene = params.getString("scene");
            long gameId = params.getLong("gameId");
            PassportLogger.info("RN-Sdk", "invoke startRNRPByJS(" + params.toJSONString() + ")");

            Activity hostActivity = SecurityManager.getInstance().getHostActivity();

            if (hostActivity == null) {
                if (source.getContext() instanceof Activity) {
                    hostActivity = (Activity) source.getContext();
                }
            }
            if (hostActivity instanceof FragmentActivity) {
                SecurityManager.startRNRPByNative((FragmentActivity) hostActivity, targetBizId, targetSid, windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                        // Same payload shape as the RN event: state is isSuccess and msg is
                        // respInfo as a JSON string.
                        JSONObject json = new JSONObject();
                        json.put("state", isSuccess);
                        json.put("msg", respInfo.toJSONString());
                        if (webview != null) {
                            AppLogger.log("RN-Sdk", "JS rnrp code: " + json.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURNRPSdkEventListener", json.toJSONString());
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RnrpLogger.e("RN-Sdk","is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }


    /**
     * Works like startRNByJS, except that gameId comes from the container config's game info
     * instead of params. The result goes both to the page event and to the bridge callback.
     */
    private void startRNByNative(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback, final boolean hasSync) {
        try {
            String targetBizId = params.getString("targetBizId");
            String targetSid = params.getString("targetSid");
            int windowFeature = params.getInteger("windowFeature");
            String scene = params.getString("scene");

            Activity hostActivity = SecurityManager.getInstance().getHostActivity();
            if (hostActivity == null) {
                if (source.getContext() instanceof Activity) {
                    hostActivity = (Activity) source.getContext();
                }
            }

            // Parsed before the Activity check, so a missing or non-numeric game id throws
            // NumberFormatException and reports failure even when a FragmentActivity is available.
            // For example, a getGameId() of "1001" yields 1001L.
            long gameId = Long.parseLong(PassportEntry.getContainerConfig().getGameInfo().getGameId());

            if (hostActivity instanceof FragmentActivity) {
                SecurityManager.startRNByNative((FragmentActivity) hostActivity, targetBizId, targetSid, windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                        JSONObject json = new JSONObject();
                        json.put("state", isSuccess);
                        json.put("msg", respInfo.toJSONString());
                        if (webview != null) {
                            AppLogger.log("RN-Sdk", "JS rn code: " + json.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", json.toJSONString());
                        }
                        // The callback is answered here with the result JSON as well as by the
                        // success answer further down. It is invoked twice: first with null data
                        // when the flow starts, then with the result.
                        if (callback != null) {
                            callback.onHandlerCallback(true, "", json);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RnrpLogger.e("RN-Sdk","is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Same steps as startRNByNative, but through SecurityManager.startRNRPByNative, with the
     * result posted as onIEURNRPSdkEventListener.
     */
    private void startRNRPByNative(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback, final boolean hasSync) {
        try {
            String targetBizId = params.getString("targetBizId");
            String targetSid = params.getString("targetSid");
            int windowFeature = params.getInteger("windowFeature");
            String scene = params.getString("scene");

            Activity hostActivity = SecurityManager.getInstance().getHostActivity();
            if (hostActivity == null) {
                if (source.getContext() instanceof Activity) {
                    hostActivity = (Activity) source.getContext();
                }
            }

            // As in startRNByNative, a game id that does not parse as a long makes the whole call
            // fail before any Activity check.
            long gameId = Long.parseLong(PassportEntry.getContainerConfig().getGameInfo().getGameId());

            if (hostActivity instanceof FragmentActivity) {
                SecurityManager.startRNRPByNative((FragmentActivity) hostActivity, targetBizId, targetSid, windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                        JSONObject json = new JSONObject();
                        json.put("state", isSuccess);
                        json.put("msg", respInfo.toJSONString());
                        if (webview != null) {
                            AppLogger.log("RN-Sdk", "JS rn code: " + json.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURNRPSdkEventListener", json.toJSONString());
                        }
                        if (callback != null) {
                            callback.onHandlerCallback(true, "", json);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RnrpLogger.e("RN-Sdk","is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Starts SecurityManager.startRPByNative with the params and the optional extInfo; no gameId
     * is used. The result goes out as onIEURNSdkEventListener, the same event name as the RN
     * flows. It also goes through the callback, which is answered with null data right after the
     * start as well.
     */
    private void startRPByNative(final IWVWebView webview, IWVBridgeSource source, JSONObject params, final IPassportWebBridgeHandler.Callback callback, final boolean hasSync) {
        try {
            String targetBizId = params.getString("targetBizId");
            String targetSid = params.getString("targetSid");
            int windowFeature = params.getInteger("windowFeature");
            String scene = params.getString("scene");
            // As in startRPByJS, an unreadable extInfo is ignored and null is passed on.
            JSONObject extInfo = null;
            try {
                extInfo = params.getJSONObject("extInfo");
            } catch (Exception e) {
            }

            Activity hostActivity = SecurityManager.getInstance().getHostActivity();
            if (hostActivity == null) {
                if (source.getContext() instanceof Activity) {
                    hostActivity = (Activity) source.getContext();
                }
            }

            if (hostActivity instanceof FragmentActivity) {
                SecurityManager.startRPByNative((FragmentActivity) hostActivity, targetBizId, targetSid, windowFeature, scene, extInfo, new OnSecurityStateChangeListener() {
                    @Override
                    public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                        JSONObject json = new JSONObject();
                        json.put("state", isSuccess);
                        json.put("msg", respInfo.toJSONString());
                        if (webview != null) {
                            AppLogger.log("RN-Sdk", "JS rn code: " + json.toJSONString());
                            WVStandardEventCenter.postNotificationToJS(webview, "onIEURNSdkEventListener", json.toJSONString());
                        }
                        if (callback != null) {
                            callback.onHandlerCallback(true, "", json);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
            } else {
                RnrpLogger.e("RN-Sdk","is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Answers synchronously with bizId (the config's app key), croStrategy (the config's version)
     * and the fixed ver string, wrapped under "data". The inner object is an org.json.JSONObject
     * placed inside a fastjson one. Its put can throw JSONException, which the catch turns into a
     * failure, as it does for a null config.
     */
    private void getPlatformInfoByJS(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            PassportLogger.info("RN-Sdk", "invoke getPlatformInfoByJS()");

            org.json.JSONObject data = new org.json.JSONObject();
            data.put("bizId", SecurityManager.getInstance().getConfig().getAppKey());
            data.put("croStrategy", SecurityManager.getInstance().getConfig().getVersion());
            data.put("ver", "1.10.0");

            JSONObject json = new JSONObject();
            json.put("data", data);
            if (callback != null) {
                callback.onHandlerCallback(true, "", json);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Forwards code, msg and data from the page unchanged to SecurityManager.notifyResult and
     * acknowledges; missing fields are passed as null. If anything throws, notifyResult is called
     * again with code FAILURE and the exception message, so the native side still gets a result.
     */
    private void callbackByJS(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            String code = params.getString("code");
            String msg = params.getString("msg");
            String data = params.getString("data");
            PassportLogger.info("RN-Sdk", "invoke callbackByJS(" + code + "," + msg + "," + data + ")");

            SecurityManager.getInstance().notifyResult(code, msg, data);
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
            SecurityManager.getInstance().notifyResult("FAILURE", exception.getMessage(), "");
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Ends the page by firing verifyIdentity on the bridge source, closing the source and then
     * answering success. responseData is empty unless currentTicketId is set. For example, after
     * startRPByJS with ticketId t1, a close with code SUCCESS sends {"ticketId":"t1"} both to
     * notifyResult and with the verifyIdentity event.
     */
    private void closeActivityByJS(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            String code = params.getString("code");
            String msg = params.getString("msg");
            String responseData = "";
            if (!TextUtils.isEmpty(currentTicketId)) {

                JSONObject data = new JSONObject();
                data.put("ticketId", currentTicketId);

                responseData = data.toJSONString();

            }

            // Only the exact code SUCCESS is forwarded to SecurityManager. Any other code,
            // including null, closes the page without calling notifyResult.
            if (!TextUtils.isEmpty(code) && TextUtils.equals("SUCCESS", code)) {
                SecurityManager.getInstance().notifyResult(code, msg, responseData);
            }
            // The event goes out before close. If either call throws, the success answer is
            // skipped and failure is reported instead.
            source.onBridgeEvent("verifyIdentity", responseData, null);
            source.close();
            PassportLogger.info("RN-Sdk", "invoke closeActivityByJS()");
        } catch (Throwable exception) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }

    /**
     * Handles securityVerifyCallback. code "true" fires verifySuccess and any other string fires
     * verifyFailed, each carrying all params as JSON. The callback is answered before the source
     * is closed. A missing code makes code.equals throw, so the catch reports failure and the
     * source stays open.
     */
    private void securityVerify(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            String code = params.getString("code");
            String msg = params.getString("msg");
            String data = params.getString("data");
            PassportLogger.info("RN-Sdk", "invoke securityVerify(" + code + "," + msg + "," + data + ")");
            if (code.equals("true")) {
                source.onBridgeEvent("verifySuccess", params.toJSONString(), null);
            } else {
                source.onBridgeEvent("verifyFailed", params.toJSONString(), null);
            }
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
            source.close();
        } catch (Throwable exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Maps verifyResult 1 to verifySuccess and every other value to verifyFailed, passing the full
     * params, then answers and closes the source. There is no try here, so a missing verifyResult
     * makes the int unboxing throw out of handleAsync with no callback.
     */
    private void onVerifyIdCallback(IWVBridgeSource source, JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        int retCode = params.getInteger("verifyResult");
        if (retCode == 1) {
            source.onBridgeEvent("verifySuccess", params.toJSONString(), null);
        } else {
            source.onBridgeEvent("verifyFailed", params.toJSONString(), null);
        }
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
        source.close();
    }
}
