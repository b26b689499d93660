/*
 * Connects the IM SDK's plugin lifecycle to the native DPS engine. Builder-style setters record
 * server addresses, media hosts and app credentials, and these must be set before onInit, which
 * reads them. onInit creates or reuses the engine, writes device, app and environment settings,
 * routes engine logs, installs the auth-token bridge and starts the engine. onUserCreate then
 * makes sure the engine is running, creates a per-user manager and registers the per-user modules
 * with the ServiceManager. onUserRelease releases that user's manager, and every step reports its
 * result through a BooleanCallback, which may be null.
 */
package cn.gardero.im.core;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import cn.gardero.im.common.DeviceUtil;
import cn.gardero.im.common.DingPaasLoginPlugin;
import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.module.ILifecycleManager;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.common.user.IInternalUserModule;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.channel.ChannelModule;
import cn.gardero.im.core.export.api.IChannelModule;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.api.IGroupModule;
import cn.gardero.im.core.export.api.IMediaModule;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.monitor.ConversationMonitor;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.monitor.PassMonitor2;
import cn.gardero.im.core.monitor.SdkMonitor;
import cn.gardero.im.core.util.ValueUtil;
import cn.gardero.im.group.GroupBizModule;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.config.IMSdkConfig;
import cn.gardero.netadapter.host.NGEnv;

import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.base.DPSAuthToken;
import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason;
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback;
import com.alibaba.dingpaas.base.DPSEngineStartListener;
import com.alibaba.dingpaas.base.DPSEnvType;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogHandler;
import com.alibaba.dingpaas.base.DPSLogLevel;
import com.alibaba.dingpaas.base.DPSMediaHost;
import com.alibaba.dingpaas.base.DPSMediaHostType;
import com.alibaba.dingpaas.base.DPSPubAuthTokenCallback;
import com.alibaba.dingpaas.base.DPSPubEngine;
import com.alibaba.dingpaas.base.DPSPubManager;
import com.alibaba.dingpaas.base.DPSPubManagerCreateListener;
import com.alibaba.dingpaas.base.DPSPubSettingService;
import com.alibaba.dingpaas.base.DPSReleaseManagerListener;
import com.alibaba.dingpaas.base.DPSUtListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * androidx Keep keeps this class through code shrinking, so it remains present under its name.
 */
@Keep
public class DingPaasPlugin implements SdkPlugin {
    private static final String  TAG                  = "DingPaasPlugin";
    /**
     * Long-link server address. Empty until setLongLinkAddr runs, and only read in onInit.
     */
    private              String  longLinkAddr         = "";
    private              String  fileAddr             = "";
    /**
     * Has no default, so it stays null if setPassAppId is never called before onInit.
     */
    private              String  passAppId;
    private              String  appKey               = "";
    /**
     * Copied from the config in onInit and read later in createDPSManager, so onInit must run
     * before any user is created.
     */
    private              String  imageAccessMode      = "";
    /**
     * Plain host strings that onInit wraps as auth-type media hosts. setMediaHosts can replace the
     * list with null, which onInit tolerates.
     */
    private              ArrayList<String> mediaHosts = new ArrayList<>();

    static {
        // Runs once, when the class is first loaded, so the native libraries are in the process
        // before any DPS or AIM class is used. A missing library makes System.loadLibrary throw
        // UnsatisfiedLinkError, and the class then fails to initialize.
        Log.e("ArkApplication", "=========loadLibrary start");
        System.loadLibrary("sqlite3");
        System.loadLibrary("gaea");
        System.loadLibrary("openssl");
        System.loadLibrary("dps");
        System.loadLibrary("aim");
        Log.e("ArkApplication", "=========loadLibrary end");
    }


