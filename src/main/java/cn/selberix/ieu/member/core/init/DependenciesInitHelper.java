/*
 * Starts the third-party SDKs the member module depends on, all configured from one Env. init
 * always runs the SecurityGuard setup first, then the UT, Orange, Mtop, WindVane and TLog setups
 * in that fixed order, each only when its flag is true. Each environment-aware step maps
 * env.envType to the SDK's own environment value, with anything other than PRE or DAILY treated as
 * online, and reads the app key, ttid and version from env. The static sgMgr keeps SecurityGuard
 * set up across repeated init calls.
 */
package cn.selberix.ieu.member.core.init;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.webkit.WebView;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.tools.log.MLog;

import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.ali.user.open.core.config.ConfigManager;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import q.a_2;

public class DependenciesInitHelper {
    public static final String TAG = "M-Sdk";
    /**
     * Set to true only after SecurityGuard initializes with code 0.
     */
    private static Boolean mInitialized = false;
    /**
     * Null until SecurityGuard initializes successfully; while it is null, each initSecurity call
     * tries again.
     */
    private static SecurityGuardManager sgMgr = null;

    /**
     * windvaneSgAppSecurities is used only when initWindvane is true, and it goes straight into
     * the WindVane app params.
     */
    public static void init(boolean initMtop, boolean initUT, boolean initOrange, boolean initWindvane, String[] windvaneSgAppSecurities, boolean initTLog, Env env) {
        // 安全组件
        initSecurity(env);

        // 打点组件
        if (initUT) {
            initUT(env);
        }

        // 开关
        if (initOrange) {
            initOrange(env);
        }

        // 网络请求
        if (initMtop) {
            initMtop(env);
        }

        // webview
        if (initWindvane) {
            initWindvane(env, windvaneSgAppSecurities);
        }

        // 日志
        if (initTLog) {
            initTlog(env);
        }

    }

    private static void initMtop(Env env) {
        MLog.d(TAG, "Mtop init start.");
        EnvModeEnum mtopEnvMode;
        // Example: DAILY maps to EnvModeEnum.TEST and PRE to PREPARE; any other type falls to the
        // default, ONLINE.
        switch (env.envType) {
        default:
            mtopEnvMode = EnvModeEnum.ONLINE;
            break;
        case PRE:
            mtopEnvMode = EnvModeEnum.PREPARE;
            break;
        case DAILY:
            mtopEnvMode = EnvModeEnum.TEST;
            break;
        }

        // 开启调试开关
        TBSdkLog.setTLogEnabled(false);// 关闭 tlog 的日志打印
        TBSdkLog.setPrintLog(env.isDebug); // 太极内部的日志打印随调试开关
        // 设置 mtop sdk 中的日志打印
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);

        a_2.j(false);
        a_2.i(env.isDebug);
        //此处设置指定使用某个appkey环境进行预加载 指定应用分组,同一个app内部子分组间鉴权逻辑输入的appKey不一致则需要指定此项
        MtopSetting.setAppKeyIndex(null, 0, 2);
        //此处设置指定应用版本, 再鉴权失败的时候，可能需要将版本号传入到服务端，所以SDK初始化时提前设置进去即可
        MtopSetting.setAppVersion(null, env.appVersion);


        // Only a debug build pointed at DAILY adds the EagleEye-UserData header; the flavour
        // checks on Env.getInstance() pick its value, and the last branch is the fallback when no
        // flavour matches.
        if (env.isDebug &&

                env.envType == EnvType.DAILY) {
            // 日常环境时通用
            if (Env.getInstance().isPPGame()) {
                MtopSetting.setParam(
                        "INNER", "HEADER", "EagleEye-UserData", "scm_project=ppgame");
            } else if(Env.getInstance().isBiubiu()) {
                MtopSetting.setParam(
                        "INNER", "HEADER", "EagleEye-UserData", "scm_project=biubiu");
            } else if(Env.getInstance().isBibi()){
                MtopSetting.setParam(
                        "INNER", "HEADER", "EagleEye-UserData", "scm_project=20221103-dev-71zi5a");
            }else{
                MtopSetting.setParam(
                        "INNER", "HEADER", "EagleEye-UserData", "scm_project=20210808-aone2-join-mvp2");
            }

        }

        Mtop instance = Mtop.instance(null, env.app, env.ttid);
        // 设置机器环境ID，设置后instanceId绑定机器ID，所有请求会自动将机器ID带上，云控有基于机器的流控策略配置
        instance.registerTtid(env.ttid);
        instance.switchEnvMode(mtopEnvMode);

        // Passes the same index pair, 0 and 2, that was given to MtopSetting.setAppKeyIndex above,
        // so this config and Mtop use matching app key indexes.
        ConfigManager.setAppKeyIndex(0, 2);

