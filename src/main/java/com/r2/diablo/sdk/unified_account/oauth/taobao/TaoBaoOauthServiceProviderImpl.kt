/*
 * Runs Taobao authorisation. auth first makes sure the member SDK and its own Mtop instance are
 * set up through initTbAuth. Once setup succeeds, it opens OauthService for "taobao" and turns the
 * result into listener callbacks and a bizLog tracking event. The shared isInitTaoBao flag is
 * changed only inside the SDK init callbacks, and once set it makes later auth calls skip setup.
 * The listener always hears onInitSuccess or onInitFail before any auth outcome.
 */
package com.r2.diablo.sdk.unified_account.oauth.taobao

import android.app.Activity
import android.app.Application
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.callback.InitResultCallback
import com.ali.user.open.core.config.ConfigManager
import com.ali.user.open.core.config.Environment
import com.ali.user.open.core.service.StorageService
import com.ali.user.open.mtop.rpc.UccTaobaoAuthMtopImpl
import com.ali.user.open.oauth.OauthCallback
import com.ali.user.open.oauth.OauthService
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.taobao.tao.remotebusiness.login.RemoteLogin
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.intf.Mtop
import passport.PassportTrack

/**
 * pageStyle：跳淘宝授权登录页时页面 style
 * form 调用方
 */
class TaoBaoOauthServiceProviderImpl : BaseOauthServiceProvider() {

    companion object {
        private const val TAG = "TaoBaoAuth"
    }

    /**
     * Volatile, so a value written in the SDK init callback is seen by any thread that later calls
     * auth. The flag becomes true only on init success and goes back to false on failure, so a
     * failed setup is tried again on the next auth.
     */
    @Volatile
    private var isInitTaoBao = false


    interface TBInitCallback {
        fun onInitFail(code: String, msg: String)
        fun onInitSuccess()
    }

    /**
     * 初始化淘宝登录授权
     * @param envMode 环境模式 1：预发 2：日常 其余：线上
     */
    private fun initTbAuth(
        application: Application,
        oauthSite: String,
        envMode: Int,
        callback: TBInitCallback
    ) {
        // After one successful init, later calls report success at once and do not touch the SDK
        // configuration again.
        if (isInitTaoBao) {
            callback.onInitSuccess()
            return
        }
        ConfigManager.getInstance().setRegisterSidToMtopDefault(true)
        val mtop = Mtop.instance("havana-instance-taobao", application, "", 0)
        var appenv: Environment = Environment.ONLINE
        var envMode4Mtop: EnvModeEnum = EnvModeEnum.ONLINE
        // Example: envMode 1 gives PRE and PREPARE, and 2 gives TEST and TEST. Any other value,
        // such as 0 or 3, keeps ONLINE for both.
        when (envMode) {
            1 -> {
                appenv = Environment.PRE
                envMode4Mtop = EnvModeEnum.PREPARE
            }
            2 -> {
                appenv = Environment.TEST
                envMode4Mtop = EnvModeEnum.TEST
            }
        }
        // The same chosen environment is applied to both the member SDK and the Mtop instance
        // before init, so the two stay matched.
        AliMemberSDK.setEnvironment(appenv)
        mtop.switchEnvMode(envMode4Mtop)
        RemoteLogin.setLoginImpl(mtop, UccTaobaoAuthMtopImpl())
        ConfigManager.setAppKeyIndex(0, 2)
        AliMemberSDK.init(application, oauthSite, object : InitResultCallback {
            override fun onFailure(code: Int, msg: String?) {
                PassportLogger.log("OauthManager onFailure code = $code msg = $msg")
                isInitTaoBao = false
                callback.onInitFail(code.toString(), msg ?: "")
            }

            override fun onSuccess() {
                // The storage service is looked up only to log the app key that init ended up
                // with.
                val s = AliMemberSDK.getService(StorageService::class.java) as StorageService
                PassportLogger.log("OauthManager init success appKey = ${s.appKey}")
                isInitTaoBao = true
                callback.onInitSuccess()
            }
        })
    }

