/*
 * Entry point of the OAuth module, exposed as one shared instance. Initialization registers the
 * OAuth JS bridge handler. Support checks combine whether the platform app is installed with
 * per-platform flags from the environment config. Activity results are forwarded only to the QQ
 * client. Third-party login opens OauthFragment with a bundle built from the caller's params and
 * hands the listener to ThirdPartyLoginCallback.
 */
package com.r2.diablo.sdk.unified_account.export.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.unified_account.oauth.jsbridge.OauthBridgeHandler
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment
import containerconfig.ContainerConfig
import org.json.JSONObject
import tencent.TencentClient

/**
 * PassportOauthImp描述:oauth交易层模块入口
 */
class PassportOauthImp : PassportOauthInterface {

    /**
     * Eager singleton: sInstance is built when the companion initializes, so getInstance always
     * returns the same object.
     */
    companion object {
        /**
         * Lets Java callers call PassportOauthImp.getInstance() directly.
         */
        @JvmStatic
        fun getInstance(): PassportOauthImp {
            return sInstance
        }
        
        private val sInstance = PassportOauthImp()
    }

    /**
     * Ignores context and jsonObject, registers a new OauthBridgeHandler on the shared
     * PassportAbility on each call, and always returns true.
     */
    override fun initialize(context: Context?, jsonObject: JSONObject?): Boolean {
        PassportLogger.log("PassportOauthImp initialize")
        //PassportOauth 模块初始化逻辑
        val passportAbility = PassportAbility.getInstance()
        passportAbility.registerBridgeHandler(OauthBridgeHandler())
        return true
    }



    /**
     * 返回 "0" 支持, "1" 未满足客户端条件, "2" 配置未开启, "-1" 未知平台
     */
    override fun isSupportThirdParty(
        platform: String?,
        context: Context?,
        envConfig: ContainerConfig.EnvConfig?
    ): String {
        // The install check runs before the config check. For example, Taobao installed with a
        // null envConfig gives "2", while Taobao missing gives "1" whatever the config says. A
        // null or unrecognized platform falls through to "-1".
        when (platform) {
            "taobao" -> {
                if (!AppInstallUtils.isTaobaoInstalled(context)) {
                    return "1"
                } else if (envConfig == null || !envConfig.isTaobaoEnabled()) {
                    return "2"
                }
                return "0"
            }
            "qq" -> {
                if (!AppInstallUtils.isQQInstalled(context)) {
                    return "1"
                } else if (envConfig == null || !envConfig.isQqEnabled()) {
                    return "2"
                }
                return "0"
            }
            "wechat" -> {
                if (!AppInstallUtils.isWechatInstalled(context)) {
                    return "1"
                } else if (envConfig == null || !envConfig.isWechatEnabled()) {
                    return "2"
                }
                return "0"
            }
            "alipay" -> {
                if (!AppInstallUtils.isAlipayInstalled(context)) {
                    return "1"
                } else if (envConfig == null || !envConfig.isAlipayEnabled()) {
                    return "2"
                }
                return "0"
            }
            else -> {
            }
        }
        return "-1"
    }

    override fun onActivityResult(
        platform: String?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only QQ results are forwarded; a null or any other platform is ignored.
        if (platform != null) {
            if (platform == PassportOauthInterface.OauthPlatformConfig.PLATFORM_QQ.platform) {
                TencentClient.handleActivityResult(requestCode, resultCode, data, null)
            }
        }
    }

    override fun thirdPartyLogin(
        platformConfig: PassportOauthInterface.OauthPlatformConfig,
        params: Bundle,
        oauthListener: PassportOauthInterface.ThirdPartyLoginListener?
    ) {
        // Builds the navigation bundle: the caller's params nested under "data", type 2, and the
        // platform name.
        val data = Bundle()
        data.putBundle("data", params)
        data.putInt("type", 2)
        data.putString("platform", platformConfig.platform)
        // Opens OauthFragment with that bundle; ThirdPartyLoginCallback receives oauthListener
        // even when it is null.
        PassportEntry.navigation(
            OauthFragment::class.java,
            data,
            ThirdPartyLoginCallback(oauthListener)
        )
    }

}
