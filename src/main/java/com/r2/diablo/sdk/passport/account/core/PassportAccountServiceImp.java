/*
 * Implements the account service as an eagerly created singleton that decides, during initialize,
 * whether to run the downgrade adapter's components or the unified account components, and reports
 * the outcome through IPassportInitCallBack. initialize reads the global switch, and
 * initPassportDowngrade then combines it with the local gray flag to set the shared static
 * downgrade flag that isDowngrade exposes. When an adapter exists and the flag is set,
 * downgradeInit runs and success ends in onSuccess(true). Otherwise the flag is cleared and the
 * register, security, OAuth and connect components run in order, ending in onSuccess(false) or
 * onFailed(-2, ...).
 */
package com.r2.diablo.sdk.passport.account.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.passport_stat.local.LogAlias;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.base.utils.GrayConfigUtils;
import com.r2.diablo.sdk.passport.account.core.ktx.OrangeKtxKt;
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener;
import com.r2.diablo.sdk.unified_account.export.service.IComponent;
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

import component.ConnectComponentProvider;
import component.MessageComponentProvider;
import component.OauthServiceHolder;
import component.RegisterComponentProvider;
import component.SecurityComponentProvider;

import trace.TraceLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 账号服务功能提供者
 */
public class PassportAccountServiceImp extends PassportAccountServiceInterface {

    /**
     * Passed to GrayConfigUtils as the global switch default; 0 matches neither case 1 nor case 2
     * in initPassportDowngrade, so it leaves the decision to the local gray flag.
     */
    public static final int DEFAULT_GLOBAL_SWITCH = 0;

    /**
     * TAG
     **/
    private static final String TAG = "PassportAccount";
    /**
     * 记录SDK 是否初始化过
     **/
    private boolean sInit = false;
    /**
     * 用来记录本地设置的灰度情况
     **/
    private boolean mPassportGray = true;
    /**
     * 用来记录全局灰度开关的情况
     **/
    private int mGlobalPassportSwitch = DEFAULT_GLOBAL_SWITCH;
    /**
     * 降级状态：AtomicBoolean保证多线程数据安全
     **/
    private static final AtomicBoolean sDowngradePassportAccount = new AtomicBoolean(false);

    /**
     * Returned by getInstance; the downgrade flag is static while the rest of the state lives on
     * this instance.
     */
    private static final PassportAccountServiceImp sInstance;

    static {
        sInstance = new PassportAccountServiceImp();
    }

    public static PassportAccountServiceImp getInstance() {
        return sInstance;
    }

    @Override
    public boolean getWindowSecureFlag() {
        return PassportEntry.getWindowSecureFlag();
    }

    /**
     * Keyed by the groups array itself; arrays compare by identity, so equal contents in a new
     * array add a separate entry, while the same array replaces its listener.
     */
    private final HashMap<String[], AccountEventListener> mAliConfigListenerAdaptersMap = new HashMap<>();
    // mPassportGray<----本地灰度
    // mGlobalPassportSwitch<---全局灰度开关
    // sDowngradePassportAccount<---降级

