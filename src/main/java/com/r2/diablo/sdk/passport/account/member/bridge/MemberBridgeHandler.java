/*
 * Serves the "member" JavaScript bridge for web pages: handleAsync maps each action name to a
 * private method, and that method answers through the bridge Callback with a success flag, a
 * message and a fastjson object. Login requests either answer at once when a session exists or
 * queue their callback in jsbLoginCallBack. The listener built in the constructor answers and
 * empties that queue when the member component reports a login success or cancel. Other actions
 * check app installs, status bar height, mobile number authentication and third-party app support,
 * manage biometric login, open or close windows, send stat logs, and store fingerprint-login
 * settings in local preferences under a fixed key prefix.
 */
package com.r2.diablo.sdk.passport.account.member.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.core.util.DimensionExtensionsKt;
import com.r2.diablo.sdk.passport.account.core.util.StatusBarUtil;
import com.r2.diablo.sdk.passport.account.member.biometric.BiometricKtxKt;
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback;
import com.r2.diablo.sdk.unified_account.export.entity.LoginSceneTypeInt;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.MobileAuthPoneInfo;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import biometric.BiometricSupport;
import containerconfig.ContainerConfig;
import logger.AppLog;
import component.OauthServiceHolder;
import account.PassportAccount;
import component.RegisterComponentProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Each instance owns its own login listener and callback queue, and the listener is registered in
 * the constructor, so this instance answers only login results for callbacks queued through it.
 */
public class MemberBridgeHandler extends BasePassportBridgeHandler {

    private static final String TAG = "MemberBridgeHandler";
    private static final String HANDLER_NAME = "member";

    /**
     * Created once by initLoginCallback; on success or cancel it answers and clears every callback
     * held in jsbLoginCallBack.
     */
    private ILoginListener loginListener;
    /**
     * Callbacks from login or forgetPasswordLogin that wait for a login outcome. Several can be
     * queued; all of them get the same result object, and then the list is cleared.
     */
    private List<IPassportWebBridgeHandler.Callback> jsbLoginCallBack = new ArrayList<IPassportWebBridgeHandler.Callback>();

    /**
     * Environment config passed to the OAuth service in isSupportThirdPartyApp; it is null when
     * reading the container config threw during construction.
     */
    private ContainerConfig.EnvConfig envConfig;
    /**
     * Prefix for fingerprint-login preference keys, so page key "abc" is stored as
     * "finger_login_key_abc" and these entries stay apart from other preferences in the same
     * store.
     */
    private static String FINGER_LOGIN_KEY = "finger_login_key_";

    /**
     * Passes the handler name "member" and its action names to the base class, reads the
     * environment config, then builds and registers the login listener.
     */
    public MemberBridgeHandler() {
        super(new ApiNameBuilder().setHandlerName(HANDLER_NAME)
                .addApi("login")
                .addApi("signout")
                .addApi("stat")
                .addApi("isInstallTaobao")
                .addApi("isInstallAliPay")
                .addApi("openWindow")
                .addApi("closeWindow")
                .addApi("getLoginTypeShowList")
                .addApi("verifyIdCallback")
                .addApi("getStatusBarHeight")
                .addApi("getStatusBarHeightWithDp")
                .addApi("forgetPasswordLogin")
                .addApi("getAuthMobileInfo")
                .addApi("getMobileAuthToken")
                .addApi("getUtdid")
                .addApi("isSupportThirdPartyApp")
                .addApi("bindFingerLogin")
                .addApi("biometricConfig")
                .addApi("closeBiometricLogin")
                .addApi("isSupportThirdPartyApp")
                .addApi("getFingerLoginConfig")
                .addApi("setFingerLoginConfig")
        );

        // A failure here is swallowed so that the handler is still built; envConfig is then null.
        try {
            envConfig = PassportEntry.getContainerConfig().getEnvConfig();
        } catch (Exception e) {
            envConfig = null;
        }
        // Runs in the constructor so the listener exists before any login action queues a
        // callback.
        initLoginCallback();
    }


