/*
 * Acts as the member-account entry point. It wraps the Login library's login, logout and
 * account-page scenes, keeps member session data in BizDataManager, and passes results to
 * registered ILoginListener objects. Public calls such as login, autoLogin, bindPhone or
 * enterAccountSafe only start a flow. The outcome arrives later as a LoginAction broadcast in
 * onReceive, which logs it, updates BizDataManager and notifies the listeners or the stored
 * IWebListener. A successful login goes through loginSuccess, which saves the ext JSON, registers
 * for push kick-off and fetches the profile before listeners hear of success; startTime and
 * currentAction are shared across these steps and feed the duration and auto flag of each log
 * event.
 */
package cn.selberix.ieu.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.selberix.ieu.member.api.export.IMemberService;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.export.callback.IntegerCallback;
import cn.selberix.ieu.member.base.export.constants.BizErrorCodes;
import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;
import cn.selberix.ieu.member.base.export.dependencies.IPush;
import cn.selberix.ieu.member.base.export.entity.RealNameInfo;
import cn.selberix.ieu.member.base.export.entity.RealPersonInfo;
import cn.selberix.ieu.member.base.export.entity.UserInfo;
import cn.selberix.ieu.member.base.export.listener.ILoginListener;
import cn.selberix.ieu.member.base.export.listener.IWebListener;
import cn.selberix.ieu.member.base.tools.callback.HandlerBooleanCallback;
import cn.selberix.ieu.member.base.tools.callback.HandlerDataCallback;
import cn.selberix.ieu.member.base.tools.callback.HandlerIntegerCallback;
import cn.selberix.ieu.member.base.tools.callback.HandlerLoginListener;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.util.AppSigningHelper;
import cn.selberix.ieu.member.config.EnvironmentSettings;
import cn.selberix.ieu.member.core.init.DependenciesInitHelper;
import cn.selberix.ieu.member.core.init.HavanaInitHelper;
import cn.selberix.ieu.member.core.init.OrangeInitHelper;
import cn.selberix.ieu.member.core.init.SdkInitHelper;
import cn.selberix.ieu.member.core.init.WebInitHelper;
import cn.selberix.ieu.member.core.repository.MemberRemoteRepository;
import cn.selberix.ieu.member.stat.MemberLogBuilder;
import cn.selberix.ieu.member.ui.web.WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.android.sns4android.bind.SNSBind;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

import hf.a_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every method here and in the nested callbacks starts the same way: when InstrumentAPI reports
 * that the static $surgeonFlag handles the method's key, the call and its arguments go to
 * surgeon$dispatch and the body below is skipped. This object is both a BroadcastReceiver and a
 * push kick-off listener, so init hands the object itself to HavanaInitHelper and WebInitHelper,
 * and loginSuccess registers it with the push channel.
 */
public class MemberServiceImpl extends BroadcastReceiver implements IMemberService, IPush.KickOffListener {
    private static transient ISurgeon $surgeonFlag;
    public static final String TAG = "M-Sdk";

