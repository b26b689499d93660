/*
 * Serves as the passport container's entry point. initialize stores the container config and
 * adapter in statics and fills shared device, scene, user and session objects. It then loads any
 * saved login ticket, writes session headers into the registered Mtop instances and starts the
 * account SDK, which reports a LocalSessionInfo back to the container. The routing methods open
 * pages in PassportAccountActivity (from the pull-up activity when one is set, otherwise from the
 * config context), as dialog fragments, or through Navigation when no adapter is set.
 * notifyPassportInfo and cleanPassportInfo keep the static state, data provider, cookies and Mtop
 * headers in step after login and logout; the remaining helpers read and write AccountPreferences
 * flags and retry security guard initialization.
 */
package com.r2.diablo.sdk.passport.account.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.passport_stat.local.LogParamType;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.passport_stat.local.PassportStatLogger;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.PassportAbilityCallback;
import com.r2.diablo.sdk.passport.account.base.adapter.IWebViewFactory;
import com.r2.diablo.sdk.passport.account.base.bridge.PassportJsBridge;
import com.r2.diablo.sdk.passport.account.base.dataprovider.IDataProvider;
import com.r2.diablo.sdk.passport.account.base.dataprovider.DataProvider;
import com.r2.diablo.sdk.passport.account.base.log.ILogHandler;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.base.monitor.DefaultMonitorHandler;
import com.r2.diablo.sdk.passport.account.base.monitor.DefaultUserTrack;
import com.r2.diablo.sdk.passport.account.base.utils.GrayConfigUtils;
import com.r2.diablo.sdk.passport.account.core.safe.SafeBridgeHandler;
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebDialogFragment;
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment;
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil;
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment;
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebDialogFragment;
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentHelper;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.passport.container_abstract.IContainer;
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter;
import com.r2.diablo.sdk.passport.container_abstract.IContainerEntry;
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack;
import com.r2.diablo.sdk.passport.container_abstract.adapter.IGetAbilityExecuteCallback;
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;

import account.PassportAccount;
import passport.handlers.PassportConfig;
import containerconfig.ContainerConfig;
import logging.AppLog;
import app.account.DataProviderHolder;
import app.passport.storage.AccountPreferences;
import passport.session.LocalSessionInfo;
import threading.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.json.JSONObject;

/**
 * 登录模块入口类
 */
@Keep
public class PassportEntry implements Serializable, IContainerEntry {

    /**
     * Tag passed to PassportLogger.error by the preference accessors below when a read or write
     * throws.
     */
    private static final String TAG = "PassportEntry";

    /**
     * Device, user, scene and session objects are final singletons changed only through setters.
     * PassportAbility receives them by reference in initializeEnvironment, so every later update
     * is visible to it without re-registering.
     */
    private static final ClientDevice CLIENT_DEVICE = new ClientDevice();
    private static final ClientUser CLIENT_USER = new ClientUser();
    private static final ClientScene CLIENT_SCENE = new ClientScene();
    /**
     * Mtop instance ids that receive or lose the session headers. initializeMTopInstanceIds
     * rebuilds the list, registerTopInstanceId extends it without duplicates, and the list is
     * handed by reference to PassportAbility and applyEnvFlag.
     */
    private static final List<String> MTOP_INSTANCE_IDS = new ArrayList<>();
    private static final SessionInfo SESSION_INFO = new SessionInfo();
    /**
     * Preference-backed store for the saved login ticket, the login init config, the gray flags
     * and the window secure flag.
     */
    private static final AccountPreferences LOGIN_REPOSITORY = new AccountPreferences();

    /**
     * Computed once in loadAppInitConfig and passed to PassportAccount.initialize; nothing else
     * reads it.
     */
    private static boolean isPassportGray = false;
    /**
     * Written only by the account initialization callbacks; isAvailable and the static
     * isInitialized report it.
     */
    private static boolean isInitialized = false;
    /**
     * Becomes true when updateSessionInfo receives a non-null SessionInfo and false when a null
     * ticket is loaded or notified. initializeAccount uses it to choose between the two
     * LocalSessionInfo constructors.
     */
    private static boolean hasLocalSessionInfo = false;
    private static final String CONTAINER_NAME = "passport";
    /**
     * While non-null, container launches start from this activity instead of from the config
     * context. The field holds a strong static reference until clearPullUpActivity runs.
     */
    private static Activity PULL_UP_ACTIVITY = null;


    /**
     * Built by loadPassportAdapter and returned to PassportAbility through getPassportAdapter.
     */
    private static PassportConfig passportAdapter;
    /**
     * Both fields are set together in initialize and are null before it. The routing methods test
     * containerAdapter for null, and when it is non-null they read containerConfig without a
     * check.
     */
    private static ContainerConfig containerConfig;

    private static IContainerAdapter containerAdapter;

    /**
     * Starts true, so the first hasChanged query after init reports a change. environmentChanged
     * and loadDynamicClientDeviceInfo set it back to true, and each PassportAbility call to
     * getClientDevice clears it.
     */
    private static boolean environmentChanged = true;
    /**
     * Stored by setEnvFlag and reported to PassportAbility through getEnvFlag.
     */
    private static String environmentFlag = "";

