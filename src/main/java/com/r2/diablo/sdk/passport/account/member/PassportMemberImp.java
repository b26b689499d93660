/*
 * Implements the member-facing passport interface as a facade over four service objects taken once
 * at construction, most of all the main login service. Login entry points choose between a silent
 * auto-login and login UI: a bottom sheet on the top FragmentActivity when one exists, or
 * navigation to the main login page otherwise. initialize wires the bridge handler, the shared
 * listener list, the config fetch, one-key login and activity lifecycle callbacks, then marks the
 * instance initialized. Page-opening methods route through PassportEntry and turn each result
 * bundle into calls on the caller's callback. Login listeners live in one static copy-on-write
 * list that is handed to the notify service.
 */
package com.r2.diablo.sdk.passport.account.member;

import passport.PassportTrack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.arch.library.base.util.ToastUtils;
import com.r2.diablo.passport_stat.local.PassportStatLogger;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppInitConfigRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.member.biometric.PassportBiometricFragment;
import com.r2.diablo.sdk.passport.account.member.bridge.MemberBridgeHandler;
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch;
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService;
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService;
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService;
import com.r2.diablo.sdk.passport.account.member.ui.LoginGuideFloatViewKt;
import com.r2.diablo.sdk.passport.account.member.ui.LogoutDialogFragment;
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment;
import com.r2.diablo.sdk.passport.account.member.ui.SwitchAccountFragment;
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig;
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.PassportAccountPage;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoginInfo;
import com.r2.diablo.sdk.unified_account.export.entity.SilenceLoinTicket;
import com.r2.diablo.sdk.unified_account.export.entity.ThirdPartyStatus;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

import biometric.BiometricSupport;
import biometric.SafeExt;

import app.GlobalContext;
import containerconfig.ContainerConfig;
import passport.support.DtoConverterKt;
import logging.AppLog;
import app.login.DomainKt;
import component.OauthServiceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Apart from isInit, holds no login state of its own: each query reads through to the services at
 * call time, so answers follow their current state rather than a snapshot taken here.
 */
public class PassportMemberImp implements PassportMemberInterface {
    /**
     * Log tag used by the real-name queries.
     */
    private static final String TAG = "MemberInterfaceImp";

    /**
     * Each of these four is fetched once in the constructor from its Companion accessor. logout,
     * getSid and refreshOrange call the same accessors directly instead of using the field.
     */
    private final MainLoginService mainLoginService;
    private final MobileAuthService mobileAuthService;
    private final AccountConfigFetch accountConfigFetch;
    private final MemberNotifyService memberNotifyService;
    /**
     * Written only at the end of initialize, after the try/catch. It therefore becomes true even
     * when one of the init steps threw. isInit() reads it.
     */
    private boolean isInit;

    /**
     * Created eagerly when the class loads; getInstance returns it.
     */
    private static final PassportMemberImp sInstance = new PassportMemberImp();

    public static final int DEFAULT_MODE = 0;

    /**
     * Static, so listeners added through any instance share one list, and that list is what
     * initialize passes to the notify service. Copy-on-write lets the list be iterated while
     * listeners are added or removed, without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();

    /**
     * Only fetches the service objects. No Android work happens until initialize runs.
     */
    public PassportMemberImp() {
        isInit = false;
        mainLoginService = MainLoginService.Companion.getInstance();
        mobileAuthService = MobileAuthService.Companion.getInstance();
        accountConfigFetch = AccountConfigFetch.Companion.getInstance();
        memberNotifyService = MemberNotifyService.Companion.getInstance();
    }

    @Override
    public void loginBottomSheet(String sceneType, @DrawableRes int subTitleIconResId, String subtitle, boolean showBottomSheet) {
        if (showBottomSheet) {
            // Forced re-login: the current session is cleared before any UI appears, with no extra
            // argument and no callback.
            mainLoginService.logout(true, null, null);
        }
        if (isLogin() && !showBottomSheet) {
            autoLogin();
        } else {
            PassportStatLogger.buildLog("login_start", "", "", true, "").commitAsync();
            boolean showLoginBottomSheet = false;
            Activity activity = mainLoginService.getTopActivity();
            if (activity instanceof FragmentActivity) {
                // The icon and subtitle reach only the bottom sheet. The page fallback below
                // carries just the scene type.
                LoginGuideFloatViewKt.showBottomSheetLogin(((FragmentActivity) activity).getSupportFragmentManager(), sceneType, subTitleIconResId, subtitle);
                showLoginBottomSheet = true;
            }
            // Reached when the top activity is null or is not a FragmentActivity.
            if (!showLoginBottomSheet) {
                Bundle bundle = new Bundle();
                bundle.putString("scene_type", sceneType);
                bundle.putInt("passport_launcherMode", 2);
                PassportEntry.navigation(MainLoginFragment.class, bundle);
            }
        }
    }