    override fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        pageStyle: String,
        scene: String,
        form: String?,
        gameId: String?,
    ) {
        super.auth(activity, oauthSite, params, listener, spmb, pageStyle,scene, form, gameId)
        val app = activity.application
        initTbAuth(
            app,
            oauthSite,
            DiablobaseApp.getInstance().options.mTopEnv,
            object : TBInitCallback {
                override fun onInitSuccess() {
                    // The listener learns that setup worked before the Taobao page opens. A later
                    // auth failure still arrives separately through onFail.
                    listener?.onInitSuccess()
                    AliMemberSDK.getService(OauthService::class.java)
                        .oauth(activity, "taobao", params, object : OauthCallback {
                            override fun onSuccess(site: String?, map: Map<Any, Any>?) {
                                // Even a success callback counts as success only if the map holds
                                // "authCode". A null map, or one missing the key, is reported as
                                // LOGIN_AUTH_CODE_IS_NULL.
                                if (map != null && map.containsKey("authCode")) {
                                    bizLog(spmb, true, pageStyle = pageStyle, form = form, gameId = gameId ?: "")
                                    // Only the keys are logged; the auth code is a credential.
                                    PassportLogger.log("onSuccess oauthSite = $oauthSite, map = ${map.keys}")
                                    // Only the auth code goes back to the listener, as a one-entry
                                    // map. The site passed in is the oauthSite given to auth, not
                                    // the site from the callback.
                                    listener?.onSuccess(null, oauthSite, mutableMapOf(Pair("authCode", map["authCode"].toString())))
                                } else {
                                    val code = "LOGIN_AUTH_CODE_IS_NULL"
                                    val msg = "authCode is null"
                                    bizLog(spmb, false, code, msg, pageStyle = pageStyle, form=form, gameId = gameId)
                                    PassportLogger.log("onFail oauthSite = $site, code = $code, msg = $msg")
                                    listener?.onFail(oauthSite, code, msg)
                                }
                            }

                            override fun onFail(authSite: String, code: Int, msg: String) {
                                // Example: code 10004 gives TAOBAO_AUTH_USER_CANCEL. Any other
                                // code, such as 500 with message "x", gives TAOBAO_PULL_ERROR and
                                // the message "x: 500".
                                val errorCode = if (code == 10004) "TAOBAO_AUTH_USER_CANCEL" else "TAOBAO_PULL_ERROR"
                                val errorMsg = "$msg: $code"
                                bizLog(spmb, false, errorCode, errorMsg, pageStyle = pageStyle, form=form, gameId = gameId)
                                PassportLogger.log("onFail oauthSite = $authSite, code = $errorCode, msg = $msg")
                                listener?.onFail(oauthSite, errorCode, "$msg: $code")
                            }
                        })
                }

                override fun onInitFail(code: String, msg: String) {
                    // When setup fails, the init failure is passed on and OauthService is never
                    // opened, so neither onSuccess nor onFail reaches the listener.
                    listener?.onInitFail(code, msg)
                }
            })
    }

    /**
     * Sends one "empower" tracking event, always marked with type "taobao". The error fields are
     * added only when result is false. Each optional field is added only when it is non-null and
     * non-empty: for example, a pageStyle of "" adds no page_style entry.
     */
    override fun bizLog(
        spmb: String,
        result: Boolean,
        code: String,
        msg: String,
        pageStyle: String?,
        form: String?,
        gameId: String?
    ) {
        PassportTrack.build(spmb, "trip_panel", "empower", result = result)
            .add(mutableMapOf(Pair("type", "taobao")).apply {
                if (!result) {
                    put("error_code", code)
                    put("error_msg", msg)
                }
                pageStyle?.let {
                    if (pageStyle.isNotEmpty()) {
                        put("page_style", pageStyle)
                    }
                }
                form?.let {
                    if (form.isNotEmpty()) {
                        // The caller id in form is recorded under the key "referrer".
                        put("referrer", form)
                    }
                }
                gameId?.let {
                    if (gameId.isNotEmpty()) {
                        put("game_id", gameId)
                    }
                }
            }).commitToCustom()
    }
}