    /**
     * Opens url with the bundle changed in place. With an adapter it logs a webview_start event
     * and launches PassportWebFragment inside PassportAccountActivity. Without one it falls back
     * to Navigation.jumpTo.
     */
    public static void routerUrl(String url, Bundle bundle) {
        // Written before the adapter check so that the Navigation fallback also receives the url
        // under the "url" key.
        bundle.putString("url", url);
        if (containerAdapter != null) {

            // The query is stripped before logging, so the a3 parameter carries only the address
            // without query values.
            String encodeUrl = WVUrlUtil.removeQueryParam(url);
            PassportLogBuilder.create("webview_start")
                    .addParam("result", true, LogParamType.BIZ)
                    .addParam("a1", "Y", LogParamType.BIZ)
                    .addParam("a2", "pageRouter", LogParamType.BIZ)
                    .addParam("a3", encodeUrl, LogParamType.BIZ)
                    .commitAsync();

            Uri uri = Uri.parse(url);
            // isMatchPassportUrl accepts every URI, so with an adapter present this branch is the
            // one that runs.
            if (isMatchPassportUrl(uri)) {
                bundle.putString("url", url);
                bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());

                // Launching from the pull-up activity takes precedence, and the return stops a
                // second launch from the config context.
                if (PULL_UP_ACTIVITY != null) {
                    PassportAccountActivity.Companion.launchFromActivity(PULL_UP_ACTIVITY, PassportWebFragment.class, bundle);
                    return;
                }
                PassportAccountActivity.Companion.launchFromContext(containerConfig.getContext(), PassportWebFragment.class, bundle);
            } else {
                if (containerAdapter.getNavigatorAdapter() != null) {
                    containerAdapter.getNavigatorAdapter().navUrl(uri, bundle);
                } else {
                    Navigation.jumpTo(Uri.parse(url), bundle);
                }
            }
        } else {
            Navigation.jumpTo(Uri.parse(url), bundle);
        }
    }

    /**
     * Opens url with a result callback. When an adapter is set and native pages are enabled, it
     * uses the pull-up activity or a web dialog on the config context. Otherwise it shows
     * PassportWebDialogFragment on the current Gundamx activity, and does nothing when none can be
     * found.
     */
    public static void routerUrlWithDialog(String url, Bundle bundle, IResultListener.ResultCallback callback) {
        bundle.putString("url", url);
        bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());


        // When isNativeDisabled is true the web dialog path below is used even though an adapter
        // exists.
        if (containerAdapter != null && !containerConfig.isNativeDisabled()) {
            String encodeUrl = WVUrlUtil.removeQueryParam(url);
            PassportLogBuilder.create("webview_start")
                    .addParam("result", true, LogParamType.BIZ)
                    .addParam("a1", "Y", LogParamType.BIZ)
                    .addParam("a2", "pageRouter", LogParamType.BIZ)
                    .addParam("a3", encodeUrl, LogParamType.BIZ)
                    .commitAsync();

            if (PULL_UP_ACTIVITY != null) {
                PassportAccountActivity.Companion.launchFromActivityWithCallback(PULL_UP_ACTIVITY,
                        PassportWebFragment.class,
                        bundle,
                        callback);
            } else {
                FragmentHelper.startWebDialogFragment(containerConfig.getContext(), PassportWebDialogFragment.class, bundle, callback);
            }
        } else {
            BaseWebDialogFragment fragment = null;
            FragmentActivity activity = null;
            try {
                // Any exception from the environment lookup, including a ClassCastException when
                // the current activity is not a FragmentActivity, leaves activity null. In that
                // case no dialog is shown and the callback is never called.
                activity = (FragmentActivity) GundamxFramework.getInstance()
                        .getEnvironment()
                        .getCurrentActivity();
            } catch (Exception ignored) {
            }

            if (activity != null) {
                fragment = FragmentHelper.loadWebDialogFragment(PassportWebDialogFragment.class);
                fragment.setBundleArguments(bundle);
                // setArguments lets the FragmentManager save the bundle and restore it if the
                // dialog is recreated; setBundleArguments hands the same bundle to the helper base
                // class.
                fragment.setArguments(bundle);
                fragment.setResultCallback(callback);
                // The fragment's own name is used as the transaction tag.
                fragment.show(activity.getSupportFragmentManager(), fragment.getName());
            }
        }
    }

    /**
     * Always shows PassportWebDialogFragment on the current Gundamx activity. It reads neither
     * containerAdapter nor containerConfig, so it does not depend on initialize having run.
     */
    public static void routerUrlWithCurrentDialog(
            String url,
            Bundle bundle,
            IResultListener.ResultCallback callback) {

        bundle.putString("url", url);
        bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());
        BaseWebDialogFragment fragment;
        FragmentActivity activity = null;
        try {
            activity = (FragmentActivity) GundamxFramework.getInstance()
                    .getEnvironment()
                    .getCurrentActivity();
        } catch (Exception ignored) {
        }

        // A missing or non-FragmentActivity host is dropped silently, and the callback is never
        // invoked.
        if (activity != null) {
            fragment = FragmentHelper.loadWebDialogFragment(PassportWebDialogFragment.class);
            fragment.setBundleArguments(bundle);
            fragment.setArguments(bundle);
            fragment.setResultCallback(callback);
            fragment.show(activity.getSupportFragmentManager(), fragment.getName());
        }
    }

    /**
     * Same routing as the two-argument routerUrl, but passes callback to the WithCallback
     * launchers. On the navigator and Navigation paths the callback is not used.
     */
    public static void routerUrl(String url, Bundle bundle, IResultListener.ResultCallback callback) {
        bundle.putString("url", url);
        if (containerAdapter != null) {
            String encodeUrl = WVUrlUtil.removeQueryParam(url);
            PassportLogBuilder.create("webview_start")
                    .addParam("result", true, LogParamType.BIZ)
                    .addParam("a1", "Y", LogParamType.BIZ)
                    .addParam("a2", "pageRouter", LogParamType.BIZ)
                    .addParam("a3", encodeUrl, LogParamType.BIZ)
                    .commitAsync();


            Uri uri = Uri.parse(url);
            if (isMatchPassportUrl(uri)) {
                bundle.putString("url", url);
                bundle.putString("passport_container_fragment_name", PassportWebFragment.class.getName());

                if (PULL_UP_ACTIVITY != null) {
                    PassportAccountActivity.Companion.launchFromActivityWithCallback(PULL_UP_ACTIVITY,
                            PassportWebFragment.class,
                            bundle,
                            callback);
                } else {
                    // containerConfig is set together with containerAdapter, so it is non-null
                    // inside this adapter branch.
                    PassportAccountActivity.Companion.launchFromContextWithCallback(containerConfig.getContext(), PassportWebFragment.class, bundle, callback);
                }
            } else {
                if (containerAdapter.getNavigatorAdapter() != null) {
                    containerAdapter.getNavigatorAdapter().navUrl(uri, bundle);
                } else {
                    Navigation.jumpTo(Uri.parse(url), bundle);
                }
            }
        } else {
            Navigation.jumpTo(Uri.parse(url), bundle);
        }
    }

    /**
     * Delegates to isMatchPassportUrl and so claims every navigation URI for this container.
     */
    @Override
    public boolean matchNavUri(@NonNull Uri uri) {
        return isMatchPassportUrl(uri);
    }

    /**
     * Leaves every navigation action as it is.
     */
    @Override
    public void navIntercept(@NonNull Navigation.Action action) {
    }

    /**
     * Returns true for any uri without inspecting it.
     */
    private static boolean isMatchPassportUrl(Uri uri) {

        return true;
    }

    /**
     * Launches an IContainer class inside PassportAccountActivity, passing the class name in the
     * bundle under passport_container_fragment_name. With no adapter, or with native pages
     * disabled, it jumps through Navigation using the class name as the target.
     */
    public static void navigation(Class<? extends IContainer> fragmentClass, Bundle bundle) {
        if (containerAdapter != null && !containerConfig.isNativeDisabled()) {
            bundle.putString("passport_container_fragment_name", fragmentClass.getName());
            if (PULL_UP_ACTIVITY != null) {
                PassportAccountActivity.Companion.launchFromActivity(PULL_UP_ACTIVITY, fragmentClass, bundle);
            } else {
                PassportAccountActivity.Companion.launchFromContext(containerConfig.getContext(), fragmentClass, bundle);
            }
        } else {
            Navigation.jumpTo(fragmentClass.getName(), bundle);
        }
    }

    /**
     * Callback variant of navigation. The callback reaches only the PassportAccountActivity
     * launchers; the Navigation fallback does not receive it.
     */
    public static void navigation(Class<? extends IContainer> fragmentClass, Bundle bundle, IResultListener.ResultCallback callback) {
        if (containerAdapter != null && !containerConfig.isNativeDisabled()) {
            bundle.putString("passport_container_fragment_name", fragmentClass.getName());
            if (PULL_UP_ACTIVITY != null) {
                PassportAccountActivity.Companion.launchFromActivityWithCallback(PULL_UP_ACTIVITY, fragmentClass, bundle, callback);
            } else {
                PassportAccountActivity.Companion.launchFromContextWithCallback(containerConfig.getContext(), fragmentClass, bundle, callback);
            }
        } else {
            Navigation.jumpTo(fragmentClass.getName(), bundle);
        }
    }

    /**
     * 调起 dialog fragment
     *
     * @param fragmentClass 需要实例化的 dialog fragment
     * @param bundle        透传参数
     * @param activity      宿主 activity
     */
    public static void navigationWithDialog(Class<? extends BaseDialogFragment> fragmentClass,
                                            Bundle bundle,
                                            Activity activity,
                                            IResultListener.ResultCallback callback) {
        // Falls back to PassportAbility's top activity when the given activity is null or is not a
        // FragmentActivity.
        final FragmentActivity host = getFragmentActivity(activity);
        // A missing, finishing or destroyed host returns quietly, and the callback is never
        // invoked.
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            return;
        }

        // The work is posted to the main looper so callers may use any thread. The post defers the
        // show to a later loop pass even when the caller is already on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseDialogFragment fragment = FragmentHelper.loadDialogFragment(fragmentClass);
                    fragment.setBundleArguments(bundle);
                    fragment.setArguments(bundle);
                    fragment.setResultCallback(callback);
                    FragmentManager fm = host.getSupportFragmentManager();
                    // DialogFragment.show commits a transaction, which throws after the host has
                    // saved its state. The dialog is dropped instead of crashing.
                    if (!fm.isStateSaved()) {
                        fragment.show(fm, fragment.getName());
                    }
                } catch (Exception e) {
                    // Load or show failures are reported as navigation_dialog_fragment_error, so
                    // an exception never escapes the main thread task.
                    e.printStackTrace();
                    PassportStatLogger.buildLog(
                            "navigation_dialog_fragment_error",
                            "",
                            "",
                            true)
                            .commitAsyncTimed();
                }
            }
        });
    }

    /**
     * Activity 转换 FragmentActivity
     *
     * @param activity 注入
     * @return FragmentActivity
     */
    @Nullable
    private static FragmentActivity getFragmentActivity(Activity activity) {
        // Returns the given activity when it is a FragmentActivity, or else the top activity if
        // that one is. Any exception during the lookup yields null.
        FragmentActivity fragmentActivity = null;
        try {
            if (activity == null || !(activity instanceof FragmentActivity)) {
                Activity current = PassportAbility.getInstance().getInnerMemberInterface().getTopActivity();
                if (current instanceof FragmentActivity) {
                    fragmentActivity = (FragmentActivity) current;
                }
            } else {
                fragmentActivity = (FragmentActivity) activity;
            }
        } catch (Exception ignored) {
        }
        return fragmentActivity;
    }

    /**
     * Stores the flag and applies it immediately to the instance ids registered so far. Ids added
     * afterwards are not covered by this call.
     */
    public static void setEnvFlag(String envFlag) {
        environmentFlag = envFlag;
        PassportAbility.getInstance().applyEnvFlag(environmentFlag, MTOP_INSTANCE_IDS);
    }

    public static void environmentChanged() {
        // Asks the adapter for fresh device ids, then marks the environment changed. The explicit
        // assignment covers the case with no adapter, where loadDynamicClientDeviceInfo returns
        // without setting the flag.
        loadDynamicClientDeviceInfo();
        environmentChanged = true;
    }

    /**
     * Duplicate ids are ignored. initializeMTopInstanceIds clears the list, so ids registered
     * before initialize are lost once it runs.
     */
    public static void registerTopInstanceId(String instanceId) {
        if (!MTOP_INSTANCE_IDS.contains(instanceId)) {
            MTOP_INSTANCE_IDS.add(instanceId);
        }
    }

    /**
     * 清除本地登录态信息
     */
    public static void cleanPassportInfo() {
        // Copies the session before clearing it so that the background cookie cleanup still has
        // the old values to work with. Without the copy, the task would read the already cleared
        // SESSION_INFO.
        final SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.update(SESSION_INFO);
        SESSION_INFO.clear();
        // Cookie removal runs on a background thread, while the in-memory state below is reset at
        // once on the calling thread.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                PassportCookieUtil.cleanPassportCookie(sessionInfo);
            }
        });
        // 重置 DataProvider
        clearDataProviderInformation();
        // 重置 Mtop Header
        clearMtopInstanceHeaders();
        // 重置 PassportEntry 本地状态
        clearLocalSessionInformation();
    }


    /**
     * Resets the provider's user fields to empty strings, zeros, false, null and NO_LOGIN. Device,
     * bizId and appCode values are left as they are. It reads the provider from
     * DataProviderHolder, which loadClientPassportInfo fills during initialize.
     */
    private static void clearDataProviderInformation() {
        IDataProvider provider = DataProviderHolder.getProvider();
        provider.setSessionId("");
        provider.setLocalId("");
        provider.setPassportId("");
        provider.setNickName("");
        provider.setAvatar("");
        provider.setMobile("");
        provider.setAreaCode("");
        provider.setRegisterTime(0L);
        provider.setUid("");
        provider.setUcid(0L);
        provider.setRegister(false);
        provider.setHasUpgradeToPassport(null);
        provider.setLoginType(LoginType.NO_LOGIN);
    }

    /**
     * Removes the same five header keys that updateMtopHeaderWithSessionId writes, for every
     * registered instance id.
     */
    private static void clearMtopInstanceHeaders() {
        for (String instanceId : MTOP_INSTANCE_IDS) {
            MtopSetting.removeParam(instanceId, "HEADER", "ieu_member_sid");
            MtopSetting.removeParam(instanceId, "HEADER", "ieu_member_appcode");
            MtopSetting.removeParam(instanceId, "HEADER", "ieu_member_passport_id");
            MtopSetting.removeParam(instanceId, "HEADER", "ieu_member_biz_id");
            MtopSetting.removeParam(instanceId, "HEADER", "ieu_member_uid");
        }
    }

    private static void clearLocalSessionInformation() {
        // Clears only the user object; SESSION_INFO is cleared at the start of cleanPassportInfo,
        // and hasLocalSessionInfo is not changed here.
        CLIENT_USER.clear();

    }

    @NonNull
    @Override
    public String getContainerName() {
        // Returns the constant name "passport".
        return CONTAINER_NAME;
    }


    @Override
    public void initialize(@NonNull ContainerConfig containerConfig, @NonNull IContainerAdapter containerAdapter, IContainerInitCallBack containerInitCallBack) {
        AppLog.debug("PassportAccountManager initialize:" + SystemClock.uptimeMillis());
        // The statics are assigned before anything else because every load step in
        // initializePassport reads them. A second entry instance would overwrite this shared
        // state.
        PassportEntry.containerAdapter = containerAdapter;
        PassportEntry.containerConfig = containerConfig;
        initializePassport(containerInitCallBack);
    }


    /**
     * Order matters: the environment step sets isPassportGray, hasLocalSessionInfo and the session
     * data that initializeAccount then reads.
     */
    private void initializePassport(IContainerInitCallBack containerInitCallBack) {
        // 配置入参数据
        setupClientEnvironment();
        // 执行初始化子流程
        initializeAccount(containerInitCallBack);
    }

    /**
     * Ids come first so that header updates in loadClientPassportInfo have targets. Static device
     * data is loaded before loadClientPassportInfo because createLoginDataProvider copies
     * CLIENT_DEVICE fields. The dynamic ids are written into CLIENT_DEVICE only when their
     * callbacks run.
     */
    private static void initializeEnvironment() {
        // 加载初始化配置
        initializeMTopInstanceIds();
        loadPassportAdapter();
        loadAppInitConfig();
        registerPassportJSBridge();
        loadClientDeviceInfo();
        loadDynamicClientDeviceInfo();
        loadClientPassportInfo(containerConfig.getContext());
        AppLog.debug("PassportAccountManager PassportAbility#Init:" + SystemClock.uptimeMillis());
        // The callback returns the static objects themselves, not copies, so PassportAbility
        // always sees the current values.
        PassportAbility.getInstance().init(new PassportAbilityCallback() {
            @Override
            public ClientDevice getClientDevice() {
                // Fetching the device clears the change flag, so hasChanged reports true only
                // until the next fetch after a change.
                environmentChanged = false;
                return CLIENT_DEVICE;
            }

            @Override
            public ClientUser getClientUser() {
                return CLIENT_USER;
            }

            @Override
            public ClientScene getClientScene() {
                return CLIENT_SCENE;
            }

            @Override
            public String getEnvFlag() {
                return environmentFlag;
            }

            @Override
            public boolean hasChanged() {
                return environmentChanged;
            }

            @Override
            public List<String> getMtopInstanceIds() {
                return MTOP_INSTANCE_IDS;
            }

            @Override
            public PassportConfig getPassportAdapter() {
                return passportAdapter;
            }

            @Override
            public SessionInfo getSessionInfo() {
                return SESSION_INFO;
            }

            @Override
            public Context getContext() {
                // Reads containerConfig at call time, not at registration time.
                return containerConfig.getContext();
            }
        });
        AppLog.debug("PassportAccountManager PassportAbility#Init:" + SystemClock.uptimeMillis());
    }

    /**
     * Persists the flag; any exception is logged and swallowed, so the stored value may stay
     * unchanged.
     */
    public static void setWindowSecureFlag(boolean flag) {
        try {
            LOGIN_REPOSITORY.setWindowSecure(flag);
        } catch (Exception e) {
            PassportLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns true only when an init config exists with a non-empty security URL, in which case it
     * opens the page. The URL gains fullscreen=true: for example, a URL whose query is a=1 ends up
     * with a=1&fullscreen=true. If the URL cannot be parsed, the original string is kept.
     */
    private static boolean innerStartupSecurityManagePage() {
        if (LOGIN_REPOSITORY.getLoginInitConfig() != null) {
            String url = LOGIN_REPOSITORY.getLoginInitConfig().getSecurityManageH5Url();
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            try {
                Uri uri = Uri.parse(url);
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.appendQueryParameter("fullscreen", "true");
                url = uriBuilder.build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(url)) {
                routerUrl(
                        url, new Bundle(),
                        new IResultListener.ResultCallback() {
                            @Override
                            public void onResultCallback(@Nullable Bundle result) {
                                // The close callback only logs; it reports no result to anyone
                                // else.
                                PassportLogger.info("账号安全页面关闭");
                            }
                        });

                return true;
            }
        }

        return false;
    }

    public static void startupSecurityManagePage() {
        startupSecurityManagePage(null);
    }

    /**
     * Tries to open the page straight away. If that fails, it asks PassportAbility to reload the
     * login config and tries once more. A second failure logs client_error and reports FAILED to
     * the callback, which may be null.
     */
    public static void startupSecurityManagePage(final BooleanCallback callback) {
        if (innerStartupSecurityManagePage()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            PassportAbility.getInstance().getInnerMemberInterface().reloadLoginConfig(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isSuccess) {
                    if (isSuccess && innerStartupSecurityManagePage()) {
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    } else {
                        PassportStatLogger.buildLog(
                                "client_error",
                                "FAILED",
                                "账号安全页地址url为空!!!",
                                false,
                                "submitUpdateRealName").commitAsync();
                        if (callback != null) {
                            callback.onError("FAILED", "账号安全页地址url为空!!!");
                        }
                    }

                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Returns true when the preference cannot be read, so a read error is treated as the flag
     * being on.
     */
    public static boolean getWindowSecureFlag() {
        try {
            return LOGIN_REPOSITORY.isWindowSecure();
        } catch (Exception e) {
            PassportLogger.error(TAG, e.getMessage());
            return true;
        }
    }

    /**
     * Turns on the locally stored gray flag; errors are printed and logged but not rethrown.
     */
    public static void setLocalPassportGray() {
        try {
            LOGIN_REPOSITORY.enableLocalGray();
        } catch (Exception e) {
            e.printStackTrace();
            PassportLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Turns off the locally stored gray flag, with the same error handling as
     * setLocalPassportGray.
     */
    public static void cancelLocalPassportGray() {
        try {
            LOGIN_REPOSITORY.disableLocalGray();
        } catch (Exception e) {
            e.printStackTrace();
            PassportLogger.error(TAG, e.getMessage());
        }
    }


    /**
     * 接入方可以手动设置初始化灰度信息
     *
     * @param gray 灰度信息
     */
    public static void setOrangePassportDefaultGray(int gray) {
        try {
            // Stores the given value as the default for the global passport control; a failed
            // write is logged and ignored.
            LOGIN_REPOSITORY.setGlobalPassportControlDefault(gray);
        } catch (Exception e) {
            e.printStackTrace();
            PassportLogger.error(TAG, e.getMessage());
        }
    }

    public static int getOrangeGlobalSwitch() {
        // Passes 0 to GrayConfigUtils; the returned value is decided there.
        return GrayConfigUtils.Companion.getOrangeSwitch(0);
    }

    /**
     * Reads the local gray flag and returns false when the read throws.
     */
    public static boolean getLocalPassportGray() {

        try {
            return LOGIN_REPOSITORY.isLocalGray();
        } catch (Exception e) {
            e.printStackTrace();
            PassportLogger.error(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Reports the gray value sent in the stored init config, or false when no config is stored.
     */
    public static boolean getAppInitConfigGray() {
        if (LOGIN_REPOSITORY.getLoginInitConfig() != null) {
            return LOGIN_REPOSITORY.getLoginInitConfig().getInPassportGray();
        }

        return false;
    }

    /**
     * Returns an empty string when no init config is stored; otherwise returns the config's value
     * as is.
     */
    public static String getSecurityManagePageUrl() {
        if (LOGIN_REPOSITORY.getLoginInitConfig() != null) {
            return LOGIN_REPOSITORY.getLoginInitConfig().getSecurityManageH5Url();
        }

        return "";
    }

    /**
     * The activity is held statically until clearPullUpActivity runs, and all container launches
     * start from it in the meantime.
     */
    public static void setPullUpActivity(Activity pullUpActivity) {
        PULL_UP_ACTIVITY = pullUpActivity;
    }

    public static void clearPullUpActivity() {
        PULL_UP_ACTIVITY = null;
    }

    public static Activity getPullUpActivity() {
        return PULL_UP_ACTIVITY;
    }

    /**
     * Rebuilds the list from scratch: the Diablo Mtop instance id, then "INNER" unless that id is
     * already "INNER". For example, an id of "X" gives [X, INNER], while an id of "INNER" gives
     * just [INNER].
     */
    private static void initializeMTopInstanceIds() {
        AppLog.debug("PassportAccountManager initializeMTopInstanceIds:" + SystemClock.uptimeMillis());
        MTOP_INSTANCE_IDS.clear();
        MTOP_INSTANCE_IDS.add(DiablobaseData.getInstance().getDiabloMtop().getInstanceId());
        if (!MTOP_INSTANCE_IDS.contains("INNER")) {
            MTOP_INSTANCE_IDS.add("INNER");
        }

        AppLog.debug("PassportAccountManager initializeMTopInstanceIds:" + SystemClock.uptimeMillis());
    }


    private static void loadPassportAdapter() {
        // A new PassportConfig is created on each call, replacing the previous one that
        // PassportAbility reads through getPassportAdapter.
        passportAdapter = new PassportConfig();
        passportAdapter.setLogHandler(new ILogHandler() {
            @Override

            public void logd(String tag, String message) {
                // Tag and message are joined with no separator; tag "A" and message "b" are logged
                // as "Ab".
                AppLog.debug(tag + message);
            }

            @Override

            public void logw(String tag, String message) {
                AppLog.warn(tag + message);
            }

            @Override

            public void logi(String tag, String message) {
                AppLog.info(tag + message);
            }

            @Override

            public void loge(String tag, String message) {
                AppLog.error(tag + message);
            }
        });

        passportAdapter.setUserTrack(new DefaultUserTrack());
        passportAdapter.setMonitorHandler(new DefaultMonitorHandler(new BizStatHandler() {
            @Override
            public void stat(String event, Map<String, String> params) {
                // Stat events reach the native state adapter as a HashMap copy of the params, and
                // null params are passed as null. Events are dropped when the adapter or its state
                // adapter is missing.
                if (containerAdapter != null && containerAdapter.getNativeStateAdapter() != null) {
                    containerAdapter.getNativeStateAdapter().log(event, params == null ? null : new HashMap<>(params));
                }
            }
        }));

        passportAdapter.setWebViewFactory(new IWebViewFactory() {
            @Override
            public IWVWebView createWebView(@NonNull Context context,
                                            @Nullable String activityName, Map<String, Object> containerInfoMap) {
                // Uses the host's web container view when one is provided, and otherwise creates a
                // DiabloUCWebView. activityName and containerInfoMap do not affect the choice.
                if (containerAdapter.getWebContainerAdapter() != null) {
                    return containerAdapter.getWebContainerAdapter().getWebContainerView(context);

                } else {
                    return new DiabloUCWebView(context);
                }
            }
        });
    }

    /**
     * 初始化配置客户端环境信息
     */
    private void setupClientEnvironment() {
        // Runs before initializeEnvironment, which calls initializeMTopInstanceIds again and
        // rebuilds the same list.
        initializeMTopInstanceIds();
        initializeEnvironment();
    }

    private static void loadClientDeviceInfo() {
        // Fills the static device object from DiablobaseApp options, container config and Build
        // values. Dynamic ids (umid token, oaid, utdid) are left to loadDynamicClientDeviceInfo.
        ClientDevice clientDevice = CLIENT_DEVICE;

        clientDevice.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        clientDevice.setClientAppCode(containerConfig.getAppCode());
        clientDevice.setClientBizId(containerConfig.getBizId());
        clientDevice.setAppVer(DiablobaseApp.getInstance().getOptions().getAppVersion());
        clientDevice.setSdkVer("1.10.0");
        clientDevice.setClientType("ANDROID");
        clientDevice.setModel(Build.MODEL);
        clientDevice.setBrand(Build.BRAND);
        clientDevice.setOs("Android");
        clientDevice.setOsVer(Build.VERSION.RELEASE);
        clientDevice.setClientFlag(1);
        clientDevice.setPkgName(DiablobaseApp.getInstance().getOptions().getApplicationPackageName());

        // Scene data combines the config's biz id and app code with the scene code and game id of
        // the config's scene.
        ClientScene clientScene = CLIENT_SCENE;
        clientScene.setBizId(containerConfig.getBizId());
        clientScene.setSceneCode(getContainerConfig().getScene().getSceneCode());
        clientScene.setGameId(getContainerConfig().getScene().getGameId());
        clientScene.setAppCode(containerConfig.getAppCode());
    }

    private static void loadClientPassportInfo(Context context) {
        AppLog.debug("PassportAccountManager loadClientPassportInfo:" + SystemClock.uptimeMillis());
        // The saved ticket is read first, but the data provider is installed before the null check
        // so that a provider exists even when no one is logged in.
        LoginRespDTO ticketDTO = LOGIN_REPOSITORY.getLoginTicket();
        DataProviderHolder.setProvider(createLoginDataProvider(context));
        if (ticketDTO == null) {
            hasLocalSessionInfo = false;
            return;
        }

        // Order matters: updateSessionInfo sets the session id on CLIENT_USER, which
        // updateDataProvider copies and the header update then sends.
        updateClientUserInfo(ticketDTO.getUserBasicInfo());
        updateSessionInfo(ticketDTO.getSessionInfo());
        updateDataProvider(ticketDTO);
        updateMtopHeaderWithSessionId();
        AppLog.debug("PassportAccountManager loadClientPassportInfo:" + SystemClock.uptimeMillis());
    }

    private static void loadDynamicClientDeviceInfo() {
        // Without an adapter nothing is requested and the change flag is left as it is.
        if (containerAdapter != null) {
            containerAdapter.getExternalAbilityAdapter().getUmidToken(new IGetAbilityExecuteCallback() {
                @Override
                public void callback(@Nullable String data) {
                    // Null or empty answers keep the previous value, so a failed lookup does not
                    // erase an earlier umid token, oaid or utdid.
                    if (!TextUtils.isEmpty(data)) {
                        CLIENT_DEVICE.setUmidToken(data);
                    }
                }
            });
            containerAdapter.getExternalAbilityAdapter().getOaid(new IGetAbilityExecuteCallback() {
                @Override
                public void callback(@Nullable String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {
                        CLIENT_DEVICE.setOaid(oaid);
                    }
                }
            });
            containerAdapter.getExternalAbilityAdapter().getUtdid(new IGetAbilityExecuteCallback() {
                @Override
                public void callback(@Nullable String data) {
                    if (!TextUtils.isEmpty(data)) {
                        CLIENT_DEVICE.setUtdid(data);
                    }
                }
            });

            // Set right after the requests are made, so the flag may be raised before the
            // callbacks have written new values.
            environmentChanged = true;
        }
    }


    /**
     * The provider gets the current device data and the user ids as they stand at creation time.
     * When a saved ticket exists, updateDataProvider overwrites the user fields afterwards.
     */
    private static DataProvider createLoginDataProvider(Context context) {
        DataProvider dataProvider = new DataProvider();
        dataProvider.setContext(context);
        setupClientDeviceData(dataProvider);
        setupClientUserData(dataProvider);
        dataProvider.setAppName(DiablobaseApp.getInstance().getOptions().getAppName());
        dataProvider.setDebugAble(DiablobaseApp.getInstance().getOptions().isDebug());
        return dataProvider;
    }

    private static void updateClientUserInfo(UserBasicInfo basicInfo) {
        // Only the passport id and local id are copied here; the session id comes from
        // updateSessionInfo, and a null basicInfo leaves CLIENT_USER as it is.
        if (basicInfo != null) {
            CLIENT_USER.setPassportId(basicInfo.getPassportId());
            CLIENT_USER.setLocalId(basicInfo.getLocalId());
        }
    }


    private static void updateDataProvider(LoginRespDTO loginRespDTO) {
        // Does nothing when no provider has been installed yet.
        if (DataProviderHolder.hasProvider()) {
            IDataProvider dataProvider = DataProviderHolder.getProvider();
            dataProvider.setSessionId(CLIENT_USER.getSessionId());
            dataProvider.setLocalId(CLIENT_USER.getLocalId());
            dataProvider.setPassportId(CLIENT_USER.getPassportId());
            dataProvider.setBizId(CLIENT_SCENE.getBizId());
            dataProvider.setAppCode(CLIENT_SCENE.getAppCode());
            UserBasicInfo basicInfo = loginRespDTO.getUserBasicInfo();
            if (basicInfo != null) {
                dataProvider.setNickName(basicInfo.getNickName());
                dataProvider.setAvatar(basicInfo.getAvatar());
                dataProvider.setMobile(basicInfo.getMobile());

                // The uid is filled from the local id, not from a separate field.
                dataProvider.setUid(basicInfo.getLocalId());
                dataProvider.setUcid(basicInfo.getUcid());
            }
            dataProvider.setRegister(loginRespDTO.isLocalIdRegister());
            // The upgrade state is reset to null on every update rather than taken from the
            // ticket.
            dataProvider.setHasUpgradeToPassport(null);
            dataProvider.setLoginType(loginRespDTO.getLoginType());
        }
    }

    private static void updateSessionInfo(SessionInfo sessionInfo) {
        // A null session leaves CLIENT_USER, SESSION_INFO and hasLocalSessionInfo unchanged.
        if (sessionInfo != null) {
            CLIENT_USER.setSessionId(sessionInfo.getSessionId());
            SESSION_INFO.update(sessionInfo);
            hasLocalSessionInfo = true;
        }
    }

    private static void updateMtopHeaderWithSessionId() {
        for (String instanceId : MTOP_INSTANCE_IDS) {
            Mtop mtop = Mtop.getInstance(instanceId);
            // Instances for which Mtop.getInstance returns null are skipped, so they get no
            // headers from this call.
            if (mtop != null) {
                // Values come from SESSION_INFO and CLIENT_USER, so this must run after the
                // session and user updates.
                MtopSetting.setParam(instanceId, "HEADER", "ieu_member_sid", SESSION_INFO.getSessionId());
                MtopSetting.setParam(instanceId, "HEADER", "ieu_member_appcode", containerConfig.getAppCode());
                MtopSetting.setParam(instanceId, "HEADER", "ieu_member_passport_id", CLIENT_USER.getPassportId());
                MtopSetting.setParam(instanceId, "HEADER", "ieu_member_biz_id", containerConfig.getBizId());
                MtopSetting.setParam(instanceId, "HEADER", "ieu_member_uid", CLIENT_USER.getLocalId());

            }
        }
    }


    private static void setupClientDeviceData(DataProvider dataProvider) {
        // Copies the device fields as they are at this moment; ids that arrive later through
        // callbacks are not copied into this provider.
        dataProvider.setAppkey(CLIENT_DEVICE.getAppKey());
        dataProvider.setOAID(CLIENT_DEVICE.getOaid());
        dataProvider.setUtdid(CLIENT_DEVICE.getUtdid());
        dataProvider.setUMID(CLIENT_DEVICE.getUmid());
        dataProvider.setBizId(CLIENT_DEVICE.getClientBizId());
        dataProvider.setAppCode(CLIENT_DEVICE.getClientAppCode());
        dataProvider.setDeviceId(CLIENT_DEVICE.getDeviceId());
    }

    private static void setupClientUserData(DataProvider dataProvider) {
        // Copies whatever ids CLIENT_USER holds at creation time, which is empty before any ticket
        // has been applied.
        dataProvider.setPassportId(CLIENT_USER.getPassportId());
        dataProvider.setLocalId(CLIENT_USER.getLocalId());
        dataProvider.setSessionId(CLIENT_USER.getSessionId());
    }

    private static void loadAppInitConfig() {
        AppLog.debug("PassportAccountManager loadAppInitConfig:" + SystemClock.uptimeMillis());
        // Gray from the config is sticky. A config saying gray enables the local flag, which stays
        // on even after later configs say otherwise. Without a config, the local flag alone
        // decides. For example: config true gives true; config false with local true gives true;
        // no config with local false gives false.
        if (LOGIN_REPOSITORY.getLoginInitConfig() != null) {

            boolean isGray = LOGIN_REPOSITORY.getLoginInitConfig().getInPassportGray();
            if (isGray && !LOGIN_REPOSITORY.isLocalGray()) {
                LOGIN_REPOSITORY.enableLocalGray();
            }
            isPassportGray = isGray || LOGIN_REPOSITORY.isLocalGray();

        } else {
            isPassportGray = LOGIN_REPOSITORY.isLocalGray();
        }

        AppLog.debug("PassportAccountManager loadAppInitConfig:" + SystemClock.uptimeMillis());
    }

    private static void registerPassportJSBridge() {
        // Registers the JS bridge, then adds SafeBridgeHandler to PassportAbility's bridge
        // handlers.
        PassportJsBridge.register();
        PassportAbility.getInstance().registerBridgeHandler(new SafeBridgeHandler());
    }

    public void initializeAccount(IContainerInitCallBack containerInitCallBack) {
        AppLog.debug("PassportAccountManager initializeAccount#Init:" + SystemClock.uptimeMillis());
        // Starts the account SDK with the gray value computed in loadAppInitConfig and an empty
        // JSON object as extra configuration.
        PassportAccount.getInstance().initialize(containerConfig.getContext(), isPassportGray, new JSONObject(), new IPassportInitCallBack() {
            @Override
            public void onSuccess(boolean inPassportGray) {
                isInitialized = true;
                LocalSessionInfo localSessionInfo;
                // Without a loaded session, only the gray state is reported. Otherwise the ids,
                // refresh token, expiry, domains and current passport cookie from the static state
                // go to the container.
                if (!hasLocalSessionInfo) {
                    localSessionInfo = new LocalSessionInfo(inPassportGray);
                } else {
                    localSessionInfo = new LocalSessionInfo(
                            inPassportGray, CLIENT_USER.getPassportId(),
                            CLIENT_USER.getLocalId(),
                            CLIENT_USER.getSessionId(),
                            SESSION_INFO.getRefreshToken(),
                            SESSION_INFO.getClientExpireTime(),
                            SESSION_INFO.getDomains(),
                            PassportCookieUtil.getPassportCookie(SESSION_INFO));
                }

                // The container callback runs before the init_start success event is logged.
                containerInitCallBack.onSuccess(localSessionInfo);
                logInitializationResult(true, "", "");
                AppLog.debug("PassportAccountManager initializeAccount#Init:" + SystemClock.uptimeMillis());
            }

            @Override
            public void onFailed(final int code, final String msg) {
                // Failure keeps isAvailable false and reports the code and message both to the
                // container and to the init_start log.
                isInitialized = false;
                containerInitCallBack.onFailed(code, msg);
                logInitializationResult(false, "ACCOUNT_SDK_COMPONENT_FAILED", msg);
            }
        });
    }

    private void logInitializationResult(boolean isSuccess, String code, String msg) {
        // The result parameter is Y or N; code and msg are added only on failure.
        PassportLogBuilder builder = PassportLogBuilder.create("init_start")
                .addParam("result", isSuccess ? "Y" : "N");
        if (!isSuccess) {
            builder.addParam("code", code).addParam("msg", msg);
        }
        builder.commitAsyncTimed();
    }

    @Override
    @NonNull
    public IContainer getContainer(@NonNull String containerActivityName) {

        // Without an adapter, the fragment comes from the Gundamx environment and is returned only
        // if it implements IContainer; otherwise null is returned.
        if (containerAdapter == null) {
            BaseFragment baseFragment = GundamxFramework.getInstance().getEnvironment().loadFragment(containerActivityName);
            baseFragment.setEnvironment(GundamxFramework.getInstance().getEnvironment());
            if (baseFragment instanceof IContainer) {
                return (IContainer) baseFragment;
            }
            return null;
        }

        Fragment fragment = containerAdapter.getExternalAbilityAdapter().loadFragment(containerActivityName);
        if (fragment != null) {
            // The adapter's fragment is cast without a type check, so it must implement IContainer
            // or a ClassCastException is thrown.
            return (IContainer) fragment;
        }

        return null;
    }


    @Override
    public boolean isEnabled() {
        // Always reports the container as enabled.
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Available only after the account SDK has reported success.
        return isInitialized;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static IContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    public static Map<String, String> getRequestPublicParams() {
        // Falls back to a new empty map when there is no adapter or no Mtop params adapter.
        if (containerAdapter != null && containerAdapter.getMTopParamsAdapter() != null) {
            return containerAdapter.getMTopParamsAdapter().getMTopClientPublicParams();
        }
        return new HashMap<>();
    }

    public static ContainerConfig getContainerConfig() {
        return containerConfig;
    }

    /**
     * Replaces the passport cookies by cleaning them and then setting them from the session. The
     * elapsed time in milliseconds is logged with an "async" or "sync" label.
     */
    private static void setCookieForSession(boolean isAsync) {
        final long startTime = System.currentTimeMillis();
        if (isAsync) {
            // The async path works on a copy, so later changes to SESSION_INFO do not affect the
            // queued task.
            final SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.update(SESSION_INFO);
            ThreadUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    PassportCookieUtil.cleanPassportCookie(sessionInfo);
                    PassportCookieUtil.setPassportCookie(sessionInfo);
                    PassportStatLogger.buildLog(
                            "set_cookie_for_session_end",
                            "",
                            "",
                            true,
                            String.valueOf(System.currentTimeMillis() - startTime),
                            "async").commitAsync();
                }
            });
        } else {
            PassportCookieUtil.cleanPassportCookie(SESSION_INFO);
            PassportCookieUtil.setPassportCookie(SESSION_INFO);
            PassportStatLogger.buildLog(
                    "set_cookie_for_session_end",
                    "",
                    "",
                    true,
                    String.valueOf(System.currentTimeMillis() - startTime),
                    "sync").commitAsync();
        }
    }

    /**
     * Applies a new login ticket in the same order as loadClientPassportInfo, with cookies set
     * before the headers. setCookie selects asynchronous or synchronous cookie handling; cookies
     * are written either way. A null ticket only clears hasLocalSessionInfo and leaves the
     * existing state as it is.
     */
    public static void notifyPassportInfo(final LoginRespDTO ticketDTO, final boolean setCookie) {
        if (ticketDTO == null) {
            hasLocalSessionInfo = false;
            return;
        }
        updateClientUserInfo(ticketDTO.getUserBasicInfo());
        updateSessionInfo(ticketDTO.getSessionInfo());
        updateDataProvider(ticketDTO);
        setCookieForSession(setCookie);
        updateMtopHeaderWithSessionId();
    }

    public static void retryWSGInitialize(Context context) {
        try {
            Log.d("WSG", "无线保镖静默模式：" + SecurityGuardManager.getSilentMode());
            // Silent mode is switched off first, so that the component checks below run in normal
            // mode.
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false);
                Log.d("WSG", "无线保镖切换静默模式：" + SecurityGuardManager.getSilentMode());
            }
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            try {
                // A missing body component, a missing ISecurityBodyComponent interface, or any
                // throw while checking triggers a forced reinitialization. When both checks fail,
                // it runs twice.
                if (securityGuardManager.getSecurityBodyComp() == null) {
                    realWSGInitialize(context);
                }
                if (securityGuardManager.getInterface(ISecurityBodyComponent.class) == null) {
                    realWSGInitialize(context);
                }
                // This success log is printed even after a reinitialization has just been
                // triggered above.
                Log.d("WSG", "无线保镖完成正常初始化,可以启动扫脸");
            } catch (Throwable e) {
                realWSGInitialize(context);
            }
        } catch (SecException e1) {
            e1.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void realWSGInitialize(Context context) {

        // 退出靜默模式、并且強制執行一次初始化
        try {
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager.getInitializer().initialize(context);
            Log.d("WSG", "无线保镖在切换非静默模式,无线保镖重新初始化");
            // Each forced reinitialization is reported as a wsg_initialize event with code
            // SECURITY_GUARD_RE_INIT.
            PassportStatLogger.buildLog(
                    "wsg_initialize",
                    "SECURITY_GUARD_RE_INIT",
                    "无线保镖重新初始化",
                    true,
                    "realWSGInitialize").commitAsync();
        } catch (SecException e) {
            // A SecException from the initializer is printed and skipped, so no event is logged
            // for that attempt.
            e.printStackTrace();
        }
    }
}