    @Override
    public void login(boolean useOldTicket, boolean showBottomSheet, String sceneType, boolean showLoginBottomSheet) {
        if (showBottomSheet) {
            mainLoginService.logout(true, null, null);
        }
        if (isLogin() && !useOldTicket) {
            autoLogin();
        } else {
            PassportStatLogger.buildLog("login_start", "", "", true, "").commitAsync();
            // Set to true only after the bottom sheet has been shown. While it stays false, the
            // flow goes to the page fallback below.
            boolean showThirdPartyLogin = false;
            if (showLoginBottomSheet) {
                Activity activity = mainLoginService.getTopActivity();
                if (activity instanceof FragmentActivity) {
                    LoginGuideFloatViewKt.showBottomSheetLogin(((FragmentActivity) activity).getSupportFragmentManager(), sceneType, 0, "");
                    showThirdPartyLogin = true;
                }
            }
            if (!showThirdPartyLogin) {
                Bundle bundle = new Bundle();
                bundle.putString("scene_type", sceneType);
                bundle.putBoolean("need_re_login", useOldTicket);
                bundle.putInt("passport_launcherMode", 2);
                PassportEntry.navigation(MainLoginFragment.class, bundle);
            }
        }
    }

    @Override
    public void autoLogin() {
        if (mainLoginService.isInConnectLogin()) {
            //关联登录的时候不需要再进行自动登录
            return;
        }

        // The old-session check comes before isLogin, so it wins even when a current session also
        // exists.
        if (mainLoginService.isOldNeedAutoLogin()) {
            PassportStatLogger.buildLog("login_start", "", "", true, "").commitAsync();
            mainLoginService.autoLoginByOld();
        } else if (isLogin()) {
            PassportStatLogger.buildLog("login_start", "", "", true, "").commitAsync();
            // The delay is read from the service on each call and passed through unchanged.
            int t = mainLoginService.getDelayTime();
            mainLoginService.autoLogin(t);
        }
    }

    @Override
    public boolean initialize(Context context, JSONObject config) {
        AppLog.info("PassportAccountManager PassportMemberImp init:" + SystemClock.uptimeMillis());
        // Runs before the try block, so a failure in a later step does not undo these
        // registrations.
        PassportAbility.getInstance().registerBridgeHandler(new MemberBridgeHandler());
        PassportAbility.getInstance().setInnerMemberInterface(new PassportInnerMemberImp());

        memberNotifyService.init(loginListeners);
        // 同步初始化配置时, 初始化完成的通知由一键登录初始化的回调发出
        IContainerAdapter containerAdapter = PassportEntry.getContainerAdapter();
        boolean isSyncInitConfig = false;
        if (containerAdapter != null) {
            LoginOpenConfig loginOpenConfig = containerAdapter.getLoginOpenConfig();
            // A null adapter or a null open config both count as asynchronous.
            isSyncInitConfig = loginOpenConfig != null && loginOpenConfig.getSyncInitConfig();
        }

        try {
            // Stays null in the asynchronous case, so one-key init receives no completion
            // callback.
            Function0<Unit> callback = null;
            if (isSyncInitConfig) {
                callback = () -> {
                    memberNotifyService.onInitCompleted();
                    return Unit.INSTANCE;
                };
            }

            mainLoginService.initQuery();
            //初始化账号配置信息
            accountConfigFetch.initConfigAsync();
            //初始化一键登录
            mobileAuthService.initOneKeyLogin(context, callback);

            // Registered on the Application, so the service sees lifecycle events from every
            // activity of the app, not only from passport pages.
            GlobalContext.getInstance().getApplication().registerActivityLifecycleCallbacks(mainLoginService.getPassportActivityLifecycleCallbacks());

            // When no step throws, exactly one completion notice is sent: either here or from the
            // one-key callback, never both.
            if (!isSyncInitConfig) {
                memberNotifyService.onInitCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("PassportAccountManager PassportMemberImp end:" + SystemClock.uptimeMillis());

        // Stays outside the try block, so init is reported as done even after a swallowed
        // exception.
        isInit = true;
        return true;
    }

    @Override
    public void refreshOrange() {
        AppLog.info("MemberInterfaceImp refreshOrange");
        AccountConfigFetch.Companion.getInstance().refreshAccountConfig();
    }

    @Override
    public void addLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }
        loginListeners.add(0, listener);
    }

