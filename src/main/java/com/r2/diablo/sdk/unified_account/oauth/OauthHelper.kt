/*
 * Runs third-party OAuth flows for login, binding and auth-token fetching. authorize is the entry
 * point: it first checks that the Taobao, Alipay, WeChat or QQ client is installed, then routes by
 * type to the bind, token or login path. The login, token and handleBinding paths look up a
 * provider in a lazily built map keyed by platform and call its auth with an action tag ("login",
 * "get_token" or "binding"). Each wraps the caller's listener so that init, next-url and failure
 * events pass straight through, while success is post-processed. Server submission runs in
 * GlobalScope coroutines, so results can reach the listener after authorize has returned.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallUtils
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthListener
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.r2.diablo.sdk.unified_account.oauth.submitBindingInfo as submitBindingInfoCoroutine
import com.r2.diablo.sdk.unified_account.oauth.thirdPartyBind as thirdPartyBindCoroutine

object OauthHelper {

    /** The helper under the name the pages reach it by. */
    val instance: OauthHelper
        get() = this
    /**
     * Built once, on first access, and shared by every later lookup. A platform that is absent
     * from this map makes the login, token and handleBinding paths report a *_PLATFORM_NOT_EXIST
     * init failure instead of calling any provider.
     */
    private val sOauthProviderMap by lazy {
        createOauthProviderMap()
    }
    /**
     * A single lazily created repository, exposed to other code in the module through repository.
     */
    private val sOauthRepository: OauthRepository by lazy { OauthRepository() }

    internal val repository: OauthRepository
        get() = sOauthRepository

    /**
     * The install check covers only the four platforms named below; any other platform goes
     * straight to dispatch. For example, PLATFORM_WECHAT without WeChat installed calls
     * onFail(oauthSite, "NOT_INSTALL_WECHAT", …) and returns, so no provider or coroutine is
     * started.
     */
    fun authorize(
        activity: Activity, oauthSite: String, platformConfig: OauthPlatformConfig, type: Int,
        params: Map<String, String>, listener: OauthListener?, spmb: String, loginSceneType: String,
        pageStyle: String, safeExt: SafeExt?, gameId: String
    ) {
        if (platformConfig == OauthPlatformConfig.PLATFORM_TAOBAO) {
            if(!AppInstallUtils.isTaobaoInstalled(activity)) {
                listener?.onFail(oauthSite, "NOT_INSTALL_TAOBAO", "您还没有安装淘宝客户端，请先下载和安装")
                return
            }
        } else if(platformConfig == OauthPlatformConfig.PLATFORM_ALIPAY){
            if(!AppInstallUtils.isAlipayInstalled(activity)) {
                listener?.onFail(oauthSite, "NOT_INSTALL_ALIPAY", "您还没有安装支付宝客户端，请先下载和安装")
                return
            }
        } else if(platformConfig == OauthPlatformConfig.PLATFORM_WECHAT){
            if(!AppInstallUtils.isWechatInstalled(activity)) {
                listener?.onFail(oauthSite, "NOT_INSTALL_WECHAT", "您还没有安装微信客户端，请先下载和安装")
                return
            }
        } else if(platformConfig == OauthPlatformConfig.PLATFORM_QQ){
            if(!AppInstallUtils.isQQInstalled(activity)) {
                listener?.onFail(oauthSite, "NOT_INSTALL_QQ", "您还没有安装QQ客户端，请先下载和安装")
                return
            }
        }

        // 1：绑定，3：获取授权 token，其余：登录
        when (type) {
            1 -> {
                thirdPartyBind(
                    activity,
                    oauthSite,
                    platformConfig,
                    params,
                    listener,
                    spmb,
                    pageStyle,
                    loginSceneType,
                    gameId
                )
            }
            3 -> {
                getAuthToken(
                    activity,
                    oauthSite,
                    platformConfig,
                    params,
                    listener,
                    spmb,
                    pageStyle,
                    loginSceneType,
                    gameId
                )
            }
            else -> {
                // loginSceneType fills both the loginSceneType slot and the form slot here, so the
                // provider receives it as its form argument.
                thirdPartyLogin(
                    activity,
                    oauthSite,
                    platformConfig,
                    params,
                    listener,
                    spmb,
                    loginSceneType,
                    pageStyle,
                    safeExt,
                    loginSceneType,
                    gameId
                )
            }
        }
    }

    /**
     * This path makes no server call. It runs the provider with the "get_token" action and only
     * checks that the returned map carries a code or token before handing it back.
     */
    private fun getAuthToken(
        activity: Activity,
        oauthSite: String,
        platformConfig: OauthPlatformConfig,
        params: Map<String, String>,
        listener: OauthListener?,
        spmb: String,
        pageStyle: String?,
        form: String?,
        gameId: String
    ) {
        // containsKey separates an unknown platform, which is reported and logged, from a mapped
        // entry. The ?.apply that follows still skips a null value without reporting anything.
        if (!sOauthProviderMap.containsKey(platformConfig)) {
            listener?.onInitFail("BINDING_PLATFORM_NOT_EXIST", "binding oauth platform is null")
            PassportLogger.error("OauthHelper code = BINDING_PLATFORM_NOT_EXIST, msg = platform is error")
            return
        }
        sOauthProviderMap[platformConfig]?.apply {
            this.auth(activity, oauthSite, params, object : OauthListener {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                }

                override fun onNextUrl(nextUrl: String?) {
                    listener?.onNextUrl(nextUrl)
                }

                override fun onSuccess(queryUserInfo: QueryUserInfo?, site: String?, map: Map<String, String>) {
                    // A map holding either key is accepted. For example, {"accessToken":"t"}
                    // passes, while an empty map fails with BINDING_AUTH_CODE_IS_NULL even on this
                    // token path.
                    if (!map.containsKey("authCode")
                        && !map.containsKey("accessToken")
                    ) {
                        listener?.onFail(oauthSite, "BINDING_AUTH_CODE_IS_NULL", "authCode is null")
                    } else {
                        // The listener receives a new mutable copy, not the provider's own map
                        // object.
                        val data = mutableMapOf<String, String>().apply {
                            if (!map.isEmpty()) {
                                putAll(map)
                            }
                        }
                        // User info is always null on this path, and the site reported is the
                        // requested oauthSite rather than the site the provider returned.
                        listener?.onSuccess(null, oauthSite, data)
                    }
                }

                override fun onFail(site: String, code: String, message: String) {
                    listener?.onFail(site, code, message)
                }
            }, spmb, pageStyle ?: "", "get_token", form, gameId)
        }
    }

    /**
     * 统一提交三方登录数据
     * **/
    internal fun handleLogin(
        site: String,
        map: Map<String, String>,
        platformConfig: OauthPlatformConfig,
        listener: OauthListener?,
        loginSceneType: String?,
        safeExt: SafeExt?
    ) {
        // When neither key is present, the missing-code handler is launched on the main
        // dispatcher. Otherwise an absent key becomes "". For example, {"accessToken":"t"} gives
        // authCode "" and accessToken "t".
        if (!map.containsKey("authCode")
            && !map.containsKey("accessToken")
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                handleLoginAuthCodeMissing(listener, site)
            }
        } else {
            val authCode = map["authCode"] ?: ""
            val accessToken = map["accessToken"] ?: ""
            // The state is posted before the background coroutine starts. postValue delivers to
            // observers on the main thread later, not synchronously.
            if (safeExt != null) {
                safeExt.stateLiveData?.postValue(true)
            }
            // With no dispatcher given, this runs on Dispatchers.Default and is not tied to any
            // Activity lifecycle. A null safeExt is replaced by a new SafeExt(), and a null
            // loginSceneType by "". The full map is passed along as well.
            GlobalScope.launch {
                handleLoginWithThirdParty(
                    authCode,
                    platformConfig,
                    accessToken,
                    safeExt ?: SafeExt(),
                    listener,
                    site,
                    loginSceneType ?: "",
                    map
                )
            }
        }
    }

    internal fun handleBinding(
        activity: Activity,
        oauthSite: String,
        platformConfig: OauthPlatformConfig,
        token: String?,
        params: Map<String, String>,
        listener: OauthListener?,
        spmb: String,
        pageStyle: String?,
        form: String?,
        gameId: String
    ) {
        // This is the same unknown-platform guard as the token path, with the same
        // BINDING_PLATFORM_NOT_EXIST code.
        if (!sOauthProviderMap.containsKey(platformConfig)) {
            listener?.onInitFail("BINDING_PLATFORM_NOT_EXIST", "binding oauth platform is null")
            PassportLogger.error("OauthHelper code = BINDING_PLATFORM_NOT_EXIST, msg = platform is error")
            return
        }
        sOauthProviderMap[platformConfig]?.apply {
            this.auth(activity, oauthSite, params, object : OauthListener {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                }

                override fun onNextUrl(nextUrl: String?) {
                    listener?.onNextUrl(nextUrl)
                }

                override fun onSuccess(queryUserInfo: QueryUserInfo?, site: String?, map: Map<String, String>) {
                    // The provider's map goes to submission as received, with no authCode or
                    // accessToken check. The caller's token travels alongside it.
                    submitBindingInfo(oauthSite, token, map, listener)
                }

                override fun onFail(site: String, code: String, message: String) {
                    listener?.onFail(site, code, message)
                }
            }, spmb, pageStyle ?: "", "binding", form, gameId)
        }
    }

    /**
     * 三方登录
     * */
    private fun thirdPartyLogin(
        activity: Activity,
        oauthSite: String,
        platformConfig: OauthPlatformConfig,
        params: Map<String, String>,
        listener: OauthListener?,
        spmb: String,
        loginSceneType: String?,
        pageStyle: String?,
        safeExt: SafeExt?,
        form: String?,
        gameId: String
    ) {
        // The login path uses its own LOGIN_PLATFORM_NOT_EXIST code, so callers can tell a login
        // failure apart from a binding failure.
        if (!sOauthProviderMap.containsKey(platformConfig)) {
            listener?.onInitFail("LOGIN_PLATFORM_NOT_EXIST", "oauth platform is null")
            PassportLogger.error("OauthHelper code = LOGIN_PLATFORM_NOT_EXIST, msg = platform is error")
            return
        }

        // 获取三方授权码，然后调用统一登录接口提交登录数据
        sOauthProviderMap[platformConfig]?.apply {
            this.auth(activity, oauthSite, params, object : OauthListener {
                override fun onInitFail(code: String, msg: String) {
                    listener?.onInitFail(code, msg)
                }

                override fun onInitSuccess() {
                    listener?.onInitSuccess()
                }

                override fun onNextUrl(nextUrl: String?) {
                    listener?.onNextUrl(nextUrl)
                }

                override fun onSuccess(queryUserInfo: QueryUserInfo?, site: String?, map: Map<String, String>) {
                    // handleLogin receives the requested oauthSite rather than the provider's
                    // reported site, and it decides between the missing-code branch and
                    // submission.
                    handleLogin(oauthSite, map, platformConfig, listener, loginSceneType, safeExt)
                }

                override fun onFail(site: String, code: String, message: String) {
                    listener?.onFail(site, code, message)
                }
            }, spmb, pageStyle ?: "", "login", form, gameId)
        }
    }

    private fun submitBindingInfo(
        oauthSite: String, token: String?,
        map: Map<String, String>,
        listener: OauthListener?
    ) {
        // Submission runs on a background coroutine and returns immediately. A null token is sent
        // as "".
        GlobalScope.launch {
            // 提交第三方信息给后台，完成绑定
            submitBindingInfoCoroutine(map, token ?: "", listener, oauthSite)
        }
    }

    /**
     * 三方绑定
     * **/
    private fun thirdPartyBind(
        activity: Activity, oauthSite: String, platformConfig: OauthPlatformConfig,
        params: Map<String, String>, listener: OauthListener?,
        spmb: String, pageStyle: String?, form: String?, gameId: String
    ) {
        // This path does not consult the provider map itself; the whole bind flow, including any
        // provider lookup, happens inside the coroutine function. A null pageStyle or form is
        // replaced by "".
        GlobalScope.launch {
            thirdPartyBindCoroutine(
                platformConfig,
                listener,
                oauthSite,
                activity,
                params,
                spmb,
                pageStyle ?: "",
                form ?: "",
                gameId
            )
        }
    }
}
