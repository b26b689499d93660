/*
 * Connects the app's IM SDK module contract to the DingPaaS engine, which is a single process-wide
 * instance. When the class is first loaded, its companion loads the native libraries. After that,
 * init configures the engine's settings, registers the AIM module and a token provider, and starts
 * the engine. onLogin then starts the engine if needed and creates a per-uid manager; on success
 * it publishes the channel, message, conversation and group modules through the ServiceManager.
 * onLogout releases that manager. The init call must come before onLogin: onLogin fetches the
 * existing engine without creating one, and the image auth type it sends is set only in init.
 */
package com.gallafen.gcmall.imsdk.plugin

import android.os.Build

import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.base.DPSAuthToken
import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback
import com.alibaba.dingpaas.base.DPSEngineStartListener
import com.alibaba.dingpaas.base.DPSEnvType
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.dingpaas.base.DPSLogLevel
import com.alibaba.dingpaas.base.DPSMediaHost
import com.alibaba.dingpaas.base.DPSMediaHostType
import com.alibaba.dingpaas.base.DPSPubEngine
import com.alibaba.dingpaas.base.DPSPubManager
import com.alibaba.dingpaas.base.DPSPubManagerCreateListener
import com.alibaba.dingpaas.base.DPSReleaseManagerListener
import com.alibaba.dingpaas.base.DPSUtListener
import com.gallafen.gcmall.imsdk.common.module.ChannelModule
import com.gallafen.gcmall.imsdk.common.module.ConversationModule
import com.gallafen.gcmall.imsdk.common.module.GroupModule
import com.gallafen.gcmall.imsdk.common.module.LifecycleManager
import com.gallafen.gcmall.imsdk.common.module.MessageModule
import com.gallafen.gcmall.imsdk.common.plugin.DingPaasLoginPlugin
import com.gallafen.gcmall.imsdk.common.token.TokenManager
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IChannelModule
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IGroupModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import lifecycle.LifecycleListener
import logging.Logger
import app.im.ImConfig
import app2.ImSdkModule
import callback2.Callback2
import im.token.IMSdkToken

import java.io.File
import java.util.Locale
import java.util.TimeZone

/**
 * The constructor's addresses and hosts are only copied into the engine settings during init;
 * changing them later has no effect on an engine that is already configured.
 */