    /**
     * Reports "install" as the string "1" or "0", not as a boolean.
     */
    private void isInstallTaobao(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("install", AppInstallUtils.isTaobaoInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", jsonObject);
    }

    /**
     * With a loginToken, the hosting source is asked to complete the forget-password login and the
     * callback waits in the queue. Without one, the method answers at once when a session exists,
     * or else starts a login and queues the callback. On every path past the SDK check, the source
     * is closed afterwards.
     */
    private void forgetPasswordLogin(final JSONObject params, Callback callback, IWVBridgeSource source) {
        PassportMemberInterface mi = PassportAccount.getInstance().getMemberComponent();
        if (mi == null) {
            onFailCallback(callback,"-1", "账号SDK没有初始化");
            return;
        }

        String loginToken = params.getString("loginToken");

        // The callback is queued before the "loginByForgetPassword" event is sent, so the listener
        // can answer it whenever the result arrives.
        if (!TextUtils.isEmpty(loginToken)) {
            jsbLoginCallBack.add(callback);
            source.onBridgeEvent("loginByForgetPassword", loginToken, null);
        } else {
            // Gives the same answer shape the listener sends on success, using the current sid.
            if (mi.isLogin()) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("code", "true");
                jsonObject.put("sessionId", mi.getSid());
                jsonObject.put("message", "登录成功");
                callback.onHandlerCallback(true, "登录成功", jsonObject);

            } else {
                // 需要登录
                jsbLoginCallBack.add(callback);
                mi.login("h5_login");
            }
        }

        // Posted to the main looper, so the close runs on the UI thread after this bridge call has
        // returned. A queued callback is still answered later by the login listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (source != null) {
                    source.close();
                }
            }
        });
    }


    private void isInstallAliPay(IWVBridgeSource source, JSONObject params, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("install", AppInstallUtils.isAlipayInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", jsonObject);
    }


    /**
     * Reads optional parameters, each in its own try, so an absent or malformed value keeps its
     * default. pageStyle 1 selects the bottom-sheet style, loginScene defaults to 3, topIconUrl is
     * used only by the bottom sheet, and from falls back to a scene name derived from loginScene.
     */
    private void login(JSONObject params, Callback callback, IWVBridgeSource source) {
        PassportMemberInterface mi = PassportAccount.getInstance().getMemberComponent();
        if (mi == null) {
            onFailCallback(callback, "-1","账号SDK没有初始化");
            return;
        }
        AppLog.debug("login invoke. params " + params.toString());
        boolean isSlideStyle = false;
        Integer loginScene = 3;
        try {
            // When pageStyle is absent, getInteger gives null and unboxing it for the comparison
            // throws; the catch then keeps the default false.
            isSlideStyle = params.getInteger("pageStyle") == 1;
        } catch (Exception exception) {
        }
        try {
            Integer sceneParam = params.getInteger("loginScene");
            if (sceneParam != null) {
                loginScene = sceneParam;
            }
        } catch (Exception exception) {
        }

        String icon = null;
        try {
            icon = params.getString("topIconUrl");
        } catch (Exception exception) {
        }

        String from = null;
        try {
            from = params.getString("from");
        } catch (Exception exception) {
        }

        // For example, with no "from" and loginScene 5 the value is toSceneName(5); with neither
        // parameter it is toSceneName(3).
        if (TextUtils.isEmpty(from)) {
            from = LoginSceneTypeInt.Companion.toSceneName(loginScene);
        }
        // isForce true opens the login UI even when a session exists; with false, an existing
        // session is returned without any UI.
        boolean isForce = false;
        try {
            isForce = params.getBooleanValue("isForce");
        } catch (Exception exception) {
        }

        if (isForce) {
            // The callback is queued before the UI opens so that the listener can answer it.
            jsbLoginCallBack.add(callback);
            if (!isSlideStyle) {
                // isSlideStyle is always false in this branch, so the full-page login is used.
                mi.login(true, from, isSlideStyle);
            } else {
                mi.loginBottomSheet(from, icon, true);
            }
        } else {
            // Answers at once with the current sid, in the same shape the listener sends on
            // success.
            if (mi.isLogin()) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("code", "true");
                jsonObject.put("sessionId", mi.getSid());
                jsonObject.put("message", "登录成功");
                callback.onHandlerCallback(true, "登录成功", jsonObject);

            } else {
                // 需要登录
                jsbLoginCallBack.add(callback);
                if (!isSlideStyle) {
                    mi.login(false, from, isSlideStyle);
                } else {
                    mi.loginBottomSheet(from, icon, false);
                }
            }
        }
    }


    /**
     * Logs out through the member component and reports success at once, without waiting for a
     * logout event.
     */
    private void signOut(IPassportWebBridgeHandler.Callback callback) {
        PassportAccount.getInstance().getMemberComponent().logout(false);
        callback.onHandlerCallback(true, "", new JSONObject());
    }

    /**
     * Returns a fixed list. The data goes from a fastjson array to JSON text, then to org.json and
     * back to fastjson, which gives {"data":["ALIPAY","TAO_BAO"]}. If that conversion fails, the
     * answer is false with no data.
     */
    private void getLoginTypeShowList(JSONObject params, Callback callback) {
        JSONArray result = new JSONArray();
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            result.add("ALIPAY");
            result.add("TAO_BAO");
            jsonObject.put("data", new org.json.JSONArray(result.toJSONString()));
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        if (callback != null) {
            callback.onHandlerCallback(true, "", JSON.parseObject(jsonObject.toString()));
        }
    }

    /**
     * Builds the listener that answers queued bridge callbacks. Only the success and cancel events
     * touch the queue; every other event is only logged.
     */
    private void initLoginCallback() {
        loginListener = new ILoginListener() {
            @Override
            public void onLoginSuccess(@Nullable QueryUserInfo queryUserInfo) {
                // An empty queue means no login is pending from this bridge, so nothing is
                // answered or logged.
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }

                boolean isRegister = false;
                String uid = "";
                // queryUserInfo may be null; isRegister and uid then stay false and empty, and
                // both are used only in the log line.
                if (queryUserInfo != null ) {
                    isRegister = queryUserInfo.isRegister();
                    uid = queryUserInfo.getUid();
                }
                PassportLogger.log(TAG + " LoginListener#onLoginSuccess, isRegister = " + isRegister + ", uid = " + uid + "callback size = " + jsbLoginCallBack.size());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "true");
                // sessionId is added only when the SDK supplies one, so a page may get a success
                // result without it.
                if (queryUserInfo != null && queryUserInfo.getSessionId() != null) {
                    jsonObject.put("sessionId", queryUserInfo.getSessionId());
                }
                jsonObject.put("message", "登录成功");
                // Every pending callback receives the same JSONObject instance.
                for (final IPassportWebBridgeHandler.Callback callback : jsbLoginCallBack) {
                    callback.onHandlerCallback(true, "登录成功", jsonObject);
                }
                // Cleared after answering, so a later login event does not answer these callbacks
                // a second time.
                jsbLoginCallBack.clear();
            }

            @Override
            public void onLoginFail(String code, String message, @Nullable LoginType loginType) {
                PassportLogger.log(TAG + " LoginListener#onLoginFail, code = " + code);
            }

            @Override
            public void onLoginCancel(String msg) {
                // Nothing is pending from this bridge, so the cancel is ignored here.
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }

                PassportLogger.log(TAG + " LoginListener#onLoginCancel, action = " + msg);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("code", "false");
                jsonObject.put("message", "登录失败");
                // On cancel, each pending callback gets bridge success false and code "false".
                for (final IPassportWebBridgeHandler.Callback callback : jsbLoginCallBack) {
                    callback.onHandlerCallback(false, "登录失败", jsonObject);
                }
                jsbLoginCallBack.clear();
            }

            @Override
            public void onDestroyAccount() {
                PassportLogger.log(TAG + " LoginListener#onDestroyAccount");
            }

            @Override
            public void onKickOff(String source) {
                PassportLogger.log(TAG + " LoginListener#onKickOff");
            }

            @Override
            public void onLogout() {
                PassportLogger.log(TAG + " LoginListener#onLogout");
            }

            @Override
            public void onUnbind(String token, String source) {
                PassportLogger.log(TAG + " LoginListener#onUnbind");
            }

            @Override
            public void onInitCompleted() {
                PassportLogger.log(TAG + " LoginListener#onInitCompleted");
            }
        };

        // When the member component is not ready at construction, the listener is created but not
        // registered, and this instance makes no later attempt to register it.
        if (PassportAccount.getInstance().getMemberComponent() != null) {
            PassportAccount.getInstance().getMemberComponent().addLoginListener(loginListener);
        }
    }

    /**
     * Sends a log event named by params.action, tagged with sceneId "h5" and with a1 set to the
     * client biz id, and attaches all remaining params. action is removed first so that it is not
     * also sent as a param.
     */
    private void stat(JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            String action = params.getString("action");
            params.remove("action");
            PassportLogBuilder.create(action).addParam("sceneId", "h5")
                    .addParam("a1", PassportAbility.getInstance().getClientDevice2().getClientBizId())
                    .addJsonParams(params).commitAsyncTimed();
        } catch (Throwable e) {
            // Logging errors are only recorded; the page still gets success.
            PassportLogger.error(TAG, e.getMessage());
        }
        callback.onHandlerCallback(true, "", null);
    }

    /**
     * Routes to params.url. With needCallBack true, the page is answered when the opened page
     * returns a result Bundle; otherwise it is answered right after routing.
     */
    private void openWindow(JSONObject params, IPassportWebBridgeHandler.Callback callback) {
        try {
            String url = params.getString("url");
            boolean needCallBack = params.getBooleanValue("needCallBack");
            PassportLogger.debug(TAG, "invoke openWindow(" + url + ")");
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            if (needCallBack) {
                PassportEntry.routerUrl(url, bundle, new IResultListener.ResultCallback() {
                    @Override
                    public void onResultCallback(@Nullable Bundle result) {
                        // A null result Bundle counts as failure and is answered with an empty
                        // object.
                        if (result == null) {
                            callback.onHandlerCallback(false, "", new JSONObject());
                            return;
                        }
                        // The returned Bundle carries a JSON string under "data" and a boolean
                        // "result", which defaults to false when absent.
                        String jsonData = result.getString("data");
                        boolean isSuccess = result.getBoolean("result", false);
                        callback.onHandlerCallback(isSuccess, "", JSON.parseObject(jsonData));
                    }
                });
            } else {
                PassportEntry.routerUrl(url, bundle);
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable t) {
            if (callback != null) {
                callback.onHandlerCallback(false, t.getMessage(), null);
            }
        }

    }


    /**
     * Reads the value that setFingerLoginConfig stored for params.key. An unknown key gives an
     * empty string value with result "true". Bridge success is true on every path; the outcome is
     * in "result".
     */
    private void getFingerLoginConfig(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        String key = params.getString("key");
        try {
            if (TextUtils.isEmpty(key)) {
                jsonObject.put("result", "false");
                jsonObject.put("msg", "key不能为空");
                callback.onHandlerCallback(true, "", jsonObject);
                return;
            }
            DiablobaseLocalStorage storage = DiablobaseLocalStorage.getInstance();
            // The prefix is added here as well, so reads and writes match: key "abc" reads
            // "finger_login_key_abc".
            String value = storage.getPreferences().getString(FINGER_LOGIN_KEY + key, "");

            jsonObject.put("result", "true");
            jsonObject.put("value", value);
            callback.onHandlerCallback(true, "", jsonObject);
        } catch (Exception e) {
            jsonObject.put("result", "false");
            callback.onHandlerCallback(true, "", jsonObject);
            AppLog.error("MemberBridgeHandler biometricConfig: " + e.getMessage());
        }
    }

    /**
     * Key and value must both be non-empty, so an entry cannot be set to an empty string through
     * this action. As with the read, the page sees the outcome only in "result".
     */
    private void setFingerLoginConfig(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        String key = params.getString("key");
        String value = params.getString("value");
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                jsonObject.put("result", "false");
                jsonObject.put("msg", "key或value不能为空");
                callback.onHandlerCallback(true, "", jsonObject);
                return;
            }
            DiablobaseLocalStorage storage = DiablobaseLocalStorage.getInstance();
            storage.getPreferences().putString(FINGER_LOGIN_KEY + key, value).apply();

            jsonObject.put("result", "true");
            callback.onHandlerCallback(true, "", jsonObject);
        } catch (Exception e) {
            jsonObject.put("result", "false");
            callback.onHandlerCallback(true, "", jsonObject);
            AppLog.error("MemberBridgeHandler biometricConfig: " + e.getMessage());
        }
    }

    /**
     * Reports fingerprint login state in fingerprintLogin. It is "-1" when the remote switch is
     * off or the device lacks support, "1" when supported and both hasBiometricEncryptedData and
     * isCurrentLocalBound hold, and "0" when supported but either of those is false.
     */
    private void biometricConfig(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            PassportMemberInterface mi = RegisterComponentProvider.getInstance();
            if (mi == null) {
                onFailCallback(callback, "-1", "账号SDK没有初始化");
                return;
            }
            AccountConfigFetch instance = AccountConfigFetch.Companion.getInstanceLazy();
            // The config switch is checked before the device is queried; when it is off, the
            // answer has code "orange_close".
            if (!instance.isBiometricLoginEnable()) {
                jsonObject.put("result", "false");
                jsonObject.put("fingerprintLogin", "-1");
                jsonObject.put("code", "orange_close");
                jsonObject.put("msg", "暂不支持指纹登录功能");
                callback.onHandlerCallback(true, "", jsonObject);
                return;
            }
            BiometricSupport biometricSupport = mi.isBiometricSupport();
            if (biometricSupport == null) {
                onFailCallback(callback, "-1", "账号SDK没有初始化");
                return;
            }
            if (biometricSupport.isSupportFingerprint()) {
                jsonObject.put("result", "true");
                // Both checks must pass for "1"; encrypted data without a local binding, or a
                // binding without data, still gives "0".
                if (BiometricKtxKt.hasBiometricEncryptedData() && BiometricKtxKt.isCurrentLocalBound()) {
                    jsonObject.put("fingerprintLogin", "1");
                } else {
                    jsonObject.put("fingerprintLogin", "0");
                }
                callback.onHandlerCallback(true, "", jsonObject);
            } else {
                jsonObject.put("result", "false");
                jsonObject.put("fingerprintLogin", "-1");
                // Unsupported devices pass through the SDK's own code and msg.
                jsonObject.put("code", biometricSupport.getCode());
                jsonObject.put("msg", biometricSupport.getMsg());
                callback.onHandlerCallback(true, "", jsonObject);
            }
        } catch (Exception e) {
            onFailCallback(callback, "-1", e.getMessage());
            AppLog.error("MemberBridgeHandler biometricConfig: " + e.getMessage());
        }
    }


    /**
     * Starts binding with params.token. The page is answered only from onBiometricBizSuccess or
     * onBiometricFailure, both with bridge success true and the outcome in "result".
     */
    private void bindBiometricLogin(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        PassportMemberInterface mi = RegisterComponentProvider.getInstance();
        if (mi == null) {
            onFailCallback(callback, "-1", "账号SDK没有初始化");
            return;
        }

        String token = params.getString("token");
        mi.biometricBind("biometric_js_bind", token, "full_screen", "jsb", new BiometricCallback() {
            @Override
            public void onBiometricSuccess(String from) {

            }

            @Override
            public void onBiometricBizSuccess(String from, String biometricScene) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "true");
                if (callback != null) {
                    callback.onHandlerCallback(true, "", jsonObject);
                }
            }

            @Override
            public void onBiometricFailure(String bizName, String code, String msg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                jsonObject.put("result", "false");
                if (callback != null) {
                    callback.onHandlerCallback(true, "", jsonObject);
                }
            }

        });

    }

    /**
     * Checks setup, the support object and the local binding before asking the member component to
     * close. The page is answered once, either from the close callback or from one of the early
     * exits.
     */
    private void closeBiometric(final IWVBridgeSource source, final JSONObject params, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            PassportMemberInterface mi = RegisterComponentProvider.getInstance();
            if (mi == null) {
                onFailCallback(callback, "-1", "账号SDK没有初始化");
                return;
            }
            BiometricSupport biometricSupport = mi.isBiometricSupport();
            if (biometricSupport == null) {
                onFailCallback(callback, "-1", "账号SDK没有初始化");
                return;
            }

            // When no local binding exists there is nothing to close, so the SDK call is skipped.
            if (!BiometricKtxKt.isCurrentLocalBound()) {
                // 指纹未绑定
                jsonObject.put("result", "false");
                jsonObject.put("code", "-1");
                jsonObject.put("msg", "当前没有绑定指纹");
                callback.onHandlerCallback(true, "", jsonObject);
                return;
            }

            // jsonObject is filled inside the callback, which may run after this method has
            // returned.
            mi.closeBiometric(((success, msg) -> {
                if (success) {
                    jsonObject.put("result", "true");
                    callback.onHandlerCallback(true, "", jsonObject);
                } else {
                    jsonObject.put("result", "false");
                    jsonObject.put("code", "-1");
                    jsonObject.put("msg", "关闭指纹失败");
                    callback.onHandlerCallback(true, "", jsonObject);
                }
                // The callback is a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            }));
        } catch (Exception e) {
            jsonObject.put("result", "false");
            jsonObject.put("code", "-1");
            jsonObject.put("msg", "关闭指纹失败");
            callback.onHandlerCallback(true, "", jsonObject);
            AppLog.error("MemberBridgeHandler closeBiometric: " + e.getMessage());
        }


    }


    /**
     * Answers isSupport false when the SDK has no phone info. Otherwise it returns the masked
     * number together with the vendor and the protocol name and URL.
     */
    public void getAuthMobileInfo(JSONObject params, Callback callback) {
        PassportInnerMemberInterface inner = PassportAbility.getInstance().getInnerMemberInterface();
        if (inner == null) {
            onFailCallback(callback, "-1", "账号SDK没有初始化");
            return;
        }
        MobileAuthPoneInfo info = inner.getMobileAuthPhoneInfo();
        JSONObject jsonObject = new JSONObject();

        if (info == null) {
            jsonObject.put("isSupport", false);
            AppLog.debug("MemberBridgeHandler getAuthMobileInfo result: " + jsonObject.toJSONString());
            callback.onHandlerCallback(true, "", jsonObject);
        } else {
            jsonObject.put("isSupport", true);
            jsonObject.put("desensitizationMobile", info.getPhoneNumber());
            jsonObject.put("vendor", info.getVendor());
            jsonObject.put("protocolName", info.getProtocolName());
            jsonObject.put("protocolUrl", info.getProtocolUrl());
            AppLog.debug("MemberBridgeHandler getAuthMobileInfo result: " + jsonObject.toJSONString());
            callback.onHandlerCallback(true, "", jsonObject);
        }

    }

    /**
     * Requests a token for the masked number the page passes back. The page is answered only when
     * the SDK invokes the function, and the token is passed on as given.
     */
    public void getMobileAuthToken(final JSONObject params, final Callback callback) {
        PassportInnerMemberInterface inner = PassportAbility.getInstance().getInnerMemberInterface();
        if (inner == null) {
            onFailCallback(callback,"-1", "账号SDK没有初始化");
            return;
        }
        String desensitizationMobile = "";
        try {
            desensitizationMobile = params.getString("desensitizationMobile");
        } catch (Exception exception) {
            onFailCallback(callback, "-1", "参数错误");
            return;
        }
        inner.getMobileAuthToken(desensitizationMobile, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String token) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", token);
                callback.onHandlerCallback(true, "", jsonObject);
                return null;
            }
        });
    }


    private void isSupportThirdPartyApp(IWVBridgeSource source, final JSONObject params, Callback callback) {
        String platform = "";
        try {
            platform = params.getString("platform");
        } catch (Exception exception) {
            onFailCallback(callback, "-1", "参数错误");
            return;
        }

        // An empty or missing platform is rejected before any service lookup.
        if (TextUtils.isEmpty(platform)) {
            onFailCallback(callback,"-1", "参数错误");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // Without an OAuth service the result stays "-1", the same value as a "-1" answer from the
        // service.
        PassportOauthInterface oauth = OauthServiceHolder.getOauthService();
        String result = "-1";
        if (oauth == null) {
            result = "-1";
        } else {
            result = oauth.isSupportThirdParty(platform, source.getContext(), envConfig);
        }

        // "0" means supported. "-1" is sent with the message "参数错误", and any other value is passed
        // through as code. All three answer with bridge success true.
        if ("0".equals(result)) {
            jsonObject.put("result",  "true");
            callback.onHandlerCallback(true, "", jsonObject);
        } else if ("-1".equals(result)) {
            jsonObject.put("result",  "false");
            jsonObject.put("code", "-1");
            callback.onHandlerCallback(true, "参数错误", jsonObject);
        } else {
            jsonObject.put("result",  "false");
            jsonObject.put("code", result);
            callback.onHandlerCallback(true, "", jsonObject);
        }
    }

    /**
     * Common failure shape: bridge success false, with code and message in the data. A null
     * callback is ignored.
     */
    private void onFailCallback(IPassportWebBridgeHandler.Callback callback, String code, String message) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            callback.onHandlerCallback(false, "", jsonObject);
        }
    }


    /**
     * Dispatches on the action name to one handler per branch; a name that matches no branch is
     * answered with failure "未知的action".
     */
    @Override
    public void handleAsync(IWVWebView webView, IWebViewExtra webViewExtra, @NonNull final IWVBridgeSource source, String action, JSONObject params, Callback callback) {
        // Only the parameter keys are logged, not their values.
        PassportLogger.debug(TAG, "execute() called with: " +
                "action = [" + action + "], params = [" + params.keySet() + "], callback = [" + callback + "]");
        if ("isInstallTaobao".equals(action)) {
            isInstallTaobao(source, params, callback);
            return;
        }


        if ("forgetPasswordLogin".equals(action)) {
            forgetPasswordLogin(params, callback, source);
            return;
        } else if ("isInstallAliPay".equals(action)) {
            isInstallAliPay(source, params, callback);
            return;
        } else if ("login".equals(action)) {
            login(params, callback, source);
            return;
        } else if ("stat".equals(action)) {
            stat(params, callback);
            return;
        } else if ("openWindow".equals(action)) {
            openWindow(params, callback);
            return;
        } else if ("closeWindow".equals(action)) {
            // The page gets its answer before the close is posted to the main looper.
            callback.onHandlerCallback(true, "", null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (source != null) {
                        source.close();
                    }
                }
            });
            return;
        } else if ("getLoginTypeShowList".equals(action)) {
            getLoginTypeShowList(params,callback);
            return;
        } else if ("getStatusBarHeight".equals(action)) {
            // Height as reported by the bridge source, without conversion.
            int height = source.getStatusBarHeight();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("height",  height);
            callback.onHandlerCallback(true, "",jsonObject );
            return;
        } else if ("getStatusBarHeightWithDp".equals(action)) {
            Context context = source.getContext();
            // Reads the status bar height from the context, then converts it from pixels to dp
            // using the same context.
            int height = StatusBarUtil.getStatusBarHeight(context);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("height",  DimensionExtensionsKt.pxToDp(height, context));
            callback.onHandlerCallback(true, "",jsonObject );
            return;
        } else if ("signout".equals(action)) {
            signOut(callback);
            return;
        } else if ("getAuthMobileInfo".equals(action)) {
            getAuthMobileInfo(params,callback);
            return;
        } else if ("getMobileAuthToken".equals(action)) {
            getMobileAuthToken(params,callback);
        } else if ("getUtdid".equals(action)) {
            JSONObject result = new JSONObject();
            try {
                // A failure to read the utdid is ignored, which leaves an empty object that is
                // still reported as success.
                result.put("utdid",DiablobaseApp.getInstance().getOptions().getUtdid());
            } catch (Exception e) {
            }
            callback.onHandlerCallback(true, "",result);
            return;
        } else if ("isSupportThirdPartyApp".equals(action)) {
            isSupportThirdPartyApp(source, params, callback);
            return;
        } else if ("bindFingerLogin".equals(action)) {
            bindBiometricLogin(source, params, callback);
            return;
        } else if ("biometricConfig".equals(action)) {
            biometricConfig(source, params, callback);
            return;
        } else if ("closeBiometricLogin".equals(action)) {
            closeBiometric(source, params, callback);
            return;
        } else if ("getFingerLoginConfig".equals(action)) {
            getFingerLoginConfig(source, params, callback);
            return;
        } else if ("setFingerLoginConfig".equals(action)) {
            setFingerLoginConfig(source, params, callback);
            return;
        } else {
            callback.onHandlerCallback(false, "未知的action", null);
            return;
        }

        // Actions that did not return above also get a trailing failure result
        if (!"getMobileAuthToken".equals(action)) {
            callback.onHandlerCallback(false,  "", null);
        }
    }

}