        MLog.d(TAG, "Mtop init onSuccess");
    }

    private static void initOrange(Env env) {
        MLog.d(TAG, "Orange init start.");
        // 初始化orange
        int orEnv;
        int envIndex;
        // Orange and ACCS use different environment codes: orEnv is the Orange enum ordinal and
        // envIndex is the ACCS index. Example: PRE gives OConstant.ENV.PREPARE.ordinal() and index
        // 1, DAILY gives TEST and 2, and anything else gives ONLINE and 0.
        switch (env.envType) {
        case PRE:
            orEnv = OConstant.ENV.PREPARE.ordinal();
            envIndex = 1;
            break;
        case DAILY:
            orEnv = OConstant.ENV.TEST.ordinal();
            envIndex = 2;
            break;
        default:
            orEnv = OConstant.ENV.ONLINE.ordinal();
            envIndex = 0;
            break;
        }

        // ACCS is pointed at the environment index and then initialized with a client config
        // tagged "default" that carries the same index and the Mtop app key.
        ACCSClient.setEnvironment(env.app, envIndex);

        AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
        builder.setAppKey(env.mTopAppKey).setConfigEnv(envIndex).setTag("default");

        try {
            ACCSClient.init(env.app, builder.build());
        } catch (AccsException e) {
            e.printStackTrace();
        }

        // The OConfig built from the Orange environment code, the app key and the app version ties
        // Orange to the environment chosen above.
        OConfig oConfig = new OConfig.b_2()
            .f(orEnv)
            .c(env.mTopAppKey)
            .d(env.appVersion)
            .a();
        OrangeConfig.getInstance().init(env.app, oConfig); //使用指定的app初始化OrangeSDK

        MLog.d(TAG, "Orange init end.");
    }

    private static int initSecurity(Env env) {
        MLog.d(TAG, "SecurityGuard init start.");
        // 获取初始化服务
        int errorCode = 1;
        // Initialization is attempted only while sgMgr is null; a non-zero code from initialize
        // leaves it null, so a later init call retries.
        if (sgMgr == null) {
            errorCode = SecurityGuardManager.getInitializer().initialize(env.app);
            if (errorCode == 0) {
                // 获取sgMgr实例
                sgMgr = SecurityGuardManager.getInstance(env.app);
                IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();
                if (sdsComp != null) {
                    // The app key stored at index 1 of the static data store is read only to be
                    // logged.
                    String appKey = sdsComp.getAppKeyByIndex(1);
                    MLog.d(TAG, "SecurityGuard init onSuccess " + appKey);
                }
                mInitialized = true;
            } else {
                MLog.d(TAG, "SecurityGuard init onError");
            }
        }
        return errorCode;
    }

    private static void initTlog(Env env) {
        // Any Throwable from the builder or from the StorageService lookup is logged and
        // swallowed, so a TLog failure does not reach the caller of init.
        try {
            MLog.d(TAG, "TLog init start.");
            //日志模块初始化
            TLogInitializer.getInstance()
                .builder(
                    env.app,
                    LogLevel.V,
                    "login",
                    "login",
                    ServiceFactory.getService(StorageService.class).getAppKey(0),
                    env.appVersion)
                .init();
            MLog.d(TAG, "TLog init end.");
        } catch (Throwable e) {
            MLog.e(TAG, e);
        }
    }

    private static void initUT(Env env) {

        MLog.d(TAG, "UT init start.");
        //1.初始化UTApplication,用户可以自己实现接口获取相关信息
        UTAnalytics.getInstance().setAppApplicationInstance(env.app, new IUTApplication() {

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public String getUTChannel() {
                return env.channelVersion;
            }

            @Override
            public String getUTAppVersion() {
                return env.appVersion;
            }

            @Override
            public boolean isUTLogEnable() {
                return env.isDebug;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(env.mTopAppKey);
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // The UT crash handler stays enabled, and no crash listener is supplied.
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }
        });
    }

    private static void initWindvane(Env env, String[] windvaneSgAppSecurities) {
        MLog.d(TAG, "Windvane init start.");
        WVAppParams appParams = new WVAppParams();
        appParams.appKey = env.mTopAppKey;
        appParams.ttid = env.ttid;
        appParams.appTag = env.appName;
        appParams.appVersion = env.appVersion;

        // Unlike the other settings, these values come from the caller's array rather than from
        // env.
        appParams.ucsdkappkeySec = windvaneSgAppSecurities;
        WindVaneSDK.init(env.app, appParams);

        //通过该语句进行初始化，其中包括了WindVane自定的API、传统BridgeWebViewClient的修复、您自己可能会注册的自定义API
        WVAPI.setup();
        //用于上传h5性能指标，使用该函数初始化监控功能
        WVMonitor.init();

        //相机、相册传递文件时使用了WindVane自带的上传，所以必须注册该上传服务。
        WVCamera.registerUploadService(TBUploadService.class);
        WVDebug.init();

        //注册协议拦截服务
        WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());

        //注册离线包拦截服务
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());

        // 初始化离线包（查询更新）
        WVPackageAppManager.getInstance().init(env.app, true);

        //仅调试时开启webview调试
        if (env.isDebug) {

            try {
                WebView.setWebContentsDebuggingEnabled(true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        MLog.d(TAG, "Windvane init end.");

    }
}