class DingPaaSPlugin(
    private val paasAppId: String,
    private val appKey: String,
    private val fileAddress: String,
    private val mediaHosts: List<String>,
    private val longLinkAddress: String,
) : ImSdkModule {
    /**
     * Stays null until init copies the config's imageAccessMode into it; createDPSManager reads it
     * at login to decide whether to send an image_auth_type parameter.
     */
    private var imageAuthType: String? = null

    /**
     * Fills in the engine settings, then starts the engine. The callback reports only whether the
     * engine started, not whether any user logged in.
     */
    override fun init(imSdkConfig: ImConfig, callback: Callback2<Boolean>?) {
        Logger.error("DingPaaSPlugin=========onInit")
        // Reuses the engine if one already exists, so calling init again reconfigures the same
        // instance instead of creating a second one.
        val engine = if (DPSPubEngine.getDPSEngine() == null) {
            DPSPubEngine.createDPSEngine()
        } else {
            DPSPubEngine.getDPSEngine()
        }
        val settingService = engine.settingService
        // The "/uid" suffix is a fixed literal, so every user shares one data directory under the
        // app cache dir.
        val dataPath = imSdkConfig.getContextProvider().requireContext().cacheDir.path + "/uid"
        settingService.setDataPath(dataPath)
        val filepath: File = File(dataPath)
        // mkdir creates only the last path segment, which works here because cacheDir is the
        // parent and already exists.
        if (!filepath.exists()) {
            filepath.mkdir()
        }
        settingService.apply {
            setAppID(paasAppId)
            setAppKey(appKey)
            setAppName(imSdkConfig.appName)
            setAppVersion(imSdkConfig.appVersion)
            setDeviceId(imSdkConfig.utdid)
            setDeviceName(Build.MODEL)
            setDeviceType(Build.BRAND)
            setDeviceLocale(Locale.getDefault().language)
            setOSName("Android")
            setOSVersion(Build.VERSION.RELEASE)
            // The default zone's display name is rendered in the Chinese locale, not the device
            // locale.
            setTimeZone(TimeZone.getDefault().getDisplayName(Locale.CHINA))
        }
        imageAuthType = imSdkConfig.imageAccessMode
        // 长链地址配置
        settingService.setLonglinkServerAddress(
            longLinkAddress
        )
        // 文件相关地址配置
        settingService.setFileUploadServerAddress(
            fileAddress
        )
        // 文件相关地址配置
        settingService.setMediaHost(mediaHosts.mapTo(ArrayList()) {
            // Every configured host string is registered as an auth-type media host; an empty list
            // registers none.
            DPSMediaHost(DPSMediaHostType.MEDIA_HOST_TYPE_AUTH, it)
        })
        // 配置环境
        when (imSdkConfig.env) {
            // Each IMEnv value maps one-to-one onto a DPS environment type.
            IMEnv.DAILY -> {
                settingService.setEnvType(DPSEnvType.ENV_TYPE_DAILY)
            }

            IMEnv.PREPARE -> {
                settingService.setEnvType(DPSEnvType.ENV_TYPE_PRE_RELEASE)
            }

            IMEnv.ONLINE -> {
                settingService.setEnvType(DPSEnvType.ENV_TYPE_ONLINE)
            }
        }
        // log
        DPSPubEngine.setLogHandler(DPSLogLevel.DPS_LOG_LEVEL_DEBUG) { level, s -> logWithLevel(level, s) };
        // Register Module
        engine.registerModule(AIMPubModule.getModuleInfo())
        // The engine calls this whenever it needs a token for a uid, and hands over a callback
        // that must eventually receive either a token or a failure.
        settingService.setAuthTokenCallback { s, dpsPubAuthTokenCallback, dpsPubAuthTokenExpiredReason ->
            handleAuthTokenRequest(s, dpsPubAuthTokenCallback, dpsPubAuthTokenExpiredReason)
        }
        // Runs last so the engine starts only after all settings, the log handler, the module and
        // the token callback are in place.
        this@DingPaaSPlugin.startDpsPubEngine(engine, callback)
    }

    /**
     * 钉钉SDK 登出
     * @param uid
     * @param serviceManager
     * @param callback
     */
    override fun onLogout(
        uid: String,
        serviceManager: ServiceManager,
        callback: Callback2<Boolean>
    ) {
        // Releases the manager created for this uid at login. A failure forwards the DPS error
        // code and reason; success reports true.
        DPSPubEngine.getDPSEngine().releaseDPSManager(
            uid,
            object : DPSReleaseManagerListener {
                override fun onFailure(dpsError: DPSError) {
                    Logger.error("DingPaaSPlugin releaseIMManager fail$dpsError")
                    callback?.onError2(dpsError.code, dpsError.reason)
                }

                override fun onSuccess() {
                    Logger.error("DingPaaSPlugin releaseIMManager success")
                    callback?.onSuccess(true)
                }
            })
    }

    /**
     * 钉钉SDK 登录
     * @param uid
     * @param serviceManager
     * @param callback
     */
    override fun onLogin(
        uid: String,
        serviceManager: ServiceManager,
        callback: Callback2<Boolean>?
    ) {
        // Only fetches the engine, so init must already have created it.
        val dpsPubEngine = DPSPubEngine.getDPSEngine()
        // The manager is created only after the engine has started; a start error is passed
        // straight to the caller and no manager is made.
        this.startDpsPubEngine(dpsPubEngine, object : Callback2<Boolean> {
            override fun onSuccess(result: Boolean?) {
                this@DingPaaSPlugin.createDPSManager(dpsPubEngine, uid, serviceManager, callback)
            }

            override fun onError2(code: Int?, msg: String?, vararg args: Any?) {
                callback?.onError2(code, msg)
            }
        })
    }

    /**
     * Asks the engine for a manager bound to uid. On success it wires the IM modules into
     * serviceManager and reports true; on failure it reports the DPS error.
     */
    fun createDPSManager(
        dpsPubEngine: DPSPubEngine, uid: String, serviceManager: ServiceManager?,
        callback: Callback2<Boolean>?
    ) {
        // This is read at login time, so init must run before onLogin. A null or empty value
        // sends no "image_auth_type" key at all, rather than an empty one.
        val authType = this.imageAuthType
        val params = HashMap<String, String>()
        if (authType == null || authType.isEmpty()) {
        } else {
            params["image_auth_type"] = authType
        }

        // Runs asynchronously. The caller learns the outcome only through the listener below.
        dpsPubEngine.createDPSManager(
            uid, params, object : DPSPubManagerCreateListener {
                // Steps run in a set order: the login plugin is added, then the four modules are
                // built and registered as services, then they are registered with the
                // LifecycleManager, then usage listeners are attached, and finally the caller is
                // told. If serviceManager is null, every registration is skipped but success is
                // still reported.
                override fun onSuccess(dpsPubManager: DPSPubManager) {
                    //创建成功，启动完成
                    //注册免登监听
                    serviceManager?.getService(LifecycleListener::class.java)
                        ?.addLoginPlugin(DingPaasLoginPlugin(uid))
                    // channel
                    val channelModule = ChannelModule(uid)
                    // Registered under its interface type, so other code looks the module up by
                    // IChannelModule rather than by ChannelModule.
                    serviceManager?.registerService(IChannelModule::class.java, channelModule)
                    // message
                    val messageModule = MessageModule(uid)
                    serviceManager?.registerService(IMessageModule::class.java, messageModule)
                    // conversation
                    val conversationModule = ConversationModule(uid)
                    serviceManager?.registerService(IConversationModule::class.java, conversationModule)
                    // group
                    val groupModule = GroupModule(uid)
                    serviceManager?.registerService(IGroupModule::class.java, groupModule)
                    //初始化模块
                    serviceManager?.getService(LifecycleManager::class.java)?.apply {
                        // The LifecycleManager is looked up again for each module. If no
                        // LifecycleManager service exists, the modules are still available as
                        // services but are not registered with any lifecycle.
                        this.register(channelModule)
                    }
                    serviceManager?.getService(LifecycleManager::class.java)?.apply {
                        this.register(messageModule)
                    }
                    serviceManager?.getService(LifecycleManager::class.java)?.apply {
                        this.register(conversationModule)
                    }
                    serviceManager?.getService(LifecycleManager::class.java)?.apply {
                        this.register(groupModule)
                    }
                    // init ut service
                    if (dpsPubManager.utService != null) {

                        // Clears earlier listeners first, so logging in again does not stack
                        // duplicate listeners on the same service.
                        dpsPubManager.utService.removeAllListeners()
                        dpsPubManager.utService.addListener(object : DPSUtListener {
                            // Each callback in this listener only writes its arguments to the
                            // debug log.
                            override fun onCountReport(
                                s: String?, s1: String?, v: Double, hashMap: HashMap<String, String?>?
                            ) {
                                Logger.debug("DingPaaSPlugin onCountReport() called with: s = [$s], s1 = [$s1], v = [$v], hashMap = [$hashMap]")
                            }

                            override fun onStatReport(
                                s: String?,
                                s1: String?,
                                hashMap: HashMap<String, String?>?,
                                hashMap1: HashMap<String, Double>?
                            ) {
                                if ("impaas_login_time" == s1 && hashMap1 != null && hashMap1.containsKey("ms")) {
                                    Logger.debug("")
                                }
                                Logger.debug("DingPaaSPlugin onStatReport() called with: s = [$s], s1 = [$s1], hashMap = [$hashMap], hashMap1 = [$hashMap1]")
                            }

                            override fun onFailReport(
                                s: String?,
                                s1: String?,
                                i: Int,
                                s2: String?,
                                hashMap: HashMap<String, String?>?
                            ) {
                                Logger.debug("DingPaaSPlugin onFailReport() called with: s = [$s], s1 = [$s1], i = [$i], s2 = [$s2], hashMap = [$hashMap]")
                            }

                            override fun onStatRegister(
                                s: String?,
                                s1: String?,
                                arrayList: java.util.ArrayList<String?>?,
                                arrayList1: java.util.ArrayList<String?>?
                            ) {
                                Logger.debug("DingPaaSPlugin onStatRegister() called with: s = [$s], s1 = [$s1], arrayList = [$arrayList], arrayList1 = [$arrayList1]")
                            }

                            override fun onSuccessReport(
                                s: String?, s1: String?, hashMap: HashMap<String, String?>?
                            ) {
                                Logger.debug("DingPaaSPlugin onSuccessReport() called with: s = [$s], s1 = [$s1], hashMap = [$hashMap]")
                            }


                        })
                    }
                    // return
                    callback?.onSuccess(true)
                }

                // No services are registered on failure; the DPS code and reason go to the caller
                // unchanged.
                override fun onFailure(dpsError: DPSError) {
                    //创建失败，查看error中具体错误信息
                    callback?.onError2(dpsError.code, dpsError.reason)
                }
            })
    }


    // 启动DPS引擎
    private fun startDpsPubEngine(dpsPubEngine: DPSPubEngine, callback: Callback2<Boolean>?) {
        // If the engine is already started, the callback fires synchronously. Otherwise it fires
        // later from the start listener.
        if (dpsPubEngine.isStarted) {
            callback?.onSuccess(true)
        } else {
            dpsPubEngine.start(object : DPSEngineStartListener {
                override fun onSuccess() {
                    Logger.error("DingPaaSPlugin start engine success")
                    callback?.onSuccess(true)
                }

                override fun onFailure(error: DPSError) {
                    Logger.error("DingPaaSPlugin start engine failed")
                    callback?.onError2(error.code, error.reason)
                }
            })
        }
    }

    /**
     * Does nothing, so the engine and any manager stay as they are.
     */
    override fun onUnInit() {

    }

    companion object {
        /**
         * Runs once, when the class is first initialized, so the native libraries are loaded
         * before init touches DPSPubEngine. They load in the order listed; a missing library makes
         * loadLibrary throw UnsatisfiedLinkError and the class fails to initialize.
         */
        init {
            Logger.error("DingPaaSPlugin=========loadLibrary start")
            System.loadLibrary("dmojo_support")
            System.loadLibrary("sqlite3")
            System.loadLibrary("gaea")
            System.loadLibrary("openssl")
            System.loadLibrary("dps")
            System.loadLibrary("aim")
            Logger.error("DingPaaSPlugin=========loadLibrary end")
        }

        /**
         * Maps DPS log levels onto Logger calls, each message prefixed with the plugin name. A
         * null or unlisted level is logged as an error.
         */
        private fun logWithLevel(level: DPSLogLevel?, message: String?) {
            when (level) {
                DPSLogLevel.DPS_LOG_LEVEL_INFO -> Logger.info("DingPaaSPlugin $message")
                DPSLogLevel.DPS_LOG_LEVEL_DEBUG -> Logger.debug("DingPaaSPlugin $message")
                DPSLogLevel.DPS_LOG_LEVEL_WARNING -> Logger.warn("DingPaaSPlugin $message")
                DPSLogLevel.DPS_LOG_LEVEL_ERROR -> Logger.error("DingPaaSPlugin $message")
                else -> Logger.error("DingPaaSPlugin $message")
            }
        }

        /**
         * The expiry reason is ignored. Every request, whatever its cause, fetches a token for the
         * uid from TokenManager and passes the result back through AuthTokenCallback.
         */
        private fun handleAuthTokenRequest(
            uid: String,
            callback: DPSAuthTokenGotCallback,
            reason: DPSAuthTokenExpiredReason?
        ) {
            Logger.debug("DingPaaSPlugin DPSPubAuthTokenCallback onCallback")
            val tokenManager = TokenManager.getInstance()
            tokenManager.requestToken(
                uid,
                AuthTokenCallback(callback)
            )
        }
    }

    /**
     * Adapts a TokenManager result into the engine's token callback, so each engine request is
     * answered exactly once, with either a token or a failure.
     */
    class AuthTokenCallback(private val callback: DPSAuthTokenGotCallback) :
        Callback2<IMSdkToken> {

        override fun onSuccess(result: IMSdkToken?) {
            // A null result still produces a token, built with null access and refresh values.
            val token = DPSAuthToken(result?.accessToken, result?.refreshToken)
            Logger.debug("DingPaaSPlugin DPSPubAuthTokenCallback onData() called")
            callback.onSuccess(token)
        }

        override fun onError2(code: Int?, msg: String?, vararg args: Any?) {
            val errorMsg = msg
            val extra = args.toList()
            Logger.error("DingPaaSPlugin DPSPubAuthTokenCallback onError() called with: code = [$code], errorMsg = [$errorMsg], extra = [$extra]")
            // A null code is sent to the engine as 0; the extra args are only logged and never
            // passed on.
            callback.onFailure(code ?: 0, errorMsg)
        }
    }
}
