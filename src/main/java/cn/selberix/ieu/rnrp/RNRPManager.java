/*
 * Holds one process-wide SDK instance that, once built from a Configuration, starts identity flows
 * for a host app and reports their outcomes to an OnRNRPStateChangeListener. init sets up the
 * uploader, the RPVerify environment and the web-view plugins. After that, each start method
 * stores the caller's target, window feature and usually the activity and listener on the shared
 * instance, shows a progress dialog and sends one asynchronous request. A good response either
 * opens an RNRPDialogFragment on the main thread with a returned URL, or hands a returned token to
 * RPVerify.start. Failures and RPVerify outcomes go straight to the listener, while web-flow
 * outcomes arrive later through notifyRNRPStateChange, which reads the stored listener.
 */
package cn.selberix.ieu.rnrp;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.selberix.ieu.rnrp.api.impl.QueryRNRPService;
import cn.selberix.ieu.rnrp.api.impl.RealNameAuthURLService;
import cn.selberix.ieu.rnrp.api.impl.SyncRPResultService;
import cn.selberix.ieu.rnrp.config.Configuration;
import cn.selberix.ieu.rnrp.gui.CustomProgressDialog;
import cn.selberix.ieu.rnrp.gui.RNRPDialogFragment;
import cn.selberix.ieu.rnrp.jsbridge.IInternalCallback;
import cn.selberix.ieu.rnrp.jsbridge.RNRPJsBridge;
import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.mtop.AuthURLBody;
import cn.selberix.ieu.member.service.BizSceneDTO;
import cn.selberix.ieu.rnrp.mtop.ClientInfoDTO;
import cn.selberix.ieu.rnrp.mtop.GetFastRealPersonVerifyTokenRequestDTO;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifytokenGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifytokenGetResponse;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifytokenGetResponseData;
import cn.selberix.ieu.rnrp.mtop.UserInfoDTO;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import cn.selberix.ieu.rnrp.tools.log.Logger2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPDetail;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.security.realidentity.jsbridge.RP;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.taobao.mtop.MtopWVPluginRegister;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.lang.ref.WeakReference;
import java.util.UUID;

import response.ApiResponse;

/**
 * RNRPManager
 * 功能：
 * 1.通过native拉起RP
 * 2.通过native拉起RN
 * 3.sdk回调
 */
public class RNRPManager {
    /**
     * TAG appears only in the init-complete message and in the quick flow's result line; the other
     * log calls use the literal "RN-Sdk".
     */
    private static final String TAG = "RNRPManager";

    /**
     * Window feature values taken by the start methods. The chosen value is stored in
     * mCurrentWindowFeature and, for the two URL flows, sent to the server as it is.
     * startQuickRPByNative always forces FEATURE_FULL_WINDOW.
     */
    public static final int FEATURE_FULL_WINDOW = 0;//全屏  默认
    public static final int FEATURE_HALF_WINDOW = 1;//半屏
    public static final int FEATURE_DIALOG_WINDOW = 2;//弹框

    /**
     * Only one progress dialog is tracked at a time. showProgressDialog replaces it and
     * dismissProgressDialog clears it, and both change it only from Runnables run on the main
     * thread.
     */
    private CustomProgressDialog mProgressDialog = null;
    /**
     * Host configuration given to init. It supplies the host bizId, croStrategy, app context and
     * environment mode used by every request built in this class.
     */
    private Configuration mConfig;
    /**
     * Uid from the last good URL or quick-token response. It stays empty until then and is written
     * into the quick flow's result log as a1.
     */
    private String mCurrentUserId = "";
    /**
     * Target biz id of the latest entry call. startQuickRPByNative, which takes no target
     * parameter, stores the host bizId here instead. Callers read it through getInvokeTargetBizId.
     */
    private String mInvokeTargetBizId = "";

    /**
     * Held weakly so a finished activity can be collected. getCurrentFragmentActivity falls back
     * to the framework's current activity when this reference is empty or stale. Only the two
     * web-flow starters set it.
     */
    private WeakReference<FragmentActivity> mCurrentFragmentActivity = null;
    //记录当前正在执行的业务ID
    private String mCurrentTargetBizId = "";
    //当前正在活动的RN展示类型
    private int mCurrentWindowFeature = FEATURE_FULL_WINDOW;
    /**
     * Set only by initInternal, which runs at most once. It is null before init, so get() and
     * every start and query method need init to have run first; otherwise they throw a
     * NullPointerException.
     */
    static RNRPManager sInstance;
    /**
     * Volatile so that the unsynchronized fast-path check in init sees the write made inside the
     * lock by another thread.
     */
    private volatile static boolean isInited = false;
    /**
     * Listener that notifyRNRPStateChange reports to. It is set by every start method except
     * startRPByNative, and notifyRNRPStateChange clears it after one delivery.
     */
    private OnRNRPStateChangeListener mOnStateChangeListener = null;

    // --------------------------------------------------
    // init
    // --------------------------------------------------

    private RNRPManager(@NonNull Configuration cfg) {
        // Only initInternal calls this constructor, which keeps a single shared instance.
        mConfig = cfg;
    }