    /**
     * SDK初始化
     *
     * @param context
     * @param usePassportAccount 是否使用统一账号SDK 主要用来灰度SDK
     * @param initConfig         SDK初始化所需参数
     * @param callback           初始化结果回调
     */
    @Override
    public void initialize(@NonNull final Context context, final boolean usePassportAccount, JSONObject initConfig, IPassportInitCallBack callback) {
        TraceLog.log("PassportAccountManager initialize1:" + SystemClock.uptimeMillis());
        // Must be stored before initPassportDowngrade runs, which reads it when the global switch
        // is neither 1 nor 2.
        this.mPassportGray = usePassportAccount;
        //全局灰度开关
        this.mGlobalPassportSwitch = GrayConfigUtils.Companion.getGrayConfig(DEFAULT_GLOBAL_SWITCH);

        TraceLog.log("PassportAccountManager initialize2:" + SystemClock.uptimeMillis());
        //降级设置 sDowngradePassportAccount
        initPassportDowngrade();
        TraceLog.log("PassportAccountManager initialize3:" + SystemClock.uptimeMillis());
        //监听
        initOrangeListener();
        TraceLog.log("PassportAccountManager initialize4:" + SystemClock.uptimeMillis());
        PassportLogger.log("PassportAccount initialize: 全局灰度开关 = " + mGlobalPassportSwitch
                + ", 本地灰度设置 = " + mPassportGray
                + ", 统一账号灰度 = " + !sDowngradePassportAccount.get());
        //降级初始化
        if (getDowngradeAdapter() != null) {
            //降级成功直接返回
            if (isDowngrade() && getDowngradeAdapter() != null && downgradeInit(context, initConfig, callback)) {
                // Reached only when an adapter exists, the flag says downgrade and downgradeInit
                // returned true; onSuccess(true) tells the caller the downgrade path is active.
                sInit = true;
                callback.onSuccess(true);
                return;
            } else {
                //降级不成功走灰度流程
                isDowngrade();
            }
        }
        //灰度开关处理
        sDowngradePassportAccount.set(false);
        // The downgrade flag has just been cleared even if initPassportDowngrade set it, e.g.
        // switch 1 with no adapter gives true then false, so isDowngrade reports false once the
        // unified path runs.
        PassportLogger.log("灰度初始化：重置降级标记并尝试初始化统一账号SDK组件2：false");
        try {
            TraceLog.log("PassportAccountManager initialize components:" + SystemClock.uptimeMillis());
            // The && chain stops at the first failing component; register and security use the
            // callback variant, so their failure reports onFailed(-1, ...) before the onFailed(-2,
            // ...) below, while OAuth and connect failures are only logged.
            if ((initializeAccountComponent(RegisterComponentProvider.getInstance(), context, initConfig, callback, "[统一账号]初始化失败,注册登录能力组件不存在!!!"))
                    && (initializeAccountComponent(SecurityComponentProvider.getInstance(), context, initConfig, callback, "[统一账号]初始化失败,账号安全组件不存在!!!"))
                    && (initializeAccountComponent(OauthServiceHolder.getInstance(), context, initConfig, "[统一账号]三方登录授权初始化失败!!!"))
                    && (initializeAccountComponent(ConnectComponentProvider.getInstance(), context, initConfig, "[统一账号]账号互通初始化失败!!!"))
            ) {
                // Set only when all four components initialized; onSuccess(false) signals the
                // unified path rather than the downgrade one.
                sInit = true;
                TraceLog.log("PassportAccountManager initialize components:" + SystemClock.uptimeMillis());
                callback.onSuccess(false);

            } else {
                TraceLog.log("PassportAccountManager initialize components:" + SystemClock.uptimeMillis());
                callback.onFailed(-2, "统一账号初始化失败!!!");
            }
            //初始化消息通道，不影响整体走向
            if(MessageComponentProvider.getInstance() != null) {
                // Runs whether or not the four components succeeded, and through the callback
                // variant, so its failure still calls onFailed(-1, ...) after the result above.
                initializeAccountComponent(MessageComponentProvider.getInstance(), context, initConfig, callback, "[统一账号]Accs消息通道初始化失败,消息组件不存在!!!");
            }
        } catch (Throwable e) {
            // Any Throwable from component initialization or from the callback calls inside the
            // try is reported as onFailed(-2, ...) with the stack trace appended.
            PassportLogger.log("PassportAccount 统一账号初始化失败: " + Log.getStackTraceString(e));
            callback.onFailed(-2, "统一账号初始化失败!!!:" + Log.getStackTraceString(e));
        }

    }

    /**
     * 判断降级的情况
     *
     * @return true 不使用统一账号SDK 走 老的UC和插件不分离的登录模块
     * false 使用统一账号
     */
    @Override
    public boolean isDowngrade() {
        // Before initialize this is false, as the AtomicBoolean starts false.
        return sDowngradePassportAccount.get();
    }

