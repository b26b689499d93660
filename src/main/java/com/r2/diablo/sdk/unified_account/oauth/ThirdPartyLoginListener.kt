/*
 * Wraps the caller's OAuth listener so that a successful third-party authorization is not reported
 * straight back but is carried on into the account login. On success the parameters from the
 * callback go to OauthHelper.instance.handleLogin, together with the site, platform config, scene
 * type and SafeExt fixed when this wrapper was built. Every other callback is passed through
 * unchanged.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import biometric.SafeExt
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * Forwards the OAuth callbacks of a third-party login to the caller's listener
 * and continues the login with the returned auth parameters on success.
 */
class ThirdPartyLoginListener(
    private val activity: Activity?,
    private val oauthSite: String,
    private val params: Map<String, String>,
    private val platformConfig: PassportOauthInterface.OauthPlatformConfig,
    private val listener: PassportOauthInterface.OauthListener?,
    private val loginSceneType: String,
    private val safeExt: SafeExt,
    private val spmb: String?,
    private val pageStyle: String?,
    private val form: String?,
    private val gameId: String?
) : PassportOauthInterface.OauthListener {

    override fun onSuccess(
        queryUserInfo: QueryUserInfo?,
        site: String?,
        map: Map<String, String>
    ) {
        // Uses the constructor's oauthSite rather than the site argument and drops queryUserInfo.
        // The caller's listener is handed to handleLogin instead of being called from here.
        OauthHelper.instance.handleLogin(
            oauthSite,
            map,
            platformConfig,
            listener,
            loginSceneType,
            safeExt
        )
    }

    override fun onInitSuccess() {
        // With a null listener these pass-through callbacks are dropped silently.
        listener?.onInitSuccess()
    }

    override fun onNextUrl(nextUrl: String?) {
        listener?.onNextUrl(nextUrl)
    }

    override fun onFail(site: String, code: String, message: String) {
        listener?.onFail(site, code, message)
    }

    override fun onInitFail(code: String, msg: String) {
        listener?.onInitFail(code, msg)
    }
}