    /**
     * Double-checked initialization. The first call builds the instance and registers the plugins.
     * Later calls return at once, and any different Configuration they pass is ignored. isInited
     * is set only after initInternal returns, so if initInternal throws, the flag stays false and
     * a later call runs it again.
     */
    public static void init(@NonNull Configuration cfg) {
        if (isInited) {
            return;
        }
        synchronized (RNRPManager.class) {
            if (!isInited) {
                initInternal(cfg);
                isInited = true;
                MLog.d(TAG, "RNRP-Sdk init completed!");
            }
        }
    }

    /**
     * Creates the singleton first so the later steps and any callbacks can reach it. It then sets
     * the MLog level from the debuggable flag, initializes Logger2 and RPVerify, and registers the
     * RNRPJsBridge web plugin. It ends with a one-off init_start analytics event.
     */
    private static void initInternal(Configuration cfg) {
        Log.d("RN-Sdk", "RNRP-Sdk init beigin!");
        sInstance = new RNRPManager(cfg);
        final boolean debug = cfg.getDebuggable();
        MLog.init(debug ? 1 : 16);
        Logger2.init(cfg.getAppContext());
        initRPVerify(cfg);
        DiablobaseWebView.getInstance().registerWVPlugin("RNRPJsBridge", RNRPJsBridge.class);
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        // Every analytics write in this class is guarded by a null check on the log instance, so
        // nothing is recorded when getLogInstance yields null.
        if (log != null) {
            log.newLogItem("init_start").add("result", "Y").commit();
        }
    }

    /**
     * Prepares the uploader and RPVerify for the configured environment mode. Mode 1 maps to
     * uploader environment 1 with RPEnv.PRE, mode 2 to environment 2 with RPEnv.DAILY, and any
     * other value to environment 0 with RPEnv.ONLINE. For example, getEnvMode() returning 5 falls
     * into both defaults and gives environment 0 with ONLINE.
     */
    private static void initRPVerify(Configuration cfg) {
        UploaderGlobal.setContext(cfg.getAppContext());
        int tEnv;
        switch (cfg.getEnvMode()) {
            case 1:
                tEnv = 1;
                break;
            case 2:
                tEnv = 2;
                break;
            default:
                tEnv = 0;
                break;
        }
        // The same MTop app key is stored under element keys 0, 1 and 2.
        UploaderGlobal.putElement(0, cfg.getMTopAppKey());
        UploaderGlobal.putElement(2, cfg.getMTopAppKey());
        UploaderGlobal.putElement(1, cfg.getMTopAppKey());
        // The environment built here holds the chosen tEnv and is passed to the dependency object
        // that is then installed globally with putDependency.
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(cfg.getAppContext());
        environment.setEnvironment(tEnv);
        UploaderDependencyImpl dependency = new UploaderDependencyImpl(cfg.getAppContext(),environment);
        UploaderGlobal.putDependency(dependency);
        //应用初始化处注册MtopWVPLugin
        MtopWVPluginRegister.register();
        // ONLINE is the starting value, so any mode other than 1 or 2 leaves RPVerify on it,
        // matching the default branch of the uploader switch above.
        RPEnv env = RPEnv.ONLINE;
        switch (cfg.getEnvMode()) {
            case 1:
                env = RPEnv.PRE;
                break;
            case 2:
                env = RPEnv.DAILY;
                break;
        }
        // RPVerify is initialized with the application context from the Configuration, after the
        // uploader and MtopWVPluginRegister setup. The RP class is then registered as a
        // WVPluginManager plugin under the name "RP".
        RPVerify.init(cfg.getAppContext(), env);
        WVPluginManager.registerPlugin("RP", RP.class);

    }

    // --------------------------------------------------
    // public methods
    // --------------------------------------------------

    /**
     * 查询RN在线状态
     */
    @Keep
    public static void queryRNRPByNative(final String targetBizId, final String targetSid, final QueryDataCallback callback) {
        // Records the target as the invoked biz id, then hands the lookup to QueryRNRPService
        // along with the host bizId. The result reaches the caller only through the callback given
        // here. This method shows no progress dialog and does not touch the stored listener or
        // window feature.
        final String logValue = "invoke queryRNByNative" + "(targetBizId:" + targetBizId + " targetSid:" + targetSid + " )";
        MLog.d("RN-Sdk", logValue);
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        if (log != null) {
            log.newLogItem("query_rnrp_start").add("a1", logValue).add("result", "Y").commit();
        }
        // Written before the query starts, so getInvokeTargetBizId reports this target even while
        // the query is still running.
        sInstance.mInvokeTargetBizId = targetBizId;
        final QueryRNRPService queryRNRPService = new QueryRNRPService();
        queryRNRPService.query(targetBizId, targetSid, sInstance.mConfig.getBizId(), callback);
    }

