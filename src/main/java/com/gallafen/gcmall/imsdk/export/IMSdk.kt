/*
 * Holds the process-wide IM entry point. init fills the shared ImSdkContext and token provider,
 * then starts a plugin chain that runs each plugin's init in turn through callbacks and reports
 * one Boolean result. Per-user work goes through one callback2.ServiceManager per uid, kept in a
 * concurrent map and created on first use with the plugin list current at that moment, so a
 * manager made before init gets the initial empty list. fetchUserSession records a non-null
 * session as export.ServiceManager.current, and disconnect clears current when it points at that
 * user's session before releasing the manager.
 */
package com.gallafen.gcmall.imsdk.export

import app2.ImSdkContext
import app2.ImSdkModule
import callback2.Callback2
import callback2.ServiceManager
import com.gallafen.gcmall.imsdk.common.token.TokenManager
import com.gallafen.gcmall.imsdk.plugin.UserImPlugin
import app.im.ImConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * desc   : IM 开放 SDK
 * 按 uid 管理用户会话，并负责插件的初始化
 */
class IMSdk private constructor() {
    companion object {
        /**
         * Created on first access under a lock, so every thread gets the same IMSdk.
         */
        val instance: IMSdk by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { IMSdk() }

        fun getInstanceLazy(): IMSdk = instance

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function gets another JVM name to avoid a signature clash. From Kotlin, both return the
         * same object.
         */
        @JvmName("instanceOf")
        fun getInstance(): IMSdk = instance
    }

    /**
     * 获取当前初始化的实例
     * @return UserSession
     */
    fun findUserSession(uid: String?): UserSession? {
        if (uid == null) return null
        // This only looks the uid up. An unknown uid yields null and creates no manager, unlike
        // fetchUserSession and disconnect.
        val serviceManager = managersByUid[uid] ?: return null
        return serviceManager.getImSdk()
    }

    private val managersByUid = ConcurrentHashMap<String, ServiceManager>()

    /**
     * Double-checked. The lock-free read serves uids that already have a manager. The re-check
     * inside the lock stops two threads racing on a new uid from each creating and storing its own
     * manager.
     */
    private fun getOrCreateManager(uid: String): ServiceManager {
        val existing = managersByUid[uid]
        if (existing != null) return existing
        return synchronized(managersByUid) {
            managersByUid[uid] ?: ServiceManager(uid, plugins).also {
                managersByUid[uid] = it
            }
        }
    }

    private var plugins = mutableListOf<ImSdkModule>()

    /**
     * 初始化IM SDK
     * @param sdkConfig ImConfig
     * @param callback Callback2<Boolean>?
     */
    fun init(sdkConfig: ImConfig, callback: Callback2<Boolean>?) {
        val context = ImSdkContext.init(sdkConfig.getContextProvider())
        context.imEnv = sdkConfig.env
        context.appId = sdkConfig.appId
        context.utdid = sdkConfig.utdid
        context.debuggable = sdkConfig.isDebuggable
        TokenManager.getInstance().setTokenProvider(sdkConfig.tokenProvider)
        // The context fields and token provider are set before any plugin's init is called.
        initPlugins(sdkConfig, callback)
    }

    fun fetchUserSession(uid: String, callback: Callback2<UserSession>) {
        getOrCreateManager(uid).createServiceManager2(object : Callback2<UserSession> {
            override fun onSuccess(result: UserSession?) {
                // A null result is still forwarded, but the previous current session stays in
                // place.
                if (result != null) com.gallafen.gcmall.imsdk.export.ServiceManager.current = result
                callback.onSuccess(result)
            }

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) = callback.onError2(code, msg, *extra)
        })
    }

    fun disconnect(uid: String, callback: Callback2<Boolean>) {
        // This is an identity check. current is cleared only when it is this uid's session, so
        // disconnecting another user leaves the active one untouched.
        findUserSession(uid)?.let { if (com.gallafen.gcmall.imsdk.export.ServiceManager.current === it) com.gallafen.gcmall.imsdk.export.ServiceManager.current = null }
        getOrCreateManager(uid).releaseServiceManager(callback)
    }

    /**
     * 注入内置插件及配置中的插件，支持扩展能力，然后按顺序初始化
     *
     * @param sdkConfig ImConfig
     * @param callback Callback2<Boolean>?
     */
    private fun initPlugins(sdkConfig: ImConfig, callback: Callback2<Boolean>?) {
        // The built-in plugin always sits at index 0, so it is initialized before any plugin from
        // the config.
        // A new list, so sessions made by an earlier init keep the plugins that it initialized.
        plugins = mutableListOf(UserImPlugin())
        if (sdkConfig.sdkPluginList.isNotEmpty()) {
            plugins.addAll(sdkConfig.sdkPluginList)
        }
        initPluginChain(sdkConfig, plugins, 0, callback)
    }

    // 按顺序逐个初始化插件，全部成功后回调 true
    private fun initPluginChain(
        sdkConfig: ImConfig, pluginList: List<ImSdkModule>,
        index: Int, callback: Callback2<Boolean>?
    ) {
        // Each step starts the next from inside the previous plugin's success callback, so plugin
        // n+1 never starts before plugin n reports success.
        if (index >= pluginList.size) {
            callback?.onSuccess(true)
        } else {
            pluginList[index].init(sdkConfig, object : Callback2<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    initPluginChain(sdkConfig, pluginList, index + 1, callback)
                }

                override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                    // 将当前及之前的插件进行反初始化
                    if (index >= 0) {
                        // Rollback includes the failing plugin. With three plugins and a failure
                        // at index 1, onUnInit runs on plugins 0 and 1, and plugin 2 is never
                        // initialized.
                        for (i in 0..index) {
                            pluginList[i].onUnInit()
                        }
                    }
                    // On this path the caller gets one error and no success for this init.
                    callback?.onError2(code, msg)
                }
            })
        }
    }
}