    /**
     * Becomes true after a successful downgradeInit or after all four unified components
     * initialize; a failed initialize leaves the previous value.
     */
    @Override
    public boolean isInitialized() {
        return sInit;
    }

    /**
     * Nothing in this class reads account_key_local_gray back; initialize takes the local gray
     * value from its usePassportAccount argument.
     */
    @Override
    public void setLocalPassportGray() {
        //本地灰度
        DiablobaseLocalStorage.getInstance().put("account_key_local_gray", Boolean.TRUE);
    }

    /**
     * Reports failure through the callback with code -1; a null component also returns false and
     * calls onFailed, but unlike a false result it writes no client_error log.
     */
    private boolean initializeAccountComponent(IComponent component, final Context context, JSONObject initConfig, final IPassportInitCallBack callback, String errStr) {
        if (component != null) {
            TraceLog.log("PassportAccountManager initializeAccountComponent:" + SystemClock.uptimeMillis());
            boolean result = component.initialize(context, initConfig);
            TraceLog.log("PassportAccountManager initializeAccountComponent:" + SystemClock.uptimeMillis());
            if (!result) {
                callback.onFailed(-1, errStr);
                logClientErrorResult("Account_Initialize", "ACCOUNT_SDK_INIT_EXCEPTION", errStr);
            }
            return result;
        } else {
            callback.onFailed(-1, errStr);
            return false;
        }
    }

    // 不回调结果，只记录失败日志
    private boolean initializeAccountComponent(IComponent component, final Context context, JSONObject initConfig, String errStr) {
        // A false result is only logged and never reaches a callback; a null component returns
        // false with no log at all.
        if (component != null) {
            TraceLog.log("PassportAccountManager initializeAccountComponent:" + SystemClock.uptimeMillis());
            boolean result = component.initialize(context, initConfig);
            TraceLog.log("PassportAccountManager initializeAccountComponent:" + SystemClock.uptimeMillis());
            if (!result) {
                logClientErrorResult("Account_Initialize", "ACCOUNT_SDK_INIT_EXCEPTION", errStr);
            }
            return result;
        }
        return false;
    }

    /**
     * 初始化降级
     *
     * @param context         上下文
     * @param initConfig      SDK初始化所需参数
     * @param passportCallBack 初始化结果回调
     * @return boolean true 降级成功
     * false 降级失败
     */
    private boolean downgradeInit(@NonNull final Context context, JSONObject initConfig, @NonNull final IPassportInitCallBack passportCallBack) {

        // Member and security from the adapter are mandatory: a missing or failing one returns
        // false and initialize falls back to the unified path, and retryWSGInitialize runs only
        // after both succeed.
        IDowngradeAdapter downgradeAdapter = getDowngradeAdapter();
        if (downgradeAdapter == null) {
            return false;
        }
        //降级处理每个模块
        PassportMemberInterface memberInterface = downgradeAdapter.getMemberComponent();
        PassportSecurityInterface securityInterface = downgradeAdapter.getSecurityComponent();
        PassportConnectInterface connectInterface = downgradeAdapter.getConnectComponent();
        if (!initializeDowngradeComponent(memberInterface, context, initConfig, "注册登录能力组件不存在")) {
            PassportLogger.log("PassportAccount downgradeInit: initializeDowngradeComponent member failed");
            return false;
        }
        if (!initializeDowngradeComponent(securityInterface, context, initConfig, "实人实名能力组件不存在")) {
            PassportLogger.log("PassportAccount downgradeInit: initializeDowngradeComponent security failed");
            return false;
        }
        //刷新配置
        PassportEntry.retryWSGInitialize(context);

        //账号互通
        if (connectInterface != null) {
            // Optional connect component; its result, like those of the unified providers
            // initialized next, does not affect the return value.
            initializeDowngradeComponent(connectInterface, context, initConfig, "账号互通能力初始化失败");
        }

        //注册登录
        initializeDowngradeComponent(RegisterComponentProvider.getInstance(), context, initConfig, "[统一账号]初始化失败,注册登录能力组件不存在!!!");
        //第三方授权
        initializeDowngradeComponent(OauthServiceHolder.getInstance(), context, initConfig, "[统一账号]初始化失败,三方授权能力组件不存在!!!");
        //账号安全
        initializeDowngradeComponent(SecurityComponentProvider.getInstance(), context, initConfig, "[统一账号]初始化失败,注册安全能力组件不存在!!!");
        //账号互通
        initializeDowngradeComponent(ConnectComponentProvider.getInstance(), context, initConfig, "");

        // Failures of the connect and unified provider steps show only as client_error logs, and
        // the empty message for ConnectComponentProvider suppresses even that.
        return true;

    }