    /**
     * Web flow that gets its URL through RealNameAuthURLService. The activity, target, window
     * feature and listener are stored and a progress dialog is shown before the request, and
     * onStart fires before the service is called. On a negative result the listener gets
     * onFinish(false) with the callback's data string as the code. On a positive result the data
     * string is used as the page URL. Unlike startRNRPByNative, the opened fragment gets only the
     * URL in its arguments, not targetBizId or targetSid.
     */
    @Keep
    public static void startRNByNative(final FragmentActivity activity, final String targetBizId, final String targetSid,
                                       final int windowFeature, final String scene, final long gameId, OnRNRPStateChangeListener onRNRPStateChangeListener) {
        final String logValue = "invoke startRNByNative" + "(targetBizId:" + targetBizId + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")";
        MLog.d("RN-Sdk", logValue);
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        if (log != null) {
            log.newLogItem("start_rn").add("a1", logValue).add("result", "Y").commit();
        }
        get().mCurrentFragmentActivity = new WeakReference<FragmentActivity>(activity);
        get().mInvokeTargetBizId = targetBizId;
        get().mCurrentWindowFeature = windowFeature;
        get().showProgressDialog(activity);
        get().setCurrentTargetBizId(targetBizId);
        get().setOnStateChangeListener(onRNRPStateChangeListener);
        // onStart is called synchronously before the service call, so it always comes before any
        // onFinish for this invocation.
        if (onRNRPStateChangeListener != null) {
            onRNRPStateChangeListener.onStart();
        }
        RealNameAuthURLService realNameAuthURLService = new RealNameAuthURLService();
        realNameAuthURLService.realNameAuthURL(targetBizId, targetSid, get().sInstance.mConfig.getBizId(), windowFeature, scene, gameId,
                new QueryDataCallback() {
                    @Override
                    public void onResponse(boolean result, int code, String message, String data) {
                        // dismissProgressDialog posts its work to the main looper itself, so it
                        // can be called from whatever thread delivers this callback.
                        sInstance.dismissProgressDialog();
                        // Both branches touch the listener or the activity's fragment manager, so
                        // they run on the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!result) {
                                RespInfo respInfo = RespInfo.warp();
                                // On failure the code field holds the callback's data string, not
                                // its int code; the int code is not forwarded.
                                respInfo.setCode(data);
                                respInfo.setMessage(message);
                                if (onRNRPStateChangeListener != null) {
                                    onRNRPStateChangeListener.onFinish(false, respInfo);
                                }
                            } else {
                                try {
                                    // Any Throwable while creating or showing the fragment is
                                    // logged as start_rn_fragment_error. It is then reported as
                                    // onFinish(false) with code "-1" and the throwable's message.
                                    final RNRPDialogFragment rnrpDialogFragment = new RNRPDialogFragment();
                                    Bundle args = new Bundle();
                                    args.putString(DiabloUCWebViewFragment.URL, data);
                                    rnrpDialogFragment.setBundleArguments(args);
                                    // The fragment is added under the "rnrp" tag in the caller's
                                    // activity. On this path no onFinish is sent, so the stored
                                    // listener waits for notifyRNRPStateChange.
                                    rnrpDialogFragment.show(activity.getSupportFragmentManager(), "rnrp");
                                } catch (Throwable t) {
                                    final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                                    if (log != null) {
                                        log.newLogItem("start_rn_fragment_error").add("a1", logValue)
                                                .add("a2", data)
                                                .add("result", "N")
                                                .add("code", "-1")
                                                .add("msg", t.getMessage())
                                                .commit();
                                    }
                                    RespInfo respInfo = RespInfo.warp();
                                    respInfo.setCode("-1");
                                    respInfo.setMessage(t.getMessage());
                                    if (onRNRPStateChangeListener != null) {
                                        onRNRPStateChangeListener.onFinish(false, respInfo);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 根据筛选条件 获取RN的 url 拉起实名实人的页面
     */
    @Keep
    public static void startRNRPByNative(final FragmentActivity activity, final String targetBizId, final String targetSid,
                                         final int windowFeature, final String scene, final long gameId, OnRNRPStateChangeListener onRNRPStateChangeListener) {
        // Web flow that fetches the auth URL itself through the realname-update API. It stores the
        // same shared state as startRNByNative and builds the request from the host Configuration
        // and DiablobaseApp options, with a fresh UUID as requestId. Of the five response outcomes
        // (transport failure, unsuccessful response, empty body, missing URL, URL present), the
        // first four report onFinish(false). When a URL comes back, RNRPDialogFragment opens and
        // the stored listener is kept for notifyRNRPStateChange.
        final String logValue = "invoke startRNRPByNative" + "(targetBizId:" + targetBizId + " targetSid:" + targetSid + " windowFeature:" + windowFeature + " gameId:" + gameId + " scene:" + scene + ")";
        MLog.d("RN-Sdk", logValue);
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        if (log != null) {
            log.newLogItem("start_rnrp").add("a1", logValue).add("result", "Y").commit();
        }
        get().mCurrentFragmentActivity = new WeakReference<FragmentActivity>(activity);
        get().mInvokeTargetBizId = targetBizId;
        get().mCurrentWindowFeature = windowFeature;
        get().showProgressDialog(activity);
        get().setCurrentTargetBizId(targetBizId);
        get().setOnStateChangeListener(onRNRPStateChangeListener);
        MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest request = new MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest();
        // Fixed request values: scene id "APP", no session or ecode, and literal sdk version, os
        // and ip strings that are sent unchanged on every call.
        request.setSceneId("APP");
        request.setTargetBizId(targetBizId);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        // bizId is the host's own id from the Configuration, while targetBizId is the caller's
        // argument; the two may be equal.
        request.setBizId(RNRPManager.get().sInstance.mConfig.getBizId());
        request.setSdkVer("1.0.1");
        request.setOs("android");
        request.setIp("1.0.0.0");
        request.setScene(scene);
        request.setGameId(gameId);
        // croStrategy comes from the host Configuration, not from a parameter, so all flows in
        // this class send the same value.
        request.setCroStrategy(get().getConfiguration().getCroStrategy());
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        request.setTargetSid(targetSid);
        request.setWindowFeature(windowFeature);
        // startTime and requestId are captured for the callbacks, which log the elapsed time and
        // the same id in every call_api_end event. For example, a start at 10000 ms and a response
        // at 10420 ms logs duration "420".
        final long startTime = System.currentTimeMillis();
        final String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());
        // onStart fires after the state and dialog are set up but before the request is enqueued,
        // so it always comes before this call's onFinish.
        if (onRNRPStateChangeListener != null) {
            onRNRPStateChangeListener.onStart();
        }
        MTopInterfaceManager.getRealnameUpdateAuthURLApi().realnameUpdateAuthURLAPI(request).enqueue(new Callback<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse>() {
            @Override
            public void onFailure(Call<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse> call, Throwable t) {
                // Transport-level failure. The dialog is dismissed and the listener gets code
                // NETWORK_EXCEPTION with the throwable's message. The log marks a3 with the same
                // code and the code field with "onFailure".
                sInstance.dismissProgressDialog();
                MLog.d("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + t + "]");
                long costTime = System.currentTimeMillis() - startTime;
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.realname.update.authurl.find")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", t.getMessage())
                            .add("duration", Long.toString(costTime))
                            .add("result", "N")
                            .commit();
                }
                RespInfo respInfo = RespInfo.warp();
                respInfo.setCode("NETWORK_EXCEPTION");
                respInfo.setMessage(t.getMessage());
                if (onRNRPStateChangeListener != null) {
                    onRNRPStateChangeListener.onFinish(false, respInfo);
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse> call, ApiResponse<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse> response) {
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                long costTime = System.currentTimeMillis() - startTime;
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                RespInfo respInfo = RespInfo.warp();
                respInfo.setMessage(response.message());
                // The dialog is dismissed before branching, so every outcome below, success
                // included, leaves no progress dialog showing.
                sInstance.dismissProgressDialog();
                if (response.isSuccessful()) {
                    MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse resp = response.body();
                    // A successful call with no body is reported as FAILURE with a fixed message.
                    // The method returns here so nothing below uses resp.
                    if (resp == null) {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.update.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", response.code())
                                    .add("msg", "resp is null")
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                        respInfo.setCode("FAILURE");
                        respInfo.setMessage("获取实名实人服务出错！");
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                        return;
                    }
                    final AuthURLBody data = resp.getData();
                    // The Bundle is created before the URL check but handed to the fragment only
                    // in the success branch, where the URL is added on the main thread.
                    Bundle args = new Bundle();
                    // owner game
                    args.putString("targetBizId", targetBizId);
                    args.putString("targetSid", targetSid);
                    // A missing data object or an empty auth URL is treated as a refusal from the
                    // server: the server's own code and msg go to the listener unchanged.
                    if (data == null || TextUtils.isEmpty(data.getAuthUrl())) {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.update.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("a4", "getAuthUrl为空")
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                        respInfo.setCode(resp.getCode());
                        respInfo.setMessage(resp.getMsg());
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                    } else {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.update.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "Y")
                                    .commit();
                        }
                        get().setCurrentUserId(data.getUid());
                        MLog.d("RN-Sdk", " " + data.getAuthUrl());
                        // Showing the fragment is posted to the main looper, since this callback
                        // may arrive on another thread. No onFinish is sent unless showing fails.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                final RNRPDialogFragment rnrpDialogFragment = new RNRPDialogFragment();
                                // The URL joins the same bundle that already holds targetBizId and
                                // targetSid, under the key DiabloUCWebViewFragment.URL.
                                args.putString(DiabloUCWebViewFragment.URL, data.getAuthUrl());
                                rnrpDialogFragment.setBundleArguments(args);
                                rnrpDialogFragment.show(activity.getSupportFragmentManager(), "rnrp");
                            } catch (Throwable t) {
                                if (log != null) {
                                    log.newLogItem("start_rnrp_fragment_error").add("a1", logValue)
                                            .add("a2", data.getAuthUrl())
                                            .add("result", "N")
                                            .add("code", "-1")
                                            .add("msg", t.getMessage())
                                            .commit();
                                }
                                // Reuses the respInfo created at the top of onResponse,
                                // overwriting its message with the throwable's and setting code
                                // "-1".
                                respInfo.setCode("-1");
                                respInfo.setMessage(t.getMessage());
                                if (onRNRPStateChangeListener != null) {
                                    onRNRPStateChangeListener.onFinish(false, respInfo);
                                }
                            }
                        });
                    }
                } else {
                    // An unsuccessful response is reported to the listener as NETWORK_EXCEPTION
                    // with a fixed message. The log still records the real retCode, code and
                    // retMsg.
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realname.update.authurl.find")
                                .add("a2", requestId)
                                .add("a3", response.retCode())
                                .add("code", response.code())
                                .add("msg", response.retMsg())
                                .add("duration", Long.toString(costTime))
                                .add("result", "N")
                                .commit();
                    }
                    respInfo.setCode("NETWORK_EXCEPTION");
                    respInfo.setMessage("连接失败，请检查设备网络情况。");
                    if (onRNRPStateChangeListener != null) {
                        onRNRPStateChangeListener.onFinish(false, respInfo);
                    }
                }
            }
        });
    }

    /**
     * Native flow driven by a token from the caller. The fast real-person API exchanges it for a
     * croToken, which goes to RPVerify.start. An empty or null token ends at once with
     * onFinish(false, code "-1"), before any log event, dialog, stored state or onStart. Otherwise
     * the method stores the host bizId as the invoked target, forces FEATURE_FULL_WINDOW and
     * stores the listener. It leaves mCurrentFragmentActivity and mCurrentTargetBizId untouched.
     */
    @Keep
    public static void startQuickRPByNative(Activity activity, String token, OnRNRPStateChangeListener onRNRPStateChangeListener) {
        // croStrategy is read once and used for both the log string and the DTO, so the two always
        // agree.
        final int croStrategy = get().getConfiguration().getCroStrategy();
        final String logValue = "invoke startQuickRPByNative" + "( token:" + token + " croStrategy:" + croStrategy + ")";
        MLog.d("RN-Sdk", logValue);
        if (TextUtils.isEmpty(token)) {
            RespInfo respInfo = RespInfo.warp();
            respInfo.setMessage("token参数为空");
            respInfo.setCode("-1");
            if (onRNRPStateChangeListener != null) {
                onRNRPStateChangeListener.onFinish(false, respInfo);
            }
            return;
        }
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        if (log != null) {
            log.newLogItem("start_quick_rp").add("a1", logValue).add("result", "Y").commit();
        }
        get().mInvokeTargetBizId = get().getConfiguration().getBizId();
        get().mCurrentWindowFeature = FEATURE_FULL_WINDOW;
        get().showProgressDialog(activity);
        get().setOnStateChangeListener(onRNRPStateChangeListener);
        // The request body is a DTO tree, serialized below with fastjson into a single requestDTO
        // string. A fresh UUID identifies it in the call_api_end events.
        GetFastRealPersonVerifyTokenRequestDTO params = new GetFastRealPersonVerifyTokenRequestDTO();
        String requestId = UUID.randomUUID().toString();
        params.setRequestId(requestId);
        params.setToken(token);
        params.setCroStrategy(croStrategy);
        BizSceneDTO bizSceneDTO = new BizSceneDTO();
        bizSceneDTO.setSceneId("APP");
        bizSceneDTO.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        bizSceneDTO.setBizId(get().getConfiguration().getBizId());
        params.setBizSceneDTO(bizSceneDTO);
        // Client info comes from DiablobaseApp options. referer, serverName and userAgent are sent
        // as empty strings, and the app key is also used as deviceKey.
        ClientInfoDTO clientInfoDTO = new ClientInfoDTO();
        clientInfoDTO.setDeviceAppName(DiablobaseApp.getInstance().getOptions().getAppName());
        clientInfoDTO.setReferer("");
        clientInfoDTO.setOsVer(Build.VERSION.RELEASE);
        clientInfoDTO.setOs("Android");
        clientInfoDTO.setPkgName(DiablobaseApp.getInstance().getOptions().getApplicationPackageName());
        clientInfoDTO.setDeviceKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        clientInfoDTO.setServerName("");
        clientInfoDTO.setUmid(DiablobaseApp.getInstance().getOptions().getUuid());
        clientInfoDTO.setUserAgent("");
        clientInfoDTO.setUtdid(DiablobaseApp.getInstance().getOptions().getUtdid());
        clientInfoDTO.setSdkVer("1.0.1");
        params.setClientInfoDTO(clientInfoDTO);
        // The user is sent with an empty uid and sessionId. When the call succeeds, the uid comes
        // back in the response and is stored through setCurrentUserId.
        UserInfoDTO userInfoDTO = new UserInfoDTO();
        userInfoDTO.setUid("");
        userInfoDTO.setSessionId("");
        params.setUserInfoDTO(userInfoDTO);

        MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest request = new MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest();
        // The whole DTO travels as one JSON string field rather than as separate request fields,
        // unlike the other two request flows.
        request.setRequestDTO(JSON.toJSONString(params));
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);

        if (onRNRPStateChangeListener != null) {
            onRNRPStateChangeListener.onStart();
        }
        // startTime is taken just before enqueue, so the logged durations cover the network call
        // and not the DTO building above.
        final long startTime = System.currentTimeMillis();
        MTopInterfaceManager.getFastRealPersonGetApi().fastRealPersonGetApi(request).enqueue(new Callback<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse>() {
            @Override
            public void onFailure(Call<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse> call, Throwable t) {
                sInstance.dismissProgressDialog();
                MLog.d("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + t + "]");
                long costTime = System.currentTimeMillis() - startTime;
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.fast.realperson.verifytoken.get")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", t.getMessage())
                            .add("duration", Long.toString(costTime))
                            .add("result", "N")
                            .commit();
                }
                RespInfo respInfo = RespInfo.warp();
                respInfo.setCode("NETWORK_EXCEPTION");
                respInfo.setMessage(t.getMessage());
                if (onRNRPStateChangeListener != null) {
                    onRNRPStateChangeListener.onFinish(false, respInfo);
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse> call, ApiResponse<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse> response) {
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                long costTime = System.currentTimeMillis() - startTime;
                RespInfo respInfo = RespInfo.warp();
                respInfo.setMessage(response.message());
                sInstance.dismissProgressDialog();
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                if (response.isSuccessful()) {
                    MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse resp = response.body();
                    // Empty body: the listener gets FAILURE with a fixed message, and the early
                    // return keeps resp from being used below.
                    if (resp == null) {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.fast.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", response.code())
                                    .add("msg", "resp is null")
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                        respInfo.setCode("FAILURE");
                        respInfo.setMessage("获取快捷实人核身服务出错！");
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                        return;
                    }
                    final MtopIeuMemberAccountFastRealpersonVerifytokenGetResponseData data = resp.getData();
                    // A missing data object or an empty croToken is reported with the server's
                    // code and msg. The a4 log text is the same one the URL flow uses.
                    if (data == null || TextUtils.isEmpty(data.getCroToken())) {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.fast.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("a4", "getAuthUrl为空")
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                        respInfo.setCode(resp.getCode());
                        respInfo.setMessage(resp.getMsg());
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                    } else {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.fast.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "Y")
                                    .commit();
                        }
                        get().setCurrentUserId(data.getUid());
                        MLog.d("RN-Sdk", " " + data.getCroToken());
                        // RPVerify needs a context. The given activity is used when it is not
                        // null; otherwise the application context from the Configuration is used.
                        RPVerify.start(activity != null ? activity : RNRPManager.get().mConfig.getAppContext(), data.getCroToken(), new RPEventListener() {
                            @Override
                            public void onFinish(RPResult auditResult, RPDetail rpDetail) {
                                // The outcome is handled on the main looper, so the listener runs
                                // there whatever thread RPVerify calls back on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != auditResult) {
                                            MLog.d("RN-Sdk", "code:" + auditResult.code + " message:" + auditResult.message);
                                        } else {
                                            MLog.d("RN-Sdk", "code:" + rpDetail.getCode() + " extra:" + rpDetail.getMsg());
                                        }
                                        // Code and message come from auditResult when it is not
                                        // null, otherwise from rpDetail. For example, an
                                        // auditResult whose int code is 7 gives the string
                                        // resultCode "7".
                                        final String resultCode = null != auditResult ? auditResult.code + "" : rpDetail.getCode();
                                        final String resultMsg = null != auditResult ? auditResult.message : rpDetail.getMsg();
                                        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                                        if (log != null) {
                                            log.newLogItem("realperson_quick_native")
                                                    .add("a1", RNRPManager.get().getCurrentUserId() + "")
                                                    .add("a2", "realname_person")
                                                    .add("a3", resultCode)
                                                    .add("a4", resultMsg)
                                                    .add("a5", "native")
                                                    .add("result", "Y")
                                                    .commit();
                                        }
                                        // Only RPResult.AUDIT_PASS counts as success. Any other
                                        // result, including a null auditResult, goes to
                                        // onFinish(false) with the code and message chosen above;
                                        // the identity check cannot throw on null.
                                        if (RPResult.AUDIT_PASS == auditResult) {
                                            respInfo.setCode(auditResult.code + "");
                                            respInfo.setMessage(auditResult.message);
                                            if (onRNRPStateChangeListener != null) {
                                                onRNRPStateChangeListener.onFinish(true, respInfo);
                                            }
                                        } else {
                                            // This JSON object only feeds the debug line below and
                                            // is not passed to the listener.
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", resultCode);
                                            jsonObject.put("msg", resultMsg);
                                            respInfo.setCode(resultCode);
                                            respInfo.setMessage(resultMsg);
                                            if (onRNRPStateChangeListener != null) {
                                                onRNRPStateChangeListener.onFinish(false, respInfo);
                                            }
                                            MLog.d(TAG, "native rp code: " + jsonObject.toJSONString());
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.fast.realperson.verifytoken.get")
                                .add("a2", requestId)
                                .add("a3", response.retCode())
                                .add("code", response.code())
                                .add("msg", response.retMsg())
                                .add("duration", Long.toString(costTime))
                                .add("result", "N")
                                .commit();
                    }
                    respInfo.setCode("NETWORK_EXCEPTION");
                    respInfo.setMessage("连接失败，请检查设备网络情况。");
                    if (onRNRPStateChangeListener != null) {
                        onRNRPStateChangeListener.onFinish(false, respInfo);
                    }
                }
            }
        });
    }


    /**
     * Native flow that asks the server for a croToken for the given target and passes it to
     * RPVerify.start with the caller's activity. It records the invoked and current target and the
     * window feature, and shows a dialog. It does not store the listener or the activity on the
     * shared instance; only this call's own callbacks use the listener. The scene argument appears
     * only in the log string, and no scene or gameId is sent.
     */
    @Keep
    public static void startRPByNative(final Activity activity, final String targetBizId, final String targetSid,
                                       final int windowFeature, final String scene, final OnRNRPStateChangeListener onRNRPStateChangeListener) {
        final String logValue = "invoke startRPByNative" + "(targetBizId:" + targetBizId + " targetSid:" + targetSid
                + " windowFeature:" + windowFeature + " scene:" + scene + ")";
        MLog.d("RN-Sdk", logValue);
        final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
        if (log != null) {
            log.newLogItem("start_rp").add("a1", logValue).add("result", "Y").commit();
        }

        get().mInvokeTargetBizId = targetBizId;
        get().showProgressDialog(activity);
        get().setCurrentTargetBizId(targetBizId);
        get().mCurrentWindowFeature = windowFeature;
        MtopIeuMemberAccountRealpersonVerifytokenGetRequest request = new MtopIeuMemberAccountRealpersonVerifytokenGetRequest();
        request.setSceneId("APP");
        request.setTargetBizId(targetBizId);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setBizId(RNRPManager.get().sInstance.mConfig.getBizId());
        request.setSdkVer("1.0.1");
        request.setOs("android");
        request.setIp("1.0.0.0");
        request.setCroStrategy(get().getConfiguration().getCroStrategy());
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        request.setTargetSid(targetSid);
        // Time and request id are captured for the call_api_end events written by the callbacks
        // below.
        final long startTime = System.currentTimeMillis();
        final String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());
        if (onRNRPStateChangeListener != null) {
            onRNRPStateChangeListener.onStart();
        }
        MTopInterfaceManager.getQueryRealPersonTokenApi().queryRealPersonTokenApi(request).enqueue(new Callback<MtopIeuMemberAccountRealpersonVerifytokenGetResponse>() {
            @Override
            public void onFailure(Call<MtopIeuMemberAccountRealpersonVerifytokenGetResponse> call, Throwable t) {
                get().dismissProgressDialog();
                Log.d("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + t + "]");
                long costTime = System.currentTimeMillis() - startTime;
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.realperson.verifytoken.get")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", t.getMessage())
                            .add("duration", Long.toString(costTime))
                            .add("result", "N")
                            .commit();
                }
                RespInfo respInfo = RespInfo.warp();
                respInfo.setCode("NETWORK_EXCEPTION");
                respInfo.setMessage(t.getMessage());
                if (onRNRPStateChangeListener != null) {
                    onRNRPStateChangeListener.onFinish(false, respInfo);
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountRealpersonVerifytokenGetResponse> call, ApiResponse<MtopIeuMemberAccountRealpersonVerifytokenGetResponse> response) {
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                long costTime = System.currentTimeMillis() - startTime;
                RespInfo respInfo = RespInfo.warp();
                respInfo.setMessage(response.message());
                get().dismissProgressDialog();
                final DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                if (response.isSuccessful()) {
                    MtopIeuMemberAccountRealpersonVerifytokenGetResponse resp = response.body();
                    // Here the listener is told before the log event is written, the reverse of
                    // the other two request flows; both still happen.
                    if (resp == null) {
                        respInfo.setCode("FAILURE");
                        respInfo.setMessage("获取实人服务出错！");
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", response.code())
                                    .add("msg", "resp is null")
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                        return;
                    }
                    final MtopIeuMemberAccountRealpersonVerifytokenGetResponseData data = resp.getData();
                    // Without a croToken the code is the fixed "FAILURE" and the message joins the
                    // server's code and msg. For example, code "E1" with msg "denied" gives
                    // "E1:denied".
                    if (data == null || TextUtils.isEmpty((data.getCroToken()))) {
                        respInfo.setCode("FAILURE");
                        respInfo.setMessage(resp.getCode() + ":" + resp.getMsg());
                        if (onRNRPStateChangeListener != null) {
                            onRNRPStateChangeListener.onFinish(false, respInfo);
                        }
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "N")
                                    .commit();
                        }
                    } else {
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realperson.verifytoken.get")
                                    .add("a2", requestId)
                                    .add("a3", response.retCode())
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(costTime))
                                    .add("result", "Y")
                                    .commit();
                        }
                        MLog.d("RN-Sdk", data.toString());
                        // Unlike startQuickRPByNative, the activity is passed on as given and the
                        // result is not posted to the main looper. The listener therefore runs on
                        // whatever thread RPVerify calls back on.
                        RPVerify.start(activity, data.getCroToken(), new RPEventListener() {
                            @Override
                            public void onFinish(RPResult rpResult, RPDetail rpDetail) {
                                // Three cases. AUDIT_PASS is success and AUDIT_FAIL is failure,
                                // both using the result's own code and message. Any other result
                                // is a failure described by rpDetail's code and msg.
                                if (rpResult == RPResult.AUDIT_PASS) {
                                    Log.d("RN-Sdk", "验证通过:" + rpResult.code + ":" + rpResult.message);
                                    respInfo.setCode(rpResult.code+"");
                                    respInfo.setMessage(rpResult.message);
                                    if (onRNRPStateChangeListener != null) {
                                        onRNRPStateChangeListener.onFinish(true, respInfo);
                                    }
                                } else if (rpResult == RPResult.AUDIT_FAIL) {
                                    Log.d("RN-Sdk", "验证不通过:" + rpResult.code + ":" + rpResult.message);
                                    respInfo.setCode(rpResult.code+"");
                                    respInfo.setMessage(rpResult.message);
                                    if (onRNRPStateChangeListener != null) {
                                        onRNRPStateChangeListener.onFinish(false, respInfo);
                                    }
                                } else {
                                    Log.d("RN-Sdk", "验证失败:" + rpDetail.getCode() + ":" + rpDetail.getMsg());
                                    respInfo.setCode(rpDetail.getCode());
                                    respInfo.setMessage(rpDetail.getMsg());
                                    if (onRNRPStateChangeListener != null) {
                                        onRNRPStateChangeListener.onFinish(false, respInfo);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Non-successful responses become NETWORK_EXCEPTION with a fixed message,
                    // whatever the server's code, which only appears in the log.
                    respInfo.setCode("NETWORK_EXCEPTION");
                    respInfo.setMessage("连接失败，请检查设备网络情况。");
                    if (onRNRPStateChangeListener != null) {
                        onRNRPStateChangeListener.onFinish(false, respInfo);
                    }
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realperson.verifytoken.get")
                                .add("a2", requestId)
                                .add("a3", response.retCode())
                                .add("code", response.code())
                                .add("msg", response.retMsg())
                                .add("duration", Long.toString(costTime))
                                .add("result", "N")
                                .commit();
                    }
                }
            }
        });
    }

    /**
     * Returns the stored activity only while it is still alive and is also the framework's current
     * activity. Otherwise it returns the current activity if that is a FragmentActivity, else
     * null. A cleared weak reference also resets the field. For example, with A stored and B now
     * in front, B is returned and A stays stored, so A is returned again once it comes back in
     * front.
     */
    public FragmentActivity getCurrentFragmentActivity() {
        final Activity act = GundamxFramework.getInstance().getEnvironment().getCurrentActivity();
        if (mCurrentFragmentActivity == null) {
            return (act instanceof FragmentActivity) ? (FragmentActivity) act : null;
        } else if (mCurrentFragmentActivity.get() == null) {
            mCurrentFragmentActivity = null;
            return (act instanceof FragmentActivity) ? (FragmentActivity) act : null;
        } else {
            if (mCurrentFragmentActivity.get() != act) {
                return (act instanceof FragmentActivity) ? (FragmentActivity) act : null;
            }
            return mCurrentFragmentActivity.get();
        }
    }

    /**
     * Delivers one final outcome to the stored listener on the main looper. Only the exact code
     * "SUCCESS" maps to onFinish(true); any other code, null included, maps to onFinish(false).
     * msg and data are copied into RespInfo. Because the listener is then cleared, a second
     * notification without a new setOnStateChangeListener is only logged.
     */
    public final void notifyRNRPStateChange(String code, String msg, String data) {
        if (mOnStateChangeListener == null) {
            MLog.w("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable because the field can be cleared between
                // posting and running, for example by an earlier posted notification.
                if (mOnStateChangeListener == null) {
                    MLog.w("RN-Sdk", "lister is null! code:" + code + " msg:" + msg);
                    return;
                }
                MLog.w("RN-Sdk", "callback code:" + code + " msg:" + msg);
                if (TextUtils.equals(code, "SUCCESS")) {
                    RespInfo respInfo = RespInfo.warp();
                    respInfo.setCode("SUCCESS");
                    respInfo.setMessage(msg);
                    respInfo.setData(data);
                    mOnStateChangeListener.onFinish(true, respInfo);
                } else {
                    RespInfo respInfo = RespInfo.warp();
                    respInfo.setCode(code);
                    respInfo.setMessage(msg);
                    respInfo.setData(data);
                    mOnStateChangeListener.onFinish(false, respInfo);
                }
                // The field is cleared after onFinish returns, so a listener set during onFinish
                // is cleared here as well.
                mOnStateChangeListener = null;
            }
        });
    }

    /**
     * Does nothing for a null or finishing activity. Otherwise, on that activity's UI thread, it
     * dismisses any dialog still showing and shows a new one, so at most one dialog is tracked at
     * a time.
     */
    public void showProgressDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    mProgressDialog = CustomProgressDialog.createDialog(activity);
                    mProgressDialog.show();
                }
            });
        }
    }

    /**
     * Shows a progress dialog and sends SyncRPResultService the host bizId, the target stored by
     * the last start call, and the sid and security token. The result goes only to callback, and
     * this method does not dismiss the dialog.
     */
    public void syncRPInfo(Activity activity, String sid, String securityToken, IInternalCallback callback) {
        get().showProgressDialog(activity);
        new SyncRPResultService().syncRPResultInfo(get().getConfiguration().getBizId(), mCurrentTargetBizId, sid, securityToken, callback);
    }

    /**
     * Returns null until init has run.
     */
    public static RNRPManager get() {
        return sInstance;
    }

    /**
     * Becomes true only after initInternal has finished inside init.
     */
    public static boolean isInit() {
        return isInited;
    }

    /**
     * 关闭 progressDialog
     */
    public void dismissProgressDialog() {

        // Posts to the main looper, so it can be called from network callbacks. If dismiss throws,
        // the reference is still dropped, so the next showProgressDialog starts fresh.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                } catch (Throwable t) {
                    mProgressDialog = null;
                }
            }
        });

    }

    /**
     * 获取SDK全局配置
     */
    public Configuration getConfiguration() {
        return mConfig;
    }

    /**
     * 获取当前用户UID
     */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * 获取当前正在活动的RN展示类型
     */
    public int getCurrentWindowFeature() {
        return mCurrentWindowFeature;
    }

    /**
     * Holds the target of the latest start or query call, the host bizId after
     * startQuickRPByNative, or an empty string before any call.
     */
    public String getInvokeTargetBizId() {
        return mInvokeTargetBizId;
    }

    /**
     * 设置当前正在执行真实核身的目标业务ID，目标业务区别于宿主业务，有时候是同一个值
     */
    public void setCurrentTargetBizId(String id) {
        mCurrentTargetBizId = id;
    }

    /**
     * Called from the response callbacks whenever a good response carries a uid; getCurrentUserId
     * then returns this value.
     */
    public void setCurrentUserId(String id) {
        mCurrentUserId = id;
    }

    /**
     * 设置RP监听器，RP回调后此监听器被置空，需要再次使用RP接口时需要重新设置
     */
    public void setOnStateChangeListener(OnRNRPStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }
}