    @Override
    public void removeLoginListener(ILoginListener listener) {
        if (listener == null) {
            return;
        }
        loginListeners.remove(listener);
    }

    @Override
    public void logoutForConnect(Function1<Boolean, Unit> callback) {
        MainLoginService.Companion.getInstance().logout(true, null, callback);
    }

    @Override
    public void logout(Boolean isInner, @Nullable Function1<Boolean, Unit> callback) {
        if (!isLogin()) {
            return;
        }
        if (!isInner) {
            // The wrapper null-checks callback, so the service always receives a non-null
            // function.
            MainLoginService.Companion.getInstance().logout(true, null, logout -> {
                if (callback != null) {
                    callback.invoke(logout);
                }
                return Unit.INSTANCE;
            });
        } else {
            // 退出前确认
            FragmentActivity fragmentActivity = null;
            // If the current activity is not a FragmentActivity, the cast throws a
            // ClassCastException. The catch then leaves the variable null, and no dialog is shown.
            try {
                fragmentActivity =
                    (FragmentActivity) GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
            } catch (
                Exception e) {
                // no dialog without a current activity
            }
            if (fragmentActivity != null) {
                LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
                logoutDialogFragment.setLogoutCallback(callback);
                // "logout" is the fragment tag in the activity's support fragment manager.
                logoutDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "logout");
            }
        }
    }

    @Override
    public long getCurrentUcid() {
        return mainLoginService.getUcid();
    }

    @Override
    public boolean isLogin() {
        return mainLoginService.isLogin();
    }

    @Override
    public boolean isLogging() {
        return mainLoginService.isLoggingNow();
    }

    @Override
    public boolean checkLoginType(LoginType loginType) {
        switch (loginType) {
            case MOBILE_AUTH:
                // 一键登录
                return AccountConfigFetch.Companion.getInstance().isShowOneKeyLogin();
            case SWITCH_LOGIN:
                return true;
            case PHONE_SMS:
                return true;
            case PHONE_PASSWORD:
                return true;
            case THIRD_PARTY_ALIPAY:
                //支付宝登录
                return AccountConfigFetch.Companion.getInstance().isShowAlipayLogin();
            case THIRD_PARTY_TAOBAO:
                //淘宝登录
                return AccountConfigFetch.Companion.getInstance().isShowTaobaoLogin();
            case AUTO_LOGIN:
                return true;
            default:
                return false;
        }
    }

    @Override
    @Deprecated
    public boolean isSwitching() {
        return false;
    }

    @Override
    public void switchAccount(@Nullable ILoginCallback loginCb) {
        PassportStatLogger.buildLog(
                "login_start",
                "",
                "",
                true,
                "",
                "").commitAsync();
        Bundle bundle = new Bundle();
        PassportEntry.navigation(SwitchAccountFragment.class, bundle, new IResultListener.ResultCallback() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                // A result without the page's userInfo is reported as a switch failure with code -1.
                QueryUserInfo queryUserInfo = bundle == null ? null : (QueryUserInfo) bundle.getSerializable("userInfo");
                if (queryUserInfo == null) {
                    if (loginCb != null) {
                        loginCb.onLoginFailed("切换账号失败", -1);
                    }
                } else {
                    if (loginCb != null) {
                        loginCb.onLoginSuccess(queryUserInfo);
                    }
                }
            }
        });
    }

    @Override
    public void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, boolean isAgree) {
        Bundle bundle = new Bundle();
        bundle.putString("oauthPlatform", oauthPlatformConfig.getPlatform());
        bundle.putBoolean("isAgree", isAgree);
        PassportEntry.navigation(MainLoginFragment.class, bundle);
    }

    @Override
    public void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, PassportOauthInterface.ThirdPartyLoginListener callBack, String oauthCode) {
        mainLoginService.thirdPartyLogin(oauthPlatformConfig, callBack, oauthCode);
    }

    @Override
    public ThirdPartyStatus isSupportThirdParty(PassportOauthInterface.OauthPlatformConfig oauthPlatformConfig, Context context) {
        ContainerConfig.EnvConfig envConfig;
        // Any exception while reading the config, including a NullPointerException from a null
        // container config, yields NOT_SUPPORT instead of propagating.
        try {
            envConfig = PassportEntry.getContainerConfig().getEnvConfig();
        } catch (Exception e) {
            return ThirdPartyStatus.NOT_SUPPORT;
        }
        PassportOauthInterface oauthInterface = OauthServiceHolder.getOauthService();
        if (oauthInterface == null) {
            return ThirdPartyStatus.NOT_INSTALL;
        }
        String isSupport = oauthInterface.isSupportThirdParty(oauthPlatformConfig.getPlatform(), context, envConfig);
        return ThirdPartyStatus.getStatusFormValue(isSupport);
    }

    @Override
    public boolean openQrCodeLoginPage(String url, BooleanCallback callback) {
        List<String> memberDomains = AccountConfigFetch.Companion.getInstance().getMemberDomain();
        if (memberDomains == null) {
            // This case reports code URL_IS_NULL with "0" in the third field, while the other two
            // tracks leave that field empty.
            PassportTrack.build("qrcode", "scan", "0",
                            "URL_IS_NULL", "url is null", "", true, "", "", true)
                    .add("open_url", url)
                    .add("open_success", false)
                    .commitToCustom();
            return false;
        }
        if (!DomainKt.isMemberDomain(memberDomains, url)) {
            PassportTrack.build("qrcode", "scan", "",
                            "NOT_MEMBER_DOMAIN", "not member domain", "", true, "", "", true)
                    .add("open_url", url)
                    .add("open_success", false)
                    .commitToCustom();
            return false;
        }
        // The success track is committed before routing, so it is recorded even if the routed page
        // never returns.
        PassportTrack.build("qrcode", "scan", "", "",
                        "", "", true, "", "", true)
                .add("open_url", url)
                .add("open_success", true)
                .commitToCustom();
        Bundle bundle = new Bundle();
        // The same three flags that openForgetPasswordPage sets for its routed page.
        bundle.putBoolean("transparent", true);
        bundle.putBoolean("fullscreen", true);
        bundle.putBoolean("isNeedLoading", true);
        PassportEntry.routerUrl(url, bundle, new IResultListener.ResultCallback() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        return true;
    }

    @Override
    public void getForgetPasswordPageUrl(IDataCallback<String> callback) {
        AppInitConfigRespDTO appConfig = mainLoginService.getAppInitConfig();
        if (appConfig == null) {
            if (callback != null) {
                callback.onError("FAILED_APP_CONFIG_IS_NULL", "appConfig is null");
            }
            return;
        }
        String forgetPasswordUrl = appConfig.getForgetPasswordUrl();
        callback.onData(forgetPasswordUrl);
    }

    @Override
    public void openForgetPasswordPage(BooleanCallback callback, BooleanCallback closeCallback) {
        AppInitConfigRespDTO appConfig = mainLoginService.getAppInitConfig();
        if (appConfig == null) {
            if (callback != null) {
                callback.onError("FAILED_APP_CONFIG_IS_NULL", "appConfig is null");
            }
            return;
        }
        String forgetPasswordUrl = appConfig.getForgetPasswordUrl();
        Bundle bundle = new Bundle();
        bundle.putBoolean("transparent", true);
        bundle.putBoolean("fullscreen", true);
        bundle.putBoolean("isNeedLoading", true);
        PassportEntry.routerUrl(forgetPasswordUrl, bundle, new IResultListener.ResultCallback() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (closeCallback != null) {
                    closeCallback.onSuccess();
                }
            }
        });
        if (callback != null) {
            callback.onData(true);
        }
    }

    @Override
    public String getSidOrOld() {
        if (isOldLogin() && MainLoginService.Companion.getInstance().isAutoLoggingNow()) {
            return MainLoginService.Companion.getInstance().getOldLoginSid();
        }
        return getBizSid();
    }

    @Override
    public String getUserPicUrl() {
        UserBasicInfo basicInfo = mainLoginService.getUserBasicInfo();
        if (basicInfo != null) {
            return basicInfo.getAvatar();
        }
        return "";
    }

    @Override
    public void updateAvatar(String imgUrl, IntegerCallback callback) {
        // Results, including failures, arrive only through the IntegerCallback the service is
        // given.
        mainLoginService.updateAvatar(imgUrl, callback);
    }

    @Override
    public void randomAvatar(IDataCallback<String> callback) {
        // The service picks a random avatar and returns its URL through the callback.
        mainLoginService.randomUserAvatar(callback);
    }

    @Override
    public void allUserAvatar(IDataCallback<List<String>> callback) {
        mainLoginService.loadAllUserAvatar(callback);
    }

    @Override
    public void updateNick(String nick, IntegerCallback callback) {
        mainLoginService.updateNickName(nick, callback);
    }

    @Override
    public String getNickName() {
        UserBasicInfo basicInfo = mainLoginService.getUserBasicInfo();
        if (basicInfo != null) {
            return basicInfo.getNickName();
        }
        return "";
    }

    @Override
    @Deprecated
    public void updateUserInfo(String nickName, int gender, String avatarUrl, IntegerCallback callback) {

    }

    @Override
    @Deprecated
    public void updateUserGender(int gender, BooleanCallback callback) {

    }

    @Override
    @Deprecated
    public int getGender() {
        return 0;
    }

    @Override
    public void findUserProfile(String userId, IDataCallback<QueryUserInfo> callback) {
        mainLoginService.queryUserBasicInfo(userId, "", new IDataCallback<QueryUserInfo>() {
            @Override
            public void onError(String code, String errorMsg, Object... args) {
                callback.onError(code, errorMsg, args);
            }

            @Override
            public void onData(QueryUserInfo data) {
                // A null result becomes the error DATA_IS_NULL.
                if (data != null) {
                    callback.onData(data);
                } else {
                    callback.onError("DATA_IS_NULL","data is null.");
                }
            }
        });
    }

    @Override
    public void autoLoginByCode(String code, String extra, SafeExt safeExt) {
        mainLoginService.autoLoginByCode(code, extra, safeExt);
    }

    @Override
    public void saveLoginTicket(JSONObject loginTicket) {
        mainLoginService.saveLoginTicketJson(loginTicket);
    }

    @Override
    public void saveUserProfileCache(JSONObject userProfile) {

    }

    @Override
    @Deprecated
    public void setContentString(String key, String value) {
        // 不实现，保持接口
    }

    @Override
    @Deprecated
    public void showPage(Context context, JSONObject jsonObject, IAccountPageCallback viewCallback) {
        PassportAccountPage passportAccountPage = PassportAccountPage.fromJsonObj(jsonObject);
        String pageId = passportAccountPage.getPageId();
        if (pageId == null) {
            return;
        }

        switch (pageId) {
            case "p_switch_account":
                // The QueryUserInfo from the switch is not passed on; viewCallback only learns
                // that the page succeeded.
                switchAccount(new ILoginCallback() {
                    @Override
                    public void onLoginSuccess(QueryUserInfo queryUserInfo) {
                        if (viewCallback != null) {
                            viewCallback.onViewResultSuccess(passportAccountPage);
                        }
                    }

                    @Override
                    public void onLoginFailed(String msg, int errorCode) {
                        if (viewCallback != null) {
                            viewCallback.onViewResultFailed(passportAccountPage, errorCode, msg);
                        }
                    }
                });
                break;
            case "p_account_center":
                enterAccountSafe(new BooleanCallback() {
                    @Override
                    public void onSuccess() {
                        if (viewCallback != null) {
                            viewCallback.onViewResultSuccess(passportAccountPage);
                        }
                    }

                    @Override
                    public void onError(String code, String errorMsg, Object... args) {
                        if (viewCallback != null) {
                            // The security callback gives codes as strings. A numeric code such as
                            // "1002" becomes 1002, so the int-based page callback still receives
                            // it.
                            int errorCode = -1;
                            try {
                                errorCode = Integer.parseInt(code);
                            } catch (NumberFormatException e) {
                                // errorCode stays -1 when the code is not numeric
                            }
                            viewCallback.onViewResultFailed(passportAccountPage, errorCode, errorMsg);
                        }
                    }
                });
                break;
            case "p_bd_phone":
                // Both binding and changing a mobile count as success for this page. Closing the
                // web page counts as cancel.
                bindPhone(new IWebListener() {
                    @Override
                    public void onH5BindMobileSuccess() {
                        if (viewCallback != null) {
                            viewCallback.onViewResultSuccess(passportAccountPage);
                        }
                    }

                    @Override
                    public void onH5ChangeMobileSuccess() {
                        if (viewCallback != null) {
                            viewCallback.onViewResultSuccess(passportAccountPage);
                        }
                    }

                    @Override
                    public void onH5WebActivityClose() {
                        if (viewCallback != null) {
                            viewCallback.onViewResultCancel(passportAccountPage);
                        }
                    }
                });
                break;
            case "p_login_main":
                // viewCallback is not called for this page.
                login();
                break;

            case "p_verify_realname":
                String bizId = PassportEntry.getContainerConfig().getBizId();
                String bizSid = getBizSid();
                String envIdText = PassportEntry.getContainerConfig().getEnvConfig().getEnvId();
                // Example: an env id of "12" becomes 12. A null or non-numeric id makes parseLong
                // throw, which leaves the value at 0.
                long envId = 0;
                try {
                    envId = Long.parseLong(envIdText);
                } catch (Exception e) {
                    // envId stays 0 when it is not numeric
                }
                // A FragmentActivity passed as context is used before the framework's current
                // activity. If neither one is a FragmentActivity, the page fails with -1 before
                // any verification starts.
                FragmentActivity fragmentActivity = null;
                Activity pageContext = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
                if (context instanceof FragmentActivity) {
                    fragmentActivity = (FragmentActivity)context;
                } else if (pageContext instanceof FragmentActivity) {
                    fragmentActivity = (FragmentActivity) pageContext;
                }
                if (fragmentActivity == null) {
                    if (viewCallback != null) {
                        viewCallback.onViewResultFailed(passportAccountPage, -1, "activity is null");
                    }
                    return;
                }

                // The arguments 1 and "normal" are fixed here. bizSid is the current ticket's
                // session id and may be null. Success and failure map to the page callback, and a
                // failure always uses code -1.
                PassportAbility.getInstance().getSecurityService().startRealNameByNative(fragmentActivity, bizId, bizSid,
                        1, "normal", envId, new OnSecurityStateChangeListener() {
                            @Override
                            public void onFinish(boolean success, SecurityRespInfo securityRespInfo) {
                                if (success) {
                                    if (viewCallback != null) {
                                        viewCallback.onViewResultSuccess(passportAccountPage);
                                    }
                                } else {
                                    if (viewCallback != null) {
                                        viewCallback.onViewResultFailed(passportAccountPage, -1, "real name failed");
                                    }
                                }
                            }

                            // The start event is not forwarded to viewCallback.
                            @Override
                            public void onStart() {

                            }
                        });

                break;
            default:
                break;

        }
    }

    @Override
    public void enterDestroyAccount(BooleanCallback callback) {

    }

    @Override
    @Deprecated
    public void openSNSAuthManagePage() {

    }

    @Override
    public void enterAccountSafe(BooleanCallback callback) {
        PassportEntry.startupSecurityManagePage(callback);
    }

    @Override
    public void bindPhone(IWebListener webListener) {
        PassportEntry.routerUrl("https://member.passport.example/pages/account-safety/out-middle?bizId=" + PassportEntry.getContainerConfig().getBizId()
                + "&appCode=" + PassportEntry.getContainerConfig().getAppCode()
                + "&funcType=MOBILE", new Bundle(), new IResultListener.ResultCallback() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (webListener != null) {
                    if (bundle == null) {
                        webListener.onH5WebActivityClose();
                    } else {
                        boolean result = bundle.getBoolean("result", false);
                        if (result) {
                            webListener.onH5BindMobileSuccess();
                        } else {
                            webListener.onH5WebActivityClose();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void changeMobile(IWebListener webListener) {
        PassportEntry.routerUrl("https://member.passport.example/pages/account-safety/out-middle?bizId=" + PassportEntry.getContainerConfig().getBizId()
                + "&appCode=" + PassportEntry.getContainerConfig().getAppCode()
                + "&funcType=MOBILE", new Bundle(), new IResultListener.ResultCallback() {
            @Override
            public void onResultCallback(@Nullable Bundle bundle) {
                if (webListener != null) {
                    if (bundle == null) {
                        webListener.onH5WebActivityClose();
                    } else {
                        boolean result = bundle.getBoolean("result", false);
                        if (result) {
                            webListener.onH5ChangeMobileSuccess();
                        } else {
                            webListener.onH5WebActivityClose();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void findRealName(IDataCallback<AccountRealNameInfo> callback) {
        ISecurityService securityService = PassportAbility.getInstance().getSecurityService();
        if (securityService == null) {
            PassportLogger.log(TAG, "findRealName securityService is null");
            callback.onError("FAILED_SDK_INIT_ERROR", "securityService is null");
            return;
        }
        securityService.queryRealNameInfo(new IDataCallback<UserRealNameInfo>() {
            @Override
            public void onError(String code, String errorMsg, Object... args) {
                PassportLogger.log(TAG, "findRealName onError code = " + code + " errorMsg = " + errorMsg);
                callback.onError(code, errorMsg, args);
            }

            @Override
            public void onData(UserRealNameInfo data) {
                if (data != null) {
                    PassportLogger.log(TAG, "findRealName success. onData data is not null");
                    callback.onData(DtoConverterKt.toRealNameInfo(data));
                } else {
                    PassportLogger.log(TAG, "findRealName onData data is null");
                }
            }
        });
    }

    @Override
    public void findRealPerson(IDataCallback<AccountRealPersonInfo> callback) {
        ISecurityService securityService = PassportAbility.getInstance().getSecurityService();
        if (securityService == null) {
            PassportLogger.log(TAG, "findRealPerson securityService is null");
            callback.onError("FAILED_SDK_INIT_ERROR", "securityService is null");
            return;
        }
        securityService.queryRealNameInfo(new IDataCallback<UserRealNameInfo>() {
            @Override
            public void onError(String code, String errorMsg, Object... args) {
                PassportLogger.log(TAG, "findRealPerson onError code = " + code + " errorMsg = " + errorMsg);
                callback.onError(code, errorMsg, args);
            }

            @Override
            public void onData(UserRealNameInfo data) {
                if (data != null) {
                    PassportLogger.log(TAG, "findRealPerson success. onData data is not null");
                    callback.onData(DtoConverterKt.toRealPersonInfo(data));
                } else {
                    PassportLogger.log(TAG, "findRealPerson onData data is null");
                }
            }
        });
    }

    @Override
    public boolean checkSessionValid() {
        return mainLoginService.isLoginTicketValid();
    }

    @Override
    public String getSid() {
        LoginRespDTO loginTicketDTO = MainLoginService.Companion.getInstance().getLoginTicket();
        if (loginTicketDTO != null) {
            if (loginTicketDTO.getSessionInfo() != null) {
                return loginTicketDTO.getSessionInfo().getSessionId();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getVersion() {
        return "1.10.0";
    }

    @Override
    public void findUserProfile(boolean forceRemote, IDataCallback<QueryUserInfo> callback) {
        mainLoginService.queryUserBasicInfo(forceRemote, new IDataCallback<QueryUserInfo>() {
            @Override
            public void onData(QueryUserInfo data) {
                // Like the userId overload, a null result becomes the error DATA_IS_NULL, so the
                // caller always gets one callback.
                if (data != null) {
                    callback.onData(data);
                } else {
                    callback.onError("DATA_IS_NULL","data is null.");
                }
            }

            @Override
            public void onError(String code, String errorMsg, Object... args) {
                callback.onError(code, errorMsg, args);
            }
        });
    }

    @Override
    public void findUserProfile(IDataCallback<QueryUserInfo> callback) {
        findUserProfile(false, callback);
    }

    @Override
    public List<QueryUserInfo> getHistoryAccountList() {
        return SwitchAccountSessionUtils.INSTANCE.getQueryUserInfoList();
    }

    @Override
    public boolean isOldLogin() {
        return mainLoginService.hasOldSession();
    }

    @Override
    @Nullable
    public Fragment getCloudGameLoginFragment(FragmentActivity fragmentActivity, @Nullable String mainBizType, @Nullable String subBizType, @Nullable String neutronUrl) {
        Fragment content = LoginGuideFloatViewKt.createMainLoginFragment(mainBizType, neutronUrl, subBizType);
        if (isLogin()) {
            autoLogin();
        } else {
            //在未登录状态下直接返回fragment
            PassportStatLogger.buildLog("login_start", "", "", true, "").commitAsync();
        }
        return content;
    }

    @Override
    public void setCloudGameFragmentEditTextFocusChangeListener(Fragment fragment, @Nullable Function1<View, Unit> listener) {
        if (fragment != null && fragment instanceof MainLoginFragment) {
            MainLoginFragment mainLoginFragment = (MainLoginFragment) fragment;
            mainLoginFragment.setEditTextOnFocusChangeListener(listener);
        }
    }

    @Override
    public String getBizSid() {
        return getSid();
    }

    @Override
    public void biometricBind(String biometricScene, String secToken, String pageSource, String fromCode, @Nullable BiometricCallback callback) {
        showBiometricPage(biometricScene, secToken, false, pageSource, fromCode, callback);
    }

    /**
     * Needs a top activity and returns silently without one. An unsupported device gets a toast,
     * and callback gets onBiometricFailure with the support code turned into a string. The page is
     * shown only on a FragmentActivity whose fragment manager has neither saved state nor been
     * destroyed, because showing a DialogFragment after state save throws an
     * IllegalStateException. In those skipped cases, and for an activity that is not a
     * FragmentActivity, callback is not called.
     */
    private void showBiometricPage(String biometricScene, String secToken, boolean isDowngrade, String pageSource, String fromCode, @Nullable BiometricCallback callback) {
        Activity activity = mainLoginService.getTopActivity();
        if (activity == null) {
            return;
        }
        BiometricSupport biometricSupport = mainLoginService.checkBiometricSupport(activity);
        AppLog.debug("MemberInterfaceImp showBiometricPage: isSupport = " + biometricSupport);
        if (!biometricSupport.isSupported()) {
            ToastUtils.showToastText(biometricSupport.getMsg());
            if (callback != null) {
                // 设备不支持
                callback.onBiometricFailure(fromCode, biometricSupport.getCode() + "", biometricSupport.getMsg());
            }
            return;
        }

        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager =
                    ((FragmentActivity) activity).getSupportFragmentManager();
            if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
                PassportBiometricFragment passportBiometricFragment =
                        new PassportBiometricFragment();
                Bundle bundle = new Bundle();
                // The biz value is 2 for a downgrade and 1 otherwise. The only caller shown here,
                // biometricBind, passes false.
                if (isDowngrade) {
                    bundle.putInt("key_biometric_biz", 2);
                } else {
                    bundle.putInt("key_biometric_biz", 1);
                }
                bundle.putString("key_from", fromCode);
                bundle.putString("pageStyle", pageSource);
                bundle.putString("key_sec_token", secToken);
                bundle.putString("key_biometric_scene", biometricScene);
                passportBiometricFragment.setBundleArguments(bundle);
                if (callback != null) {
                    passportBiometricFragment.setBiometricCallback(callback);
                }
                passportBiometricFragment.show(fragmentManager, "biometric");
            }
        }
    }

    @Override
    public void closeBiometric(Function2<Boolean, String, Unit> callback) {
        mainLoginService.closeBiometricLogin(callback);
    }

    @Nullable
    @Override
    public BiometricSupport isBiometricSupport() {
        return mainLoginService.checkBiometricSupport(GlobalContext.getInstance().getApplication());
    }

    @Nullable
    @Override
    public SilenceLoginInfo getSilenceLoginInfo(String bizId, String sid, String extInfo) {
        return mainLoginService.getSilenceLoginInfo(bizId, sid, extInfo);
    }

    @Nullable
    @Override
    public SilenceLoinTicket getSilenceLoginTicket(String silenceAppId, String scene, String openId, String lastUcid) {
        return mainLoginService.getSilenceLoginTicket(silenceAppId, scene, openId, lastUcid);
    }

    @Override
    public QueryUserInfo getLocalAccountInfo() {
        return mainLoginService.getQueryUserInfo();
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    /**
     * Returns the eagerly created instance. The constructor is also public, so code can create
     * other instances; all instances share the static listener list.
     */
    public static PassportMemberImp getInstance() {
        return sInstance;
    }
}