    /**
     * Returns the most recently constructed instance through the weak reference. It returns null
     * when none has been constructed yet or the instance has been garbage collected, so callers
     * must check the result.
     */
    public static MemberServiceImpl getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "657244130")) {
            return (MemberServiceImpl) surgeon.surgeon$dispatch("657244130", new Object[0]);
        }
        WeakReference<MemberServiceImpl> reference = instance;
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    /**
     * Maps each caller's listener to the wrapper built for it, so removeLoginListener can find the
     * wrapper to take out of loginListeners from the original object.
     */
    private final ConcurrentHashMap<ILoginListener, HandlerLoginListener> map = new ConcurrentHashMap<>();
    private final Env env;
    /**
     * Holds the wrappers, not the callers' listeners. As a CopyOnWriteArrayList it gives the
     * for-each loops below a snapshot, so adding or removing a listener during notification throws
     * no ConcurrentModificationException and is not seen by that loop.
     */
    private final CopyOnWriteArrayList<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private final IPush push;
    private final MemberRemoteRepository remoteRepository;
    /**
     * These flags and ucsdkappkeySec are only stored here and passed unchanged to
     * DependenciesInitHelper.init when init() runs.
     */
    private boolean initUT;
    private boolean initMtop;
    private boolean initTlog;
    private boolean initOrange;
    private boolean initWindvane;

    private String[] ucsdkappkeySec;

    /**
     * Start of the current timed flow. Every logged duration is now minus this value. init, login,
     * autoLogin and internalLogout reset it; before any reset, durations count from construction.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Holds "", "auto", "manual" or "kick_off". Log events record whether it equals "auto". login
     * and logout set "manual", autoLogin and failed logins set "auto", and onKickOff sets
     * "kick_off".
     */
    private String currentAction = "";

    /**
     * Created only in init(). NOTIFY_LOGOUT calls uninit on it inside a try that catches
     * Throwable, so a logout broadcast before init is logged rather than thrown.
     */
    OrangeInitHelper orangeInitHelper;

    IntentFilter mIntentFilter = new IntentFilter();
    /**
     * Non-null only from initHavanaBroadcast until the first NOTIFY_LOGOUT, which unregisters it
     * and sets it back to null so it is not unregistered twice.
     */
    InitChangedReceiver mInitChangedReceiver = null;
    /**
     * Static, so the body of init() runs once per process even when several instances are
     * constructed.
     */
    private static boolean initialized = false;
    /**
     * A single slot for the caller of bindPhone or changeMobile. A later call replaces the earlier
     * listener, and this class never clears it, so later web broadcasts go to the last one set.
     */
    IWebListener mWeblistener = null;
    /**
     * Each constructor call overwrites it. Because the reference is weak, this holder alone does
     * not keep the service alive.
     */
    public static WeakReference<MemberServiceImpl> instance;

    /**
     * Publishes this object through instance first, then builds the remote repository from env and
     * hands it, with both persistence objects, to SdkInitHelper.init. The remaining setup waits
     * for init().
     */
    public MemberServiceImpl(Env env, boolean initMtop, boolean initUT, boolean initOrange, boolean initWindvane, String[] ucsdkappkeySec, boolean initTlog, IPush push, ILocalPersistence localPersistence, ILocalPersistence preferencePersistence) {
        instance = new WeakReference<>(this);
        this.env = env;
        this.push = push;
        this.remoteRepository = new MemberRemoteRepository(env);
        this.initMtop = initMtop;
        this.initUT = initUT;
        this.initTlog = initTlog;
        this.initOrange = initOrange;
        this.initWindvane = initWindvane;
        this.ucsdkappkeySec = ucsdkappkeySec;
        SdkInitHelper.init(env, localPersistence, preferencePersistence, remoteRepository);
    }

    /**
     * Reads the member sid before clearing it, because unRegisterKickOffListener needs the same
     * sid that loginSuccess registered with. Swapping these two steps would unregister with the
     * cleared value.
     */
    private void closePush() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "351212440")) {
            surgeon.surgeon$dispatch("351212440", new Object[]{this});
            return;
        }
        MLog.d(TAG, "close push channel.");
        String ieuMemberSid = BizDataManager.getInstance().getIeuMemberSid();
        BizDataManager.getInstance().clearIeuMemberSid();
        push.unRegisterKickOffListener(ieuMemberSid, this);
    }

    /**
     * Registers with LocalBroadcastManager, so only init-completed broadcasts sent through that
     * manager inside this process reach InitChangedReceiver.
     */
    private void initHavanaBroadcast() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-588838832")) {
            surgeon.surgeon$dispatch("-588838832", new Object[]{this});
            return;
        }
        mIntentFilter.addAction("com.ali.user.sdk.biz.inited.action");
        mInitChangedReceiver = new InitChangedReceiver();
        LocalBroadcastManager.getInstance(env.app).registerReceiver(mInitChangedReceiver, mIntentFilter);
    }

    /**
     * Completes a login once no verification is pending. It saves the JSON, registers for push
     * kick-off with the new member sid, then fetches the profile by member uid. Listeners hear of
     * success only after the profile arrives. If the fetch fails, the session ends and listeners
     * get onLoginFail with the error key instead.
     */
    private void loginSuccess(final String loginType, final JSONObject jsonObject, final String hasUpgradeToPassport) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "739784778")) {
            surgeon.surgeon$dispatch("739784778", new Object[]{this, loginType, jsonObject, hasUpgradeToPassport});
            return;
        }
        BizDataManager.getInstance().saveData(jsonObject);
        // Read once, before the asynchronous profile call, so both callbacks log and report the
        // same value.
        final String isRegister = BizDataManager.getInstance().getIsRegister();
        push.registerKickOffListener(BizDataManager.getInstance().getIeuMemberSid(), this);
        remoteRepository.findUserProfile(BizDataManager.getInstance().getIeuMemberUid(),
                new HandlerDataCallback<UserInfo>().setDataCallback(env.outHandler,
                new IDataCallback<UserInfo>() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onData(UserInfo data) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "336181095")) {
                            surgeon.surgeon$dispatch("336181095", new Object[]{this, data});
                            return;
                        }
                        MLog.d(TAG, "login success " + data);
                        BizDataManager.getInstance().updateUserInfo(data);
                        // Saves Login.getExtJson() again as it stands when the callback runs, not
                        // the jsonObject passed in.
                        BizDataManager.getInstance().saveData(Login.getExtJson());
                        for (ILoginListener loginListener : loginListeners) {
                            // Example: isRegister "1" gives onLoginSuccess(true, uid,
                            // hasUpgradeToPassport); any other value, null included, gives false.
                            loginListener.onLoginSuccess("1".equals(isRegister), BizDataManager.getInstance().getIeuMemberUid(), hasUpgradeToPassport);
                        }
                        MemberLogBuilder.make("login_end").put("duration", Long.toString(System.currentTimeMillis() - startTime))
                                .put("a2", isRegister)
                                .put("a1", Boolean.toString(TextUtils.equals(currentAction, "auto"))).put("a3", loginType + "").success().uploadNow();
                    }

                    @Override
                    public void onError(String errorKey, String errorMessage, Object... args) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1408700690")) {
                            surgeon.surgeon$dispatch("-1408700690", new Object[]{this, errorKey, errorMessage, args});
                            return;
                        }
                        MLog.e(TAG, "login failure code " + errorKey + " " + errorMessage);
                        MemberLogBuilder.make("login_end")
                                .put("duration", Long.toString(System.currentTimeMillis() - startTime))
                                .put("msg", errorMessage).put("code", errorKey).put("a1", Boolean.toString(TextUtils.equals(currentAction, "auto")))
                                .put("a2", isRegister).put("a3", loginType + "").failure().uploadNow();
                        // When the profile fetch fails, the Login session is ended and
                        // currentAction reset to "auto" before listeners receive the error key.
                        Login.logout();
                        currentAction = "auto";
                        for (ILoginListener loginListener : loginListeners) {
                            loginListener.onLoginFail(errorKey);
                        }
                    }
                }));
    }

    @Override
    public void addLoginListener(ILoginListener loginListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "238677016")) {
            surgeon.surgeon$dispatch("238677016", new Object[]{this, loginListener});
        } else if (loginListener == null) {
        } else {
            HandlerLoginListener handlerLoginListener = new HandlerLoginListener(env.outHandler, loginListener);
            map.put(loginListener, handlerLoginListener);
            this.loginListeners.add(handlerLoginListener);
        }
    }

    @Override
    public void autoLogin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-529969968")) {
            surgeon.surgeon$dispatch("-529969968", new Object[]{this});
            return;
        }
        MLog.d(TAG, "invoke autologin...");
        currentAction = "auto";
        MemberLogBuilder.make("login_start").put("a1", currentAction).uploadNow();
        startTime = System.currentTimeMillis();
        Login.login(false, null);
    }

    @Override
    public void bindPhone(IWebListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1731256802")) {
            surgeon.surgeon$dispatch("1731256802", new Object[]{this, listener});
            return;
        }
        MLog.d(TAG, "invoke bind phone.");
        mWeblistener = listener;
        EnvironmentSettings.getInstance().currentInvoker = "native";
        Login.navByScene(env.app, "bindMobile");
        MemberLogBuilder.make("bind_phone_start").success().uploadNow();
    }

    @Override
    public void changeMobile(IWebListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53533559")) {
            surgeon.surgeon$dispatch("53533559", new Object[]{this, listener});
            return;
        }
        MLog.d(TAG, "invoke change mobile.");
        mWeblistener = listener;
        Login.navByScene(env.app, "changeMobile");
        EnvironmentSettings.getInstance().currentInvoker = "native";
        MemberLogBuilder.make("change_mobile_start").success().uploadNow();
    }

    @Override
    public void enterAccountSafe(BooleanCallback booleanCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "926892684")) {
            surgeon.surgeon$dispatch("926892684", new Object[]{this, booleanCallback});
            return;
        }
        MemberLogBuilder log = MemberLogBuilder.make("account_safe_click").put("a1", ConfigDataManager.getInstance().getSecurityManageH5Url());
        if (booleanCallback != null) {
            if (!isLogin()) {
                log.put("code", "1003").put("msg", "ERROR_USER_SESSION_NO_FOUND").failure().uploadNow();
                booleanCallback.onError(BizErrorCodes.ERROR_USER_SESSION_NO_FOUND.getErrorKey(), BizErrorCodes.ERROR_USER_SESSION_NO_FOUND.getErrorMessage());
                return;
            }
            booleanCallback.onSuccess();
        }
        log.uploadNow();
        Intent intent = new Intent(env.app, WebViewActivity.class);
        intent.putExtra("UrlKey", ConfigDataManager.getInstance().getSecurityManageH5Url());
        // This value is FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is
        // called on the application context rather than on an activity.
        intent.addFlags(268435456);
        env.app.startActivity(intent);
        // The page is launched even when the URL is empty. This check only triggers a fresh config
        // query after the launch.
        if (TextUtils.isEmpty(ConfigDataManager.getInstance().getSecurityManageH5Url())) {
            SdkInitHelper.queryConfig(remoteRepository);
        }
    }

    @Override
    public void enterDestroyAccount(BooleanCallback booleanCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1001334101")) {
            surgeon.surgeon$dispatch("-1001334101", new Object[]{this, booleanCallback});
            return;
        }
        if (booleanCallback != null) {
            if (!isLogin()) {
                booleanCallback.onError(BizErrorCodes.ERROR_USER_SESSION_NO_FOUND.getErrorKey(), BizErrorCodes.ERROR_USER_SESSION_NO_FOUND.getErrorMessage());
                return;
            }
            booleanCallback.onSuccess();
        }
        EnvironmentSettings.getInstance().currentInvoker = "native";
        Login.navByScene(env.app, "h5CancelSiteAccount");
    }

    @Override
    public void findUserProfile(IDataCallback<UserInfo> dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1675152474")) {
            surgeon.surgeon$dispatch("1675152474", new Object[]{this, dataCallback});
            return;
        }
        MLog.d(TAG, "invoke find user profile.");
        final IDataCallback<UserInfo> callback = dataCallback;
        remoteRepository.findUserProfile(BizDataManager.getInstance().getIeuMemberUid(),
                new HandlerDataCallback<UserInfo>().setDataCallback(env.outHandler, new IDataCallback<UserInfo>() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onData(UserInfo data) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1838499002")) {
                            surgeon.surgeon$dispatch("-1838499002", new Object[]{this, data});
                            return;
                        }
                        BizDataManager.getInstance().updateUserInfo(data);
                        if (callback != null) {
                            callback.onData(data);
                        }
                    }

                    @Override
                    public void onError(String errorKey, String errorMessage, Object... args) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1215753037")) {
                            surgeon.surgeon$dispatch("1215753037", new Object[]{this, errorKey, errorMessage, args});
                            return;
                        }
                        MLog.d(TAG, "find user profile error " + errorKey + " " + errorMessage);
                        if (callback != null) {
                            callback.onError(errorKey, errorMessage, args);
                        }
                    }
                }));
    }

    @Override
    public synchronized void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "451555504")) {
            surgeon.surgeon$dispatch("451555504", new Object[]{this});
            return;
        }
        if (initialized) {
            MLog.d(TAG, "member sdk is already initialized.");
            return;
        }
        initialized = true;
        startTime = System.currentTimeMillis();
        MemberLogBuilder.make("init_start").uploadNow();
        // Registered before the helpers below start, so an init-completed broadcast sent while
        // they run can reach the receiver.
        initHavanaBroadcast();
        // env.loginListener joins the listener list here; addLoginListener ignores it if it is
        // null.
        addLoginListener(env.loginListener);
        DependenciesInitHelper.init(initMtop, initUT, initOrange, initWindvane, ucsdkappkeySec, initTlog, env);
        SdkInitHelper.queryConfig(remoteRepository);
        HavanaInitHelper.init(env, this, remoteRepository);
        WebInitHelper.init(env, this);
        // Only assigned here; the NOTIFY_LOGOUT branch of onReceive later calls uninit on it.
        orangeInitHelper = new OrangeInitHelper(env);
        orangeInitHelper.init();
        MLog.d(TAG, "init member sdk end.");
        MLog.d(TAG, "环境信息 ***********：\r\n" + "  " + env.toString());
    }

    /**
     * Calls the server logout only when a member sid is stored. It passes no callback, so the
     * result is not awaited, and then ends the Login session. logout() logs and sets currentAction
     * before delegating here.
     */
    public void internalLogout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1926099449")) {
            surgeon.surgeon$dispatch("1926099449", new Object[]{this});
            return;
        }
        MLog.d(TAG, "logout() called");
        if (!TextUtils.isEmpty(BizDataManager.getInstance().getIeuMemberSid())) {
            remoteRepository.appLogout(BizDataManager.getInstance().getIeuMemberUid(), null);
        }
        startTime = System.currentTimeMillis();
        Login.logout();
    }

    @Override
    public boolean isLogin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1570803057")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1570803057", new Object[]{this})).booleanValue();
        }
        if (Env.getInstance().isJiaoyimao()) {
            return Login.checkSessionValid() && !BizDataManager.getInstance().isNeedVerifyId();
        }
        return Login.checkSessionValid() && BizDataManager.getInstance().getUserInfo() != null;
    }

    @Override
    public void login() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1426015103")) {
            surgeon.surgeon$dispatch("-1426015103", new Object[]{this});
            return;
        }
        MLog.d(TAG, "invoke login...");
        currentAction = "manual";
        MemberLogBuilder.make("login_start").put("a1", currentAction).put("a2", AppSigningHelper.getMD5(Env.getInstance().app, Env.getInstance().app.getPackageName())).put("a3", env.oneKeyLoginLicense).uploadNow();
        // Refreshed before the login starts; reportLoginAgreement later reads this license list
        // after an SMS or SIM login.
        Env.getInstance().refreshCacheLicenseList();
        Bundle bundle = new Bundle();
        startTime = System.currentTimeMillis();
        if (Env.getInstance().isPPGame()) {
            bundle.putString("pageLoginType", "pageOnekeyLogin");
            bundle.putBoolean("launchPassGuideFragment", true);
        } else if (Env.getInstance().isBiubiu() || Env.getInstance().isBibi()) {
            bundle.putBoolean("launchPassGuideFragment", true);
            if (EnvironmentSettings.getInstance().isError() || !env.isOnekeyPageShow) {
                bundle.putString("pageLoginType", "pageSmsLogin");
            } else {
                bundle.putString("pageLoginType", "pageOnekeyLogin");
            }
        } else {
            bundle.putString("pageLoginType", "pageSmsLogin");
        }
        Login.login(true, bundle);
    }

    @Override
    public void logout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1076293834")) {
            surgeon.surgeon$dispatch("-1076293834", new Object[]{this});
            return;
        }
        currentAction = "manual";
        MemberLogBuilder.make("logout_start").put("a1", currentAction).put("a2", env.bizId).uploadNow();
        internalLogout();
    }

    @Override
    public void onKickOff(String sid, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "942711924")) {
            surgeon.surgeon$dispatch("942711924", new Object[]{this, sid, message});
            return;
        }
        for (ILoginListener loginListener : loginListeners) {
            loginListener.onKickOff(message);
        }
        Login.logout();
        currentAction = "kick_off";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-424938305")) {
            surgeon.surgeon$dispatch("-424938305", new Object[]{this, context, intent});
            return;
        }
        if (intent == null) {
            MLog.w(TAG, "onReceive intent is empty.");
            return;
        }
        String action = intent.getAction();
        LoginAction loginAction;
        if (TextUtils.isEmpty(action)) {
            MLog.w(TAG, "onReceive action is empty.");
            return;
        }
        try {
            loginAction = LoginAction.valueOf(action);
        } catch (Throwable e) {
            MLog.w(TAG, "onReceive = " + e.getMessage());
            return;
        }
        MLog.d(TAG, "Recv loginAction = " + loginAction + " ");
        switch (loginAction) {
            case NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS:
                // a1 records which invoker opened the scene, and a3 and a4 record the Login user
                // and sid before they are cleared.
                MemberLogBuilder.make("action_h5_cancel_success").put("a1", EnvironmentSettings.getInstance().currentInvoker).put("a2", env.bizId).put("a3", Login.getUserId()).put("a4", Login.getSid()).put("msg", "NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS").uploadNow();
                for (ILoginListener loginListener : loginListeners) {
                    loginListener.onDestroyAccount();
                }
                // Calls logout() rather than internalLogout, so currentAction becomes "manual" and
                // a logout_start event is logged.
                logout();
                return;
            case WEB_ACTIVITY_CANCEL:
                MLog.d(TAG, "invoke event = " + loginAction);
                // a2 records whether a web listener was set; without one, the event is only
                // logged.
                MemberLogBuilder.make("web_activity_cancel").put("a1", Env.getInstance().bizId).put("a2", "" + (mWeblistener == null)).put("a3", Login.getUserId()).put("a4", Login.getSid()).success().uploadNow();
                if (mWeblistener != null) {
                    mWeblistener.onH5WebActivityClose();
                    return;
                }
                return;
            case NOTIFY_BIND_MOBILE_SUCCESS:
                MLog.d(TAG, "invoke event = " + loginAction);
                MemberLogBuilder.make("bind_mobile_end").put("a1", EnvironmentSettings.getInstance().currentInvoker).success().uploadNow();
                if (mWeblistener != null) {
                    mWeblistener.onH5BindMobileSuccess();
                    return;
                }
                return;
            case NOTIFY_CHANGE_MOBILE_SUCCESS:
                MLog.d(TAG, "invoke event = " + loginAction);
                MemberLogBuilder.make("change_mobile_end").put("a1", EnvironmentSettings.getInstance().currentInvoker).success().uploadNow();
                if (mWeblistener != null) {
                    mWeblistener.onH5ChangeMobileSuccess();
                    return;
                }
                return;
            case NOTIFY_LOGIN_SUCCESS:
                // The login method, such as "smsLogin", "simLogin" or "autoLogin". It may be null,
                // which the logs write as "null" through the + "" concatenation.
                final String extra = intent.getStringExtra("loginType");
                MemberLogBuilder.make("notify_login_success").put("duration", Long.toString(System.currentTimeMillis() - startTime)).put("a1", Login.getUserId()).put("a2", Login.getSid()).put("a3", Login.getExtJson()).put("a4", extra + "").success().uploadNow();
                MLog.d(TAG, "Login.getExtJson() is empty = " + TextUtils.isEmpty(Login.getExtJson()) + ", havanaSid is empty = " + TextUtils.isEmpty(Login.getSid()) + " loginType=" + extra);
                // Only SMS or SIM logins on Jiaoyimao or Biubiu report the license list, using the
                // member uid stored at this point.
                if (("smsLogin".equals(extra) || "simLogin".equals(extra)) && (Env.getInstance().isJiaoyimao() || Env.getInstance().isBiubiu())) {
                    remoteRepository.reportLoginAgreement(BizDataManager.getInstance().getIeuMemberUid(), Env.getInstance().getLicenseList());
                }
                // An empty ext JSON counts as a failed login with USER_SESSION_NO_FOUND. The
                // session is ended and currentAction reset to "auto".
                if (TextUtils.isEmpty(Login.getExtJson())) {
                    MLog.d(TAG, "ext json is null.");
                    MemberLogBuilder.make("login_end").put("duration", Long.toString(System.currentTimeMillis() - startTime)
                            ).put("a1", Boolean.toString(TextUtils.equals(currentAction, "auto"))).put("a3", extra + "")
                            .put("code", "USER_SESSION_NO_FOUND").put("msg", "Login.getExtJson() is null").failure().uploadNow();
                    for (ILoginListener loginListener : loginListeners) {
                        loginListener.onLoginFail("USER_SESSION_NO_FOUND");
                    }
                    Login.logout();
                    this.currentAction = "auto";
                    return;
                }
                // A silent login while the verify flag is still set means an earlier verification
                // did not succeed. The flag is cleared, the verify-logout flag is set so the
                // NOTIFY_LOGOUT branch skips onLogout, and listeners get USER_VERIFY_ID_FAILED.
                // Any non-auto login clears both flags instead.
                if ("autoLogin".equals(extra)) {
                    if (BizDataManager.getInstance().isNeedVerifyId()) {
                        BizDataManager.getInstance().clearIsVerifyIdFlag();
                        BizDataManager.getInstance().saveVerifyLogoutFlag(true);
                        logout();
                        for (ILoginListener listener : loginListeners) {
                            listener.onLoginFail("USER_VERIFY_ID_FAILED");
                        }
                        return;
                    }
                } else {
                    BizDataManager.getInstance().clearIsVerifyIdFlag();
                    BizDataManager.getInstance().clearVerifyLogoutFlag();
                }
                final JSONObject jsonObject = JSON.parseObject(Login.getExtJson());
                JSONObject bizExt = jsonObject.getJSONObject("bizExt");
                String verifyUrl = bizExt.getString("security_auth_url");
                String isUpdateToPassport = bizExt.getString("has_upgrade_to_passport");
                // A missing or empty has_upgrade_to_passport is reported to listeners as "0".
                if (TextUtils.isEmpty(isUpdateToPassport)) {
                    isUpdateToPassport = "0";
                }
                // Copied to a final variable because the anonymous result listener below reads it.
                final String finalHasUpgradeToPassport = isUpdateToPassport;
                a_2.a(TAG + " hasUpgradeToPassport = " + isUpdateToPassport);
                // With no verify URL, the login completes at once without the web step.
                if (StringUtils.isEmpty(verifyUrl)) {
                    MLog.d(TAG, "verify url is null, login success ");
                    loginSuccess(extra, jsonObject, isUpdateToPassport);
                    return;
                }
                // The account must pass identity verification in a web page before login completes.
                BizDataManager.getInstance().saveIsVerifyIdFlag(true);
                MLog.e(TAG, "verify url = " + verifyUrl);
                MemberLogBuilder.makeTech("vitual_moblie_safety_start")
                        .put("result", "y")
                        .put("a3", Login.getUserId())
                        .put("a4", Login.getSid())
                        .put("a5", Login.getExtJson())
                        .put("a6", extra + "").success().uploadNow();
                // Opens MemberWebFragment on the verify URL with key_from "from_verify_id". The
                // flow continues in onResult when the fragment returns.
                GundamxFramework.getInstance().getEnvironment().startFragmentForResult("cn.selberix.ieu.member.ui.MemberWebFragment",
                        new BundleBuilder().putString(DiabloUCWebViewFragment.URL, verifyUrl)
                                .putString("key_from", "from_verify_id").create(), new IResultListener() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            public void onResult(Bundle bundle) {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "-897645571")) {
                                    surgeon.surgeon$dispatch("-897645571", new Object[]{this, bundle});
                                    return;
                                }
                                int verifyId;
                                int verifyIdType;
                                // A null bundle is treated as a failed verification: result 2 with
                                // type 0.
                                if (bundle == null) {
                                    verifyId = 2;
                                    verifyIdType = 0;
                                } else {
                                    verifyIdType = bundle.getInt("key_verify_id_type");
                                    verifyId = bundle.getInt("key_verify_id_result");
                                }
                                MLog.e(TAG, "verify id type = " + verifyIdType + ". verify id result = " + verifyId + ". ");
                                String result = "";
                                int tmpVerifyIdType = verifyIdType;
                                // Result 1 completes the login, 2 reports ERROR_VERIFY_ID_ERROR's
                                // code as a failure, and 3 reports a cancel with Env's
                                // currentAction and logs type 0 in a1 while a7 keeps the received
                                // type. Any other value notifies nobody and logs an empty result.
                                // Only case 1 clears the verify flag, so after any other result
                                // the next silent login becomes USER_VERIFY_ID_FAILED.
                                switch (verifyId) {
                                    case 1:
                                        result = "y";
                                        BizDataManager.getInstance().clearIsVerifyIdFlag();
                                        loginSuccess(extra, jsonObject, finalHasUpgradeToPassport);
                                        break;
                                    case 2:
                                        result = "n";
                                        for (ILoginListener loginListener : loginListeners) {
                                            loginListener.onLoginFail(BizErrorCodes.ERROR_VERIFY_ID_ERROR.getErrorCode());
                                        }
                                        break;
                                    case 3:
                                        result = "n";
                                        tmpVerifyIdType = 0;
                                        for (ILoginListener loginListener1 : loginListeners) {
                                            loginListener1.onLoginCancel(Env.getInstance().currentAction);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                MemberLogBuilder.makeTech("vitual_moblie_safety_end").put("result", result)
                                        .put("a1", Integer.valueOf(tmpVerifyIdType))
                                        .put("a2", Integer.valueOf(verifyId))
                                        .put("a3", Login.getUserId())
                                        .put("a4", Login.getSid())
                                        .put("a5", Login.getExtJson())
                                        .put("a6", extra + "").put("a7", Integer.valueOf(verifyIdType)).success().uploadNow();
                            }
                        });
                return;
            case NOTIFY_LOGIN_FAILED:
                // A missing errorCode extra gives 0, so listeners receive the string "0".
                int errorCode = intent.getIntExtra("errorCode", 0);
                String loginType = intent.getStringExtra("loginType");
                MemberLogBuilder.make("login_end").put("duration", Long.toString(System.currentTimeMillis() - startTime)
                        ).put("code", errorCode + "").put("a1", TextUtils.equals(currentAction, "auto") + "")
                        .put("a3", loginType + "").put("msg", "NOTIFY_LOGIN_FAILED").failure().uploadNow();
                for (ILoginListener loginListener : loginListeners) {
                    loginListener.onLoginFail(errorCode + "");
                }
                return;
            case NOTIFY_LOGOUT:
                // Tears down per-session state: the push channel and member sid, the Orange helper
                // and the init receiver. It then decides whether listeners hear of the logout.
                int logoutType = intent.getIntExtra("logoutType", 0);
                MemberLogBuilder.make("logout_end").put("a1", "NOTIFY_LOGOUT").put("a2", currentAction).put("a3", env.bizId).put("a4", Integer.valueOf(logoutType)).put("duration", Long.toString(System.currentTimeMillis() - startTime)).uploadNow();
                closePush();
                try {
                    // Inside a try that catches Throwable, so a null orangeInitHelper (when init
                    // never ran) or a failing unregister is logged and the listener step still
                    // runs.
                    orangeInitHelper.uninit();
                    if (mInitChangedReceiver != null) {
                        LocalBroadcastManager.getInstance(env.app).unregisterReceiver(mInitChangedReceiver);
                        mInitChangedReceiver = null;
                    }
                } catch (Throwable e) {
                    MLog.e(TAG, e);
                }
                // This flag is set by the verify branch of NOTIFY_LOGIN_SUCCESS. That logout is
                // consumed silently by clearing the flag, because those listeners already got
                // onLoginFail.
                if (BizDataManager.getInstance().isVerifyLogout()) {
                    BizDataManager.getInstance().clearVerifyLogoutFlag();
                    return;
                } else {
                    for (ILoginListener loginListener : loginListeners) {
                        loginListener.onLogout();
                    }
                    return;
                }
            case NOTIFY_USER_LOGIN:
                MemberLogBuilder.make("login_click").put("duration", Long.toString(System.currentTimeMillis() - startTime)).success().uploadNow();
                return;
            case NOTIFY_LOGIN_CANCEL:
                // A cancel logs code "2", and listeners get Env's currentAction, not this class's
                // field.
                MemberLogBuilder.make("login_end").put("a1", TextUtils.equals(currentAction, "auto") + "").put("code", "2").put("msg", "NOTIFY_LOGIN_CANCEL").put("duration", Long.toString(System.currentTimeMillis() - startTime)).failure().uploadNow();
                for (ILoginListener loginListener : loginListeners) {
                    loginListener.onLoginCancel(Env.getInstance().currentAction);
                }
                return;
            default:
                // Any other LoginAction constant is only logged, by name.
                MemberLogBuilder.make("action_intent_other").put("a1", loginAction.toString()).put("a2", env.bizId).put("a3", Login.getUserId()).put("a4", Login.getSid()).uploadNow();
                return;
        }
    }

    @Override
    public void onUnbind(String bizValue, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "601322655")) {
            surgeon.surgeon$dispatch("601322655", new Object[]{this, bizValue, message});
            return;
        }
        for (ILoginListener loginListener : loginListeners) {
            loginListener.onUnbind(bizValue, message);
        }
    }

    @Override
    public void openSNSAuthManagePage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-726290816")) {
            surgeon.surgeon$dispatch("-726290816", new Object[]{this});
            return;
        }
        MLog.d(TAG, "open SNS AuthManage Page.");
        SNSBind.openAuthManagerPage();
    }

    @Override
    public void removeLoginListener(ILoginListener loginListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1488941819")) {
            surgeon.surgeon$dispatch("-1488941819", new Object[]{this, loginListener});
            return;
        }
        HandlerLoginListener handlerLoginListener = map.remove(loginListener);
        if (handlerLoginListener != null) {
            loginListeners.remove(handlerLoginListener);
        }
    }

    @Override
    public boolean checkSessionValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1588983264")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1588983264", new Object[]{this})).booleanValue();
        }
        return Login.checkSessionValid();
    }


    @Override
    public void findRealName(IDataCallback<RealNameInfo> dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-252547679")) {
            surgeon.surgeon$dispatch("-252547679", new Object[]{this, dataCallback});
            return;
        }
        remoteRepository.findRealName(BizDataManager.getInstance().getIeuMemberUid(), new HandlerDataCallback<RealNameInfo>().setDataCallback(env.outHandler, dataCallback));
    }

    @Override
    public void findRealPerson(IDataCallback<RealPersonInfo> dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1315851755")) {
            surgeon.surgeon$dispatch("1315851755", new Object[]{this, dataCallback});
            return;
        }
        remoteRepository.findRealPerson(BizDataManager.getInstance().getIeuMemberUid(), new HandlerDataCallback<RealPersonInfo>().setDataCallback(env.outHandler, dataCallback));
    }

    @Override
    public String getBizSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1222997767")) {
            return (String) surgeon.surgeon$dispatch("1222997767", new Object[]{this});
        }
        return BizDataManager.getInstance().getIeuMemberSid();
    }

    @Override
    public int getGender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2141669146")) {
            return ((Integer) surgeon.surgeon$dispatch("-2141669146", new Object[]{this})).intValue();
        }
        return BizDataManager.getInstance().getGender();
    }

    @Override
    public String getNickName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1388796646")) {
            return (String) surgeon.surgeon$dispatch("-1388796646", new Object[]{this});
        }
        return BizDataManager.getInstance().getNickName();
    }

    @Override
    public String getSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2100837688")) {
            return (String) surgeon.surgeon$dispatch("2100837688", new Object[]{this});
        }
        return Login.getSid();
    }

    @Override
    public String getUserPicUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-269303172")) {
            return (String) surgeon.surgeon$dispatch("-269303172", new Object[]{this});
        }
        return BizDataManager.getInstance().getAvatar();
    }

    @Override
    public String getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1151159490")) {
            return (String) surgeon.surgeon$dispatch("1151159490", new Object[]{this});
        }
        // A fixed string returned whenever the call is not dispatched to the surgeon hook.
        return "1.1.0";
    }

    @Override
    public void setContentString(String contentType, String content) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1908071084")) {
            surgeon.surgeon$dispatch("1908071084", new Object[]{this, contentType, content});
            return;
        }
        // Stores nothing here; the pair goes straight to Env.
        Env.getInstance().setContentString(contentType, content);
    }

    @Override
    public void updateAvatar(String avatar, IntegerCallback dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1565316684")) {
            surgeon.surgeon$dispatch("1565316684", new Object[]{this, avatar, dataCallback});
            return;
        }
        // Updates the avatar for the stored member uid. HandlerIntegerCallback is set up through
        // its setBooleanCallback method, with env.outHandler.
        remoteRepository.updateAvatar(BizDataManager.getInstance().getIeuMemberUid(), avatar, new HandlerIntegerCallback().setBooleanCallback(env.outHandler, dataCallback));
    }

    @Override
    public void updateNick(String nickName, IntegerCallback dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "277865814")) {
            surgeon.surgeon$dispatch("277865814", new Object[]{this, nickName, dataCallback});
            return;
        }
        // Same pattern as updateAvatar, for the nickname.
        remoteRepository.updateNick(BizDataManager.getInstance().getIeuMemberUid(), nickName, new HandlerIntegerCallback().setBooleanCallback(env.outHandler, dataCallback));
    }

    @Override
    public void updateUserGender(int gender, BooleanCallback booleanCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-653741550")) {
            surgeon.surgeon$dispatch("-653741550", new Object[]{this, Integer.valueOf(gender), booleanCallback});
            return;
        }
        // Same pattern with a HandlerBooleanCallback, for the gender value.
        remoteRepository.updateUserGender(BizDataManager.getInstance().getIeuMemberUid(), gender, new HandlerBooleanCallback().setBooleanCallback(env.outHandler, booleanCallback));
    }

    @Override
    public void updateUserInfo(String nickName, int gender, String avatar, IntegerCallback dataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-973024081")) {
            surgeon.surgeon$dispatch("-973024081", new Object[]{this, nickName, Integer.valueOf(gender), avatar, dataCallback});
            return;
        }
        // Sends nickname, gender and avatar in one request for the stored member uid, with the
        // same callback wrapping as updateAvatar.
        remoteRepository.updateUserInfo(BizDataManager.getInstance().getIeuMemberUid(), nickName, gender, avatar, new HandlerIntegerCallback().setBooleanCallback(env.outHandler, dataCallback));
    }

    /**
     * An inner, non-static class so it can read the outer startTime and loginListeners. Its
     * init_end duration counts from the startTime reset in init(), and then each listener gets
     * onInitCompleted.
     */
    public class InitChangedReceiver extends BroadcastReceiver {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onReceive(Context context, Intent intent) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-66161136")) {
                surgeon.surgeon$dispatch("-66161136", new Object[]{this, context, intent});
                return;
            }
            MLog.d(TAG, "init member sdk completed.");
            MemberLogBuilder.make("init_end").put("duration", Long.toString(System.currentTimeMillis() - startTime)).uploadNow();
            for (ILoginListener loginListener : loginListeners) {
                loginListener.onInitCompleted();
            }
        }

        /**
         * Package-private; only initHavanaBroadcast creates it.
         */
        InitChangedReceiver() {}
    }
}