    /**
     * errStr must not be null since isEmpty is called on it; an empty message returns false
     * without a Downgrade_Initialize log.
     */
    private boolean initializeDowngradeComponent(IComponent component, final Context context, JSONObject initConfig, String errStr) {

        if (component != null) {
            boolean result = component.initialize(context, initConfig);
            if (!result && !errStr.isEmpty()) {
                logClientErrorResult("Downgrade_Initialize", "ACCOUNT_SDK_INIT_EXCEPTION", errStr);
            }
            return result;
        } else {
            if (!errStr.isEmpty()) {
                logClientErrorResult("Downgrade_Initialize", "ACCOUNT_SDK_INIT_EXCEPTION", errStr);
            }
            return false;
        }
    }

    /**
     * 降级处理
     * 1 强制降级成旧的账号体系
     * 2 强制使用统一账号
     * -default 正常走灰度流程
     */
    private void initPassportDowngrade() {
        // Switch 1 forces the old account system and 2 forces unified account; anything else uses
        // the inverse of the local gray flag, e.g. switch 0 with usePassportAccount false sets
        // downgrade to true.
        switch (mGlobalPassportSwitch) {
            case 1:
                PassportLogger.log("灰度初始化：强制降级成旧的账号体系：true");
                sDowngradePassportAccount.set(true);
                break;
            case 2:
                sDowngradePassportAccount.set(false);
                PassportLogger.log("灰度初始化：灰度开关失效，强制升级成统一账号：false");
                break;
            default:
                // 通过中台的灰度开关走原来的灰度，命中灰度时不走降级模式
                PassportLogger.log("灰度初始化：依赖中台的灰度开关，命中灰度时不走降级模式：" + !mPassportGray);
                sDowngradePassportAccount.set(!mPassportGray);
        }
    }

    private void initOrangeListener() {
        PassportLogger.log("PassportAccount initialize: initOrangeListener");
        // Only the PassportAccountLoginConfig key triggers a refresh of the member component's
        // configuration.
        OrangeKtxKt.registerOrangeListener(new String[]{"PassportAccountLoginConfig"}, (s, stringStringMap) -> {
            PassportLogger.log("PassportAccount initialize: orange callback key = " + s);
            if ("PassportAccountLoginConfig".equals(s)) {
                getMemberComponent().refreshOrange();
            }
        });
    }

    /**
     * Records a client_error TECH_STAT entry with the step name as a1, the code, the message and
     * result N; commitAsync keeps the caller from waiting on the commit.
     */
    private void logClientErrorResult(String a1, String code, String msg) {
        PassportLogBuilder builder = PassportLogBuilder.createWithAlias("client_error", LogAlias.TECH_STAT);
        builder.addParam("a1", a1).addParam("code", code).addParam("msg", msg).addParam("result", "N");
        builder.commitAsync();
    }

    @Override
    public void registerListener(@NonNull String[] groups, @NonNull AccountEventListener listener) {
        // Synchronizes on the map because HashMap itself is not thread-safe.
        synchronized (mAliConfigListenerAdaptersMap) {
            mAliConfigListenerAdaptersMap.put(groups, listener);
            TraceLog.log("PassportAccountregisterListener(" + Arrays.toString(groups) + ", " + listener + ")");
        }
    }

}
