/*
 * Process-wide singleton that sets up the real-name and real-person verification SDKs and routes
 * callers' verification requests to the passport security service. init must run first: it builds
 * the singleton and sets up the uploader, the MTOP bridge plugin, RPVerify and the "RP" WindVane
 * plugin, and until then getInstance returns null. The static start methods record the biz id,
 * sid, window style, host activity and listener on the singleton and show a loading dialog. Then
 * they hand the request to PassportAbility's security service. Results come back through
 * notifyResult, which calls the stored listener once on the main thread and then clears it.
 */
package com.r2.diablo.sdk.passport.account.rnrp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.security.realidentity.jsbridge.RP;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.rnrp.api.impl.QueryRNRPService;
import com.r2.diablo.sdk.passport.account.rnrp.api.impl.SyncRPResultService;
import cn.selberix.ieu.rnrp.gui.CustomProgressDialog;
import cn.selberix.ieu.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import com.taobao.mtop.MtopWVPluginRegister;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import app.config.AppConfig;

import java.lang.ref.WeakReference;

/**
 * 核心管理类，处理回调，业务逻辑
 */
public class SecurityManager {

    /**
     * Read at the top of every method: when InstrumentAPI.support reports the method's key, the
     * call and its arguments go to surgeon$dispatch and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stays null until initInternal runs; getInstance hands it out as is, so static entry points
     * called before init dereference null.
     */
    private static SecurityManager instance;

    private CustomProgressDialog progressDialog = null;
    /**
     * Volatile so the unlocked first check in init sees the true written inside the synchronized
     * block by another thread.
     */
    private static volatile boolean initialized = false;
    private AppConfig config;

    // 默认记录app的targetBizId
    private String defaultBizId = "";
    // 目前使用的targetBizId，一般和targetBizId相同
    private String targetBizId = "";
    // 记录开启人脸界面宿主Activity，如果Activity被销毁，则移除
    private WeakReference<FragmentActivity> hostActivity = null;
    // 服务端定义标识字段，用于开启人脸识别校验token校验
    private String targetSid = "";
    // 选择刷脸的样式0:全屏 1.透明 2.居中
    private int windowFeature = 0;
    // 回调
    private OnSecurityStateChangeListener stateListener = null;

    /**
     * Private; only initInternal creates the instance, once per process while the init lock is
     * held.
     */
    private SecurityManager(@NonNull AppConfig config) {
        this.config = config;
    }

    /**
     * Double-checked locking: the outer check skips the lock once setup is done, and the inner
     * check stops a second thread that passed the outer one from running initInternal again. The
     * flag is set only after initInternal returns, so if setup throws, a later init call tries
     * again.
     */
    public static void init(@NonNull AppConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-314920532")) {
            surgeon.surgeon$dispatch("-314920532", new Object[]{config});
            return;
        }

