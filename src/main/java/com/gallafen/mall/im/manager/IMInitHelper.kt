/*
 * Initializes the IM SDK once per successful start and connects it to account events and the
 * message center. initAndStart reads the current IMHosts entry, builds an ImConfig with a
 * DingPaaSPlugin and a token provider, and hands it to IMSdk.init together with an InitCallback.
 * The SDK reports back through that callback, which sets the shared initialized flag and, on
 * success, asks the login manager to log in. getToken is a separate suspend request for an IM
 * token, issued through the IMAPI service that is created once with this object.
 */
package com.gallafen.mall.im.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import callback2.Callback2
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.plugin.DingPaaSPlugin
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMAPI
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.model.IMToken
import com.gallafen.mall.im.util.IMHosts
import com.gallafen.mall.im.util.ImMessageItemAdapterCreator
import com.gallafen.mall.message.api.IMessageService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils as SharePlatform
import com.r2.diablo.base.DiablobaseApp
import app.im.ContextProvider
import app.im.ImConfig
import logging.Logger3
import request.RequestParams2
import response.ApiResponse
import app.security2.SecurityHelper

/**
 * IM 初始化辅助类
 */
object IMInitHelper {
    private val imApi: IMAPI = MtopServiceFactory.getService(IMAPI::class.java)

    private val onlineConfig = JSONObject().apply {
        put("passAppId", "online-app-id")
        put("fileAddr", "tls://online-app-id-static.im.aliyuncs.com")
        put("longLinkAddr", "tls://online-app-id.im.aliyuncs.com")
        put("mediaHost", "https://online-app-id-down.im.aliyuncs.com")
        put("appKey", "IM_ONLINE")
        put("appId", "online-app-id")
    }
    private val prepareConfig = JSONObject().apply {
        put("passAppId", "prepare-app-id")
        put("fileAddr", "tls://prepare-app-id-static.im.aliyuncs.com")
        put("longLinkAddr", "tls://prepare-app-id.im.aliyuncs.com")
        put("mediaHost", "https://prepare-app-id-down.im.aliyuncs.com")
        put("appKey", "IM_PREPARE")
        put("appId", "prepare-app-id")
    }
    private val testConfig = JSONObject().apply {
        put("passAppId", "test-app-id")
        put("fileAddr", "tls://test-app-id-static.im.aliyuncs.com")
        put("longLinkAddr", "tls://test-app-id.im.aliyuncs.com")
        put("mediaHost", "https://test-app-id-down.im.aliyuncs.com")
        put("appKey", "IM_TEST")
        put("appId", "test-app-id")
    }

    val loginStatus: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Volatile because the SDK callback writes this flag and initAndStart reads it, possibly from
     * different threads.
     */
    @Volatile
    var initialized = false

    /** The helper itself, under the name its callers use. */
    val instance: IMInitHelper get() = this

    fun isInitialized(): Boolean = initialized

    /**
     * Null uid or deviceId values are put into the map as they are, and sdkSource is always the
     * fixed "0". The call suspends until IMAPI returns, and its response is passed back unchanged.
     */
    suspend fun getToken(uid: String?, deviceId: String?): ApiResponse<DiabloDataResult<IMToken>> {
        Logger3.debug("JYM_MSG_IM getToken, uid:$uid, deviceId:$deviceId")
        val params: HashMap<String, String?> = hashMapOf()
        params["uid"] = uid
        params["deviceId"] = deviceId
        params["sdkSource"] = "0"
        val requestParams = RequestParams2.createBuilder().put(params).build()
        return imApi.getToken(requestParams)
    }

    fun initAndStart() {
        // The flag turns true only in the asynchronous success callback. A second call made before
        // that callback arrives, or made after a failed init, therefore runs the whole setup
        // again.
        if (initialized) {
            return
        }
        Logger3.info("JYM_MSG_IM IMInitHelper initAndStart start...")
        BizLogBuilder.createTech("im_init_start").commit2()
        val imService = ServiceLocator.getService(IMService::class.java)
        // If the service is missing or is not an IMModule, the login manager is null. The SDK is
        // still initialized, but no login follows success, and null is what gets registered for
        // the account notifications below.
        val imModule = imService as? IMModule
        val imLoginManager = imModule?.loginManager
        val sdk = IMSdk.getInstanceLazy()
        // Every field comes from the same IMHosts entry, read again through getHost() for each
        // setter. The appKey goes through SecurityHelper.getExtraData before it reaches the
        // plugin.
        sdk.init(
            ImConfig.Builder(AppContextProvider())
                .setDebuggable(false)
                .setEnv(IMHosts.IM_HOST.getHost().env)
                .setAppId(IMHosts.IM_HOST.getHost().appId)
                .setAppName("JYM")
                .setAppVersion("9.48.1")
                .setUtdid(SharePlatform.getUtdid())
                .setImageAccessMode("cdn_auth")
                .setSdkPluginList(
                    listOf(
                        DingPaaSPlugin(
                            IMHosts.IM_HOST.getHost().passAppId,
                            SecurityHelper.getExtraData(IMHosts.IM_HOST.getHost().appKey),
                            IMHosts.IM_HOST.getHost().fileAddr,
                            listOf(IMHosts.IM_HOST.getHost().mediaHost),
                            IMHosts.IM_HOST.getHost().longLinkAddr,
                        )
                    )
                )
                .setTokenProvider(TokenProviderImpl())
                .build(),
            InitCallback(imLoginManager)
        )
        // These registrations run right after init is requested, without waiting for the callback.
        // Account notifications can therefore reach the login manager before the SDK has finished
        // initializing.
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "action_account_login",
            imLoginManager
        )
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "action_account_logout",
            imLoginManager
        )
        GundamxFramework.getInstance()?.environment?.registerNotification(
            "action_account_init",
            imLoginManager
        )
        // The message center lists the IM conversations as one of its sections.
        ServiceLocator.getService(IMessageService::class.java)?.registerMessageCenterAdapterCreator(ImMessageItemAdapterCreator())
        Logger3.info("JYM_MSG_IM IMInitHelper initAndStart end")
    }

    /**
     * Carries the login manager captured at start, so the login runs only after the SDK confirms
     * initialization.
     */
    private class InitCallback(
        private val manager: IMLoginManager?,
    ) : Callback2<Boolean> {
        override fun onSuccess(result: Boolean?) {
            Logger3.info("JYM_MSG_IM IMInitHelper IMSdk init onSuccess")
            initialized = true
            BizLogBuilder.createTech("im_init_success").commit2()
            manager?.loginIM()
        }

        /**
         * Resetting the flag to false lets a later initAndStart retry. The extra arguments are
         * logged as a list, or as an empty string when there are none.
         */
        override fun onError2(code: Int?, errorMsg: String?, vararg extra: Any?) {
            initialized = false
            Logger3.info("JYM_MSG_IM IMInitHelper IMSdk init onError, code=$code, errorMsg=$errorMsg, extra=$extra")
            BizLogBuilder.createTech("im_init_fail")
                .addArg("code", code)
                .addArg("message", errorMsg)
                .addArg("k1", if (extra.isNotEmpty()) extra.toList() else "")
                .commit2()
        }
    }

    /**
     * Always supplies the application context, so the SDK never holds a reference to an Activity.
     */
    private class AppContextProvider : ContextProvider {
        override fun requireContext(): Context {
            return DiablobaseApp.getInstance().applicationContext
        }
    }
}