    /**
     * Starts the engine at most once. Because an already-started engine succeeds at once, onInit
     * and onUserCreate can both call this without restarting it.
     */
    private void startDpsPubEngine(DPSPubEngine dpsPubEngine, final BooleanCallback callback) {
         {
            if (dpsPubEngine.isStarted()) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // Start is asynchronous, and the callback fires from the listener rather than before
            // this method returns.
            dpsPubEngine.start(new DPSEngineStartListener() {
                @Override
                public void onSuccess() {
                     {
                        IMLog.e("DingPaasPlugin", "start engine success");
                        PassMonitor2.engineStartSuccess();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(DPSError dpsError) {
                     {
                        IMLog.e("DingPaasPlugin", "start engine failed");
                        // The monitor records the developer message, while the caller gets the
                        // error code with the reason text.
                        PassMonitor2.engineStartFail(dpsError.code, dpsError.developerMessage);
                        if (callback != null) {
                            callback.onError(dpsError.code, dpsError.reason);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the engine-side manager for one uid and, on success, builds that user's modules. The
     * caller's callback runs only after the modules are registered, so code reacting to it can
     * look them up in the ServiceManager.
     */
    public void createDPSManager(DPSPubEngine dpsPubEngine, final String uid, final ServiceManager serviceManager, final BooleanCallback callback) {
         {
            HashMap<String, String> bizParams = new HashMap<>();
            // The image auth type is sent only when onInit received a non-empty mode. Otherwise
            // bizParams stays empty.
            if (!TextUtils.isEmpty(imageAccessMode)) {
                bizParams.put("image_auth_type", imageAccessMode);
            }
            dpsPubEngine.createDPSManagerWithBizParams(uid, bizParams, new DPSPubManagerCreateListener() {
                @Override
                public void onSuccess(DPSPubManager dpsPubManager) {
                     {
                        // Modules are created and registered before the manager is null-checked,
                        // so they exist even when no stats service is available.
                        serviceManager.getService(IInternalUserModule.class).addLoginPlugin(new DingPaasLoginPlugin(uid));
                        ChannelModule channelModule = new ChannelModule(uid);
                        serviceManager.addService(IChannelModule.class, channelModule);
                        MessageModule messageModule = new MessageModule(uid);
                        serviceManager.addService(IMessageModule.class, messageModule);
                        ConversationModule conversationModule = new ConversationModule(uid);
                        serviceManager.addService(IConversationModule.class, conversationModule);
                        GroupBizModule groupBizModule = new GroupBizModule(uid);
                        serviceManager.addService(IGroupModule.class, groupBizModule);
                        MediaModule mediaModule = new MediaModule(uid);
                        serviceManager.addService(IMediaModule.class, mediaModule);
                        // Only the channel, message, conversation and group modules are added to
                        // the lifecycle manager. The media module is registered as a service only.
                        serviceManager.getService(ILifecycleManager.class).addModule(channelModule);
                        serviceManager.getService(ILifecycleManager.class).addModule(messageModule);
                        serviceManager.getService(ILifecycleManager.class).addModule(conversationModule);
                        serviceManager.getService(ILifecycleManager.class).addModule(groupBizModule);
                        // A missing manager or stats service still counts as success. Only the
                        // stats listener is skipped.
                        if (dpsPubManager == null || dpsPubManager.getUtService() == null) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                        // Clearing earlier listeners first means creating a user again leaves one
                        // listener on the service, not a growing stack of them.
                        dpsPubManager.getUtService().removeAllListeners();
                        dpsPubManager.getUtService().addListener(new DPSUtListener() {
                            @Override
                            public void onStatReport(String s, String s1, HashMap<String, String> hashMap, HashMap<String, Double> hashMap1) {
                                // Only the login-time stat is forwarded, and only when its value
                                // map has an "ms" entry. For example, a map holding 350.0 under
                                // "ms" reports a 350 ms connect to PassMonitor. Every other stat
                                // is just logged.
                                if ("impaas_login_time".equals(s1) && hashMap1 != null) {
                                    if (hashMap1.containsKey("ms")) {
                                        PassMonitor.connectSuccess(ValueUtil.parseDouble(String.valueOf(hashMap1.get("ms"))));
                                    }
                                }
                                IMLog.d(TAG, "onStatReport() called with: s = [" + s + "], s1 = [" + s1 + "], hashMap = [" + hashMap + "], hashMap1 = [" + hashMap1 + "]");
                            }

                            @Override
                            public void onSuccessReport(String s, String s1, HashMap<String, String> hashMap) {
                                IMLog.d(TAG, "onSuccessReport() called with: s = [" + s + "], s1 = [" + s1 + "], hashMap = [" + hashMap + "]");
                            }

                            @Override
                            public void onFailReport(String s, String s1, int i, String s2, HashMap<String, String> hashMap) {
                                IMLog.d(TAG, "onFailReport() called with: s = [" + s + "], s1 = [" + s1 + "], i = [" + i + "], s2 = [" + s2 + "], hashMap = [" + hashMap + "]");
                            }

                            @Override
                            public void onCountReport(String s, String s1, double v, HashMap<String, String> hashMap) {
                                IMLog.d(TAG, "onCountReport() called with: s = [" + s + "], s1 = [" + s1 + "], v = [" + v + "], hashMap = [" + hashMap + "]");
                            }

                            @Override
                            public void onStatRegister(String s, String s1, ArrayList<String> arrayList, ArrayList<String> arrayList1) {
                                IMLog.d(TAG, "onStatRegister() called with: s = [" + s + "], s1 = [" + s1 + "], arrayList = [" + arrayList + "], arrayList1 = [" + arrayList1 + "]");
                            }
                        });
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(DPSError dpsError) {
                     {
                        if (callback != null) {
                            callback.onError(dpsError.code, dpsError.reason);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the SDK environment to a DPS environment type. Both TEST_SANDBOX and TEST map to DAILY,
     * and any other value, including an unknown one, falls back to ONLINE. For example, PREPARE
     * gives PRE_RELEASE.
     */
    public void mapEnv(IMSdkConfig config, DPSPubSettingService dpsSettingService) {
         {
            if (NGEnv.ONLINE.equals(config.env)) {
                dpsSettingService.setEnvType(DPSEnvType.ENV_TYPE_ONLINE);
            } else if (NGEnv.TEST_SANDBOX.equals(config.env)) {
                dpsSettingService.setEnvType(DPSEnvType.ENV_TYPE_DAILY);
            } else if (NGEnv.PREPARE.equals(config.env)) {
                dpsSettingService.setEnvType(DPSEnvType.ENV_TYPE_PRE_RELEASE);
            } else if (NGEnv.TEST.equals(config.env)) {
                dpsSettingService.setEnvType(DPSEnvType.ENV_TYPE_DAILY);
            } else {
                dpsSettingService.setEnvType(DPSEnvType.ENV_TYPE_ONLINE);
            }
        }
    }

    /**
     * SDk初始化
     */
    @Override
    public void onInit(IMSdkConfig config, final BooleanCallback callback) {
         {
            //DPS SDK初始化
            Log.e("ArkApplication", "=========initDPSPubEngine");

            // Reuses an engine that already exists, so calling onInit again configures that engine
            // instead of creating a second one.
            final DPSPubEngine dpsPubEngine;
            if (DPSPubEngine.getDPSEngine() == null) {
                dpsPubEngine = DPSPubEngine.createDPSEngine();
            } else {
                dpsPubEngine = DPSPubEngine.getDPSEngine();
            }
            DPSPubSettingService dpsSettingService = dpsPubEngine.getSettingService();
            // The directory name is the literal text uid, not a user id, so all users share this
            // data path. mkdir creates only the last level, which works because the app cache
            // directory already exists.
            String dataPath = Env.getInstance().getApplication().getCacheDir().getPath() + "/uid";
            dpsSettingService.setDataPath(dataPath);
            File file = new File(dataPath);
            if (!file.exists()) {
                file.mkdir();
            }
            dpsSettingService.setAppID(passAppId);
            dpsSettingService.setAppKey(appKey);
            dpsSettingService.setAppName(config.appName);
            dpsSettingService.setAppVersion("3.4.5-RELEASE");
            dpsSettingService.setDeviceId(config.utdid);
            dpsSettingService.setDeviceName(DeviceUtil.getSystemModel());
            dpsSettingService.setDeviceType(DeviceUtil.getDeviceBrand());
            dpsSettingService.setDeviceLocale(DeviceUtil.getSystemLanguage());
            dpsSettingService.setOSName(DeviceUtil.getOSName());
            dpsSettingService.setOSVersion(DeviceUtil.getSDKVersionName());
            // The zone name is the default time zone's display name, written in the Chinese
            // locale.
            dpsSettingService.setTimeZone(TimeZone.getDefault().getDisplayName(Locale.CHINA));
            dpsSettingService.setAppVersion("3.4.5-RELEASE");

            // Saved here for createDPSManager, which runs later when a user is created.
            imageAccessMode = config.imageAccessMode;
            dpsSettingService.setLonglinkServerAddress(longLinkAddr);
            dpsSettingService.setFileUploadServerAddress(fileAddr);
            // Each configured host becomes an auth-type media host. A null or empty list leaves an
            // empty host list on the engine.
            ArrayList<DPSMediaHost> hosts = new ArrayList<>();
            if (mediaHosts != null) {
                for (String host : mediaHosts) {
                    hosts.add(new DPSMediaHost(DPSMediaHostType.MEDIA_HOST_TYPE_AUTH, host));
                }
            }
            dpsSettingService.setMediaHost(hosts);
            mapEnv(config, dpsSettingService);
            // Routes engine logs from the debug level up into IMLog. The default branch catches
            // error and any level not listed, and sends it to the conversation monitor as an
            // error. Warnings are also sent to the monitor, while info and debug are only logged.
            DPSPubEngine.setLogHandler(DPSLogLevel.DPS_LOG_LEVEL_DEBUG, new DPSLogHandler() {
                @Override
                public void onLog(DPSLogLevel level, String log) {
                     {
                        switch (level) {
                            default: {
                                ConversationMonitor.dspLogError("DPS_LOG_LEVEL_ERROR", log);
                                IMLog.e("dps", log);
                                break;
                            }
                            case DPS_LOG_LEVEL_INFO: {
                                IMLog.i("dps", log);
                                break;
                            }
                            case DPS_LOG_LEVEL_WARNING: {
                                ConversationMonitor.dspLogError("DPS_LOG_LEVEL_WARNING", log);
                                IMLog.w("dps", log);
                                break;
                            }
                            case DPS_LOG_LEVEL_DEBUG: {
                                IMLog.d("dps", log);
                                break;
                            }
                        }
                    }
                }
            });
            // The AIM module is registered before the engine starts, so its services are part of
            // the started engine.
            dpsPubEngine.registerModule(AIMPubModule.getModuleInfo());
            // The engine calls this whenever it needs a token, with the reason it needs one. The
            // token is fetched asynchronously, and each fetch ends with exactly one onSuccess or
            // onFailure on the engine's callback.
            dpsSettingService.setAuthTokenCallback(new DPSPubAuthTokenCallback() {
                @Override
                public void onCallback(final String s, final DPSAuthTokenGotCallback dpsAuthTokenGotCallback, DPSAuthTokenExpiredReason dpsAuthTokenExpiredReason) {
                     {
                        IMLog.d(TAG, "DPSPubAuthTokenCallback onCallback");
                        // The handle links this fetch's start record to its success or failure
                        // record in SdkMonitor.
                        final long handle = SdkMonitor.sdkLoginTokenStart(s);
                        TokenManager.getInstance().asyncFetchToken(s, new IDataCallback<IToken>() {
                            @Override
                            public void onError(int code, String errorMsg, Object... extra) {
                                IMLog.d(TAG, "DPSPubAuthTokenCallback onError() called with: code = [" + code + "], errorMsg = [" + errorMsg + "], extra = [" + extra + "]");
                                SdkMonitor.sdkLoginTokenFail(s, code, errorMsg, handle);
                                PassMonitor2.onDPSAuthTokenFail(code, errorMsg);
                                dpsAuthTokenGotCallback.onFailure(code, errorMsg);
                            }

                            @Override
                            public void onData(IToken iToken) {
                                 {
                                    SdkMonitor.sdkLoginTokenSuccess(s, handle);
                                    // The engine's token is built from the fetched access and
                                    // refresh tokens.
                                    DPSAuthToken dpsAuthToken = new DPSAuthToken(iToken.getAccessToken(), iToken.getRefreshToken());
                                    IMLog.d(TAG, "DPSPubAuthTokenCallback onData() called");
                                    PassMonitor2.onDPSAuthTokenSuccess(iToken.getAccessToken());
                                    dpsAuthTokenGotCallback.onSuccess(dpsAuthToken);
                                }
                            }
                        });
                    }
                }
            });
            // Starting the engine is the last step, so every setting, the log handler, the module
            // and the token callback are in place first. The init result reaches the caller
            // through this start.
            startDpsPubEngine(dpsPubEngine, callback);
        }
    }

    /**
     * 登录
     */
    @Override
    public void onUserCreate(final String uid, final ServiceManager serviceManager, final BooleanCallback callback) {
         {
            // Uses the engine created in onInit. The start call returns at once when the engine is
            // already running.
            final DPSPubEngine dpsPubEngine = DPSPubEngine.getDPSEngine();
            startDpsPubEngine(dpsPubEngine, new BooleanCallback() {
                @Override
                public void onSuccess() {
                     {
                        // The manager is created only after the engine has started, and the
                        // original callback is passed through to get the final result.
                        createDPSManager(dpsPubEngine, uid, serviceManager, callback);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage, Object... extra) {
                     {
                        if (callback != null) {
                            // The start failure goes straight to the caller, and no manager or
                            // module is created.
                            callback.onError(errorCode, errorMessage);
                        }
                    }
                }
            });
        }
    }

    /**
     * 完成登出
     */
    @Override
    public void onUserRelease(final String uid, ServiceManager serviceManager, final BooleanCallback callback) {
         {
            // Releases only the engine manager for this uid. The modules added in createDPSManager
            // are not removed here.
            DPSPubEngine.getDPSEngine().releaseDPSManager(uid, new DPSReleaseManagerListener() {
                @Override
                public void onSuccess() {
                     {
                        IMLog.e(TAG, "releaseIMManager success");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailure(DPSError dpsError) {
                     {
                        IMLog.e(TAG, "releaseIMManager fail" + dpsError.toString());
                        if (callback != null) {
                            callback.onError(dpsError.code, dpsError.reason);
                        }
                    }
                }
            });
        }
    }

    /**
     * Intentionally does nothing. The engine, its settings and the loaded native libraries stay in
     * place.
     */
    @Override
    public void onUnInit() {
         {

        }
    }

    /**
     * @param longLinkAddr 长连接地址
     */
    public DingPaasPlugin setLongLinkAddr(String longLinkAddr) {
         {
            // Returns this plugin so that setters can be chained. The value takes effect only if
            // set before onInit.
            this.longLinkAddr = longLinkAddr;
            return this;
        }
    }

    /**
     * @param fileAddr 文件后台地址
     */
    public DingPaasPlugin setFileAddr(String fileAddr) {
         {
            // Sets the file-upload server address that onInit passes to the engine.
            this.fileAddr = fileAddr;
            return this;
        }
    }

    public DingPaasPlugin setMediaHosts(ArrayList<String> mediaHosts) {
         {
            // Keeps the list reference as given. onInit reads it and skips it if it is null.
            this.mediaHosts = mediaHosts;
            return this;
        }
    }

    public DingPaasPlugin setPassAppId(String passAppId) {
         {
            // Sets the app ID that onInit passes to the engine. If this is never called, the ID
            // stays null.
            this.passAppId = passAppId;
            return this;
        }
    }

    public DingPaasPlugin setAppKey(String appKey) {
         {
            // Sets the app key that onInit passes to the engine. It is empty by default.
            this.appKey = appKey;
            return this;
        }
    }
}