        if (initialized) {
            return;
        }
        synchronized (SecurityManager.class) {
            if (initialized) {
                return;
            }
            // 初始化实名
            initInternal(config);
            initialized = true;
            PassportLogger.log("RNRP-Sdk init completed!");
        }
    }

    /**
     * The instance is assigned before the SDK modules are set up, so getInstance already returns
     * it while they initialize.
     */
    private static void initInternal(AppConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-674424465")) {
            surgeon.surgeon$dispatch("-674424465", new Object[]{config});
            return;
        }

        PassportLogger.info("RNRPManager", "RNRP-Sdk init beigin!");
        SecurityManager.instance = new SecurityManager(config);

        // Only isDebugMode decides the level: debug passes 1, any other config passes 16.
        RnrpLogger.setLogLevel(config.isDebugMode() ? 1 : 16);
        Log.d("WSG", "新账号SDK模式");
        // 对新的SDK进行初始化操作
        PassportEntry.retryWSGInitialize(config.getContext());
        //初始化SDK其它的子模块
        initSdkModules(config);
    }

    /**
     * getEnvMode drives both environment choices. The uploader gets 1 or 2 as given and 0 for any
     * other value; RPVerify gets PRE for 1, DAILY for 2 and ONLINE otherwise, so envMode 3 yields
     * uploader 0 and ONLINE.
     */
    private static void initSdkModules(AppConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1805423819")) {
            surgeon.surgeon$dispatch("-1805423819", new Object[]{config});
            return;
        }

        UploaderGlobal.setContext(config.getContext());
        int environment = 0;
        switch (config.getEnvMode()) {
            case 1:
                environment = 1;
                break;
            case 2:
                environment = 2;
                break;
            default:
                break;
        }

        // The same config label is stored under element keys 0, 2 and 1.
        UploaderGlobal.putElement(0, config.getLabel());
        UploaderGlobal.putElement(2, config.getLabel());
        UploaderGlobal.putElement(1, config.getLabel());
        // The environment object is configured before it is wrapped in the dependency, so the
        // uploader sees the chosen environment.
        UploaderEnvironmentImpl2 environment2 = new UploaderEnvironmentImpl2(config.getContext());
        environment2.setEnvironment(environment);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(config.getContext(), environment2));

        MtopWVPluginRegister.register();
        RPEnv mode;
        switch (config.getEnvMode()) {
            case 1:
                mode = RPEnv.PRE;
                break;
            case 2:
                mode = RPEnv.DAILY;
                break;
            default:
                mode = RPEnv.ONLINE;
        }
        RPVerify.init(config.getContext(), mode);
        // Registers RP under the name "RP" so the WindVane bridge can create it by that name.
        WVPluginManager.registerPlugin("RP", RP.class);
    }

    @Keep
    public static void queryRNRPByNative(String targetBizId, String targetSid, QueryDataCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1367881606")) {
            surgeon.surgeon$dispatch("-1367881606", new Object[]{targetBizId, targetSid, callback});
            return;
        }

        PassportLogger.info("RN-Sdk", "invoke queryRNByNative(targetBizId:" + targetBizId
                + " targetSid:" + targetSid + " )");
        SecurityManager.getInstance().targetBizId = targetBizId;
        QueryRNRPService queryService = new QueryRNRPService();
        queryService.queryRealName(callback);

    }

    /**
     * 实人认证-快速直通车
     **/
    @Keep
    public static void startQuickRPByNative(Activity activity,
                                            String token, JSONObject jsonParams, OnSecurityStateChangeListener stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2025877201")) {
            surgeon.surgeon$dispatch("-2025877201", new Object[]{activity, token, jsonParams, stateListener});
            return;
        }

        // Logs "***" rather than the token itself, and an empty string when none is given.
        PassportLogger.info("RN-Sdk", "invoke startQuickRPByNative(" + " token:" + (TextUtils.isEmpty(token) ? "" : "***") + " croStrategy:" + SecurityManager.getInstance().getConfig().getVersion() + ")");
        if (TextUtils.isEmpty(token)) {
            SecurityRespInfo info = SecurityRespInfo.warp();
            info.setMessage("token参数为空");
            info.setCode("-1");
            if (stateListener != null) {
                stateListener.onFinish(false, info);
            }
            return;
        }

        SecurityManager.getInstance().targetBizId = SecurityManager.getInstance().getConfig().getAppKey();
        SecurityManager.getInstance().windowFeature = 0;
        SecurityManager.getInstance().setStateListener(stateListener);

        // 调用SDK接口
        PassportAbility.getInstance().getSecurityService().startRPVerify(token, jsonParams, 1, stateListener);
    }

    /**
     * @param activity      持有该activity作为人脸识别时弹窗
     * @param targetBizId   接入方的appkey标识
     * @param targetSid     app需要定义的标识字段，识别服务端使用，用于调用人脸服务
     * @param windowFeature 设置人脸界面样式，全屏或半屏
     * @param scene         业务标识字段，默认新用户
     */
    @Keep
    public static void startRNRPByNative(FragmentActivity activity, String targetBizId,
                                         String targetSid, int windowFeature, String scene, long gameId, OnSecurityStateChangeListener stateListener) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "647130406")) {
            surgeon.surgeon$dispatch("647130406", new Object[]{activity, targetBizId, targetSid, windowFeature, scene, gameId, stateListener});
            return;
        }
        PassportLogger.info("RN-Sdk", "invoke startRNRPByNative(targetBizId:" + targetBizId
                + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")");

        // A weak reference, so the singleton does not keep a destroyed activity alive;
        // getHostActivity drops it once it is collected.
        getInstance().hostActivity = new WeakReference<>(activity);
        // 记录当前targetBizId
        getInstance().targetBizId = targetBizId;
        // 全屏 1.透明 2.居中
        getInstance().windowFeature = windowFeature;
        // showLoading does nothing when the activity is null or finishing, and the request still
        // goes on to the service.
        getInstance().showLoading(activity);
        getInstance().setTargetSid(targetSid);
        getInstance().setStateListener(stateListener);

        // 调用SDK接口
        PassportAbility.getInstance().getSecurityService().startUpdateRealName(activity, targetBizId, targetSid, windowFeature, scene, gameId, stateListener);
    }

    /**
     * @param activity      持有该activity作为人脸识别时弹窗
     * @param targetBizId   接入方的appkey标识
     * @param targetSid     app需要定义的标识字段，识别服务端使用，用于调用人脸服务
     * @param windowFeature 设置人脸界面样式，全屏或半屏
     * @param scene         业务标识字段，默认新用户
     */
    @Keep
    public static void startRNByNative(FragmentActivity activity, String targetBizId,
                                       String targetSid, int windowFeature, String scene, long gameId, OnSecurityStateChangeListener stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "527117224")) {
            surgeon.surgeon$dispatch("527117224", new Object[]{activity, targetBizId, targetSid, windowFeature, scene, gameId, stateListener});
            return;
        }
        PassportLogger.info("RN-Sdk", "invoke startRNByNative(targetBizId:" + targetBizId
                + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")");
        getInstance().hostActivity = new WeakReference<>(activity);
        // 记录当前targetBizId
        getInstance().targetBizId = targetBizId;
        // 全屏 1.透明 2.居中
        getInstance().windowFeature = windowFeature;
        getInstance().showLoading(activity);
        getInstance().setTargetSid(targetSid);
        getInstance().setStateListener(stateListener);
        // 先回调开始状态
        if (stateListener != null) {
            stateListener.onStart();
        }
        // 调用SDK接口
        PassportAbility.getInstance().getSecurityService().startRealNameByNative(activity, targetBizId, targetSid, windowFeature, scene, gameId, stateListener);
    }

    /**
     * @param activity      持有该activity作为人脸识别时弹窗
     * @param targetBizId   接入方的appkey标识
     * @param targetSid     app需要定义的标识字段，识别服务端使用，用于调用人脸服务
     * @param windowFeature 设置人脸界面样式，全屏或半屏
     * @param scene         业务标识字段，默认新用户
     * @param jsonParams    业务其它参数信息
     */
    @Keep
    public static void startRPByNative(Activity activity, String targetBizId, String targetSid,
                                       int windowFeature, String scene, JSONObject jsonParams, OnSecurityStateChangeListener stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "766118581")) {
            surgeon.surgeon$dispatch("766118581", new Object[]{activity, targetBizId, targetSid, windowFeature, scene, jsonParams, stateListener});
            return;
        }
        PassportLogger.info("RN-Sdk", "invoke startRPByNative(targetBizId:" + targetBizId
                + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " scene:" + scene + ")");

        // 记录当前targetBizId
        getInstance().targetBizId = targetBizId;
        getInstance().showLoading(activity);
        getInstance().setTargetSid(targetSid);
        // 全屏 1.透明 2.居中
        getInstance().windowFeature = windowFeature;
        // 调用SDK接口
        PassportAbility.getInstance().getSecurityService().startRealPersonByNative(activity, targetBizId, targetSid, windowFeature, scene, jsonParams, stateListener);
    }

    /**
     * @param activity      持有该activity作为人脸识别时弹窗
     * @param targetBizId   接入方的appkey标识
     * @param targetSid     app需要定义的标识字段，识别服务端使用，用于调用人脸服务
     * @param windowFeature 设置人脸界面样式，全屏或半屏
     * @param scene         业务标识字段，默认新用户
     */
    @Keep
    public static void startRPByNative(Activity activity, String targetBizId, String targetSid,
                                       int windowFeature, String scene, OnSecurityStateChangeListener stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1191076067")) {
            surgeon.surgeon$dispatch("1191076067", new Object[]{activity, targetBizId, targetSid, windowFeature, scene, stateListener});
            return;
        }
        startRPByNative(activity, targetBizId, targetSid, windowFeature, scene, null, stateListener);
    }

    /**
     * Checked branch by branch, the result is always the framework's current activity when it is a
     * FragmentActivity and null otherwise. When the saved host matches it, the saved host is that
     * same object. A differing saved host is ignored but kept; only a collected one is cleared.
     */
    public FragmentActivity getHostActivity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "946005563")) {
            return (FragmentActivity) surgeon.surgeon$dispatch("946005563", new Object[]{this});
        }

        Activity topActivity = GundamxFramework
                .getInstance()
                .getEnvironment()
                .getCurrentActivity();

        if (hostActivity == null) {
            if (topActivity instanceof FragmentActivity) {
                return (FragmentActivity) topActivity;
            }
            return null;
        } else if (hostActivity.get() == null) {
            // Drops the emptied reference so later calls take the first branch.
            hostActivity = null;
            if (topActivity instanceof FragmentActivity) {
                return (FragmentActivity) topActivity;
            }
            return null;
        } else if (hostActivity.get() != topActivity) {
            if (topActivity instanceof FragmentActivity) {
                return (FragmentActivity) topActivity;
            }
            return null;
        } else {
            return hostActivity.get();
        }
    }

    /**
     * The first listener check skips posting when nobody listens. The check inside run repeats it
     * because an earlier posted result may have cleared the listener meanwhile. For example, two
     * results posted back to back: the first calls onFinish and nulls the listener, and the second
     * only logs a warning.
     */
    public final void notifyResult(final String code, final String msg, final String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1563334244")) {
            surgeon.surgeon$dispatch("1563334244", new Object[]{this, code, msg, data});
            return;
        }
        if (stateListener == null) {
            PassportLogger.warn("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
            return;
        }
        // Posting to the main looper means onFinish runs on the main thread, whatever thread
        // reported the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "799592582")) {
                    surgeon1.surgeon$dispatch("799592582", new Object[]{this});
                    return;
                }

                if (stateListener == null) {
                    PassportLogger.warn("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
                    return;
                }
                PassportLogger.warn("RN-Sdk", "callback code:" + code + " msg:" + msg);

                // The match is exact and case-sensitive; TextUtils.equals accepts null, so a null
                // or "success" code takes the failure branch with that code copied as is.
                if (TextUtils.equals(code, "SUCCESS")) {
                    SecurityRespInfo info = SecurityRespInfo.warp();
                    info.setCode("SUCCESS");
                    info.setMessage(msg);
                    info.setData(data);
                    stateListener.onFinish(true, info);
                } else {
                    SecurityRespInfo info = SecurityRespInfo.warp();
                    info.setCode(code);
                    info.setMessage(msg);
                    info.setData(data);
                    stateListener.onFinish(false, info);
                }
                // Clearing the listener makes each stored listener get at most one onFinish; a new
                // start call must set it again.
                stateListener = null;
            }
        });
    }

    /**
     * Dialog work runs through runOnUiThread. A dialog that is still showing is dismissed before a
     * new one is created for this activity, so repeated calls leave only the newest dialog
     * visible.
     */
    public void showLoading(final Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-591993594")) {
            surgeon.surgeon$dispatch("-591993594", new Object[]{this, activity});
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "-1007861881")) {
                    surgeon1.surgeon$dispatch("-1007861881", new Object[]{this});
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = CustomProgressDialog.createDialog(activity);
                progressDialog.show();
            }
        });
    }

    /**
     * Shows loading, then syncs using the config app key and the targetSid stored by an earlier
     * start call. Until one has run, that field still holds its initial value. The outcome reaches
     * the caller only through callback.
     */
    public void syncResult(Activity activity, String sid, String scene, IInternalCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2038127222")) {
            surgeon.surgeon$dispatch("2038127222", new Object[]{this, activity, sid, scene, callback});
            return;
        }
        // Uses the static instance rather than this; the two are the same object once init has
        // run.
        instance.showLoading(activity);
        SyncRPResultService syncRPResultService = new SyncRPResultService();
        syncRPResultService.syncRPResult(instance.config.getAppKey(), targetSid,
                sid, scene, callback);
    }

    /**
     * Returns null until init has completed initInternal.
     */
    public static SecurityManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2075564322")) {
            return (SecurityManager) surgeon.surgeon$dispatch("2075564322", new Object[0]);
        }
        return instance;
    }

    // 需要切换到主线程实现
    public void dismissLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "960400837")) {
            surgeon.surgeon$dispatch("960400837", new Object[]{this});
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1479650952")) {
                    surgeon.surgeon$dispatch("1479650952", new Object[]{this});
                    return;
                }
                // Any Throwable from isShowing or dismiss still drops the reference, so the next
                // showLoading starts from a clean slate. A dialog that is not showing is left
                // referenced.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Throwable throwable) {
                    progressDialog = null;
                }
            }
        });
    }

    public AppConfig getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1795731130")) {
            return (AppConfig) surgeon.surgeon$dispatch("-1795731130", new Object[]{this});
        }
        return config;
    }

    public String getDefaultBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2057819165")) {
            return (String) surgeon.surgeon$dispatch("-2057819165", new Object[]{this});
        }
        return defaultBizId;
    }

    /**
     * Reflects the last start call that set it; startQuickRPByNative resets it to 0.
     */
    public int getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "998705684")) {
            return (Integer) surgeon.surgeon$dispatch("998705684", new Object[]{this});
        }
        return windowFeature;
    }

    public void setTargetSid(String targetSid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "245462632")) {
            surgeon.surgeon$dispatch("245462632", new Object[]{this, targetSid});
            return;
        }
        this.targetSid = targetSid;
    }

    /**
     * Replaces any earlier listener, so notifyResult reports only to the most recently stored one.
     */
    public void setStateListener(OnSecurityStateChangeListener stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-994995070")) {
            surgeon.surgeon$dispatch("-994995070", new Object[]{this, stateListener});
            return;
        }
        this.stateListener = stateListener;
    }
}
