package com.r2.diablo.sdk.unified_account.oauth

import android.app.Activity
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * One third-party platform's authorisation (WeChat, QQ, Alipay, Taobao): auth asks the platform's
 * client for an auth code or token and reports it to the listener; bizLog records the outcome of
 * that step in the login tracking.
 */
interface OauthServiceProvider {

    fun auth(
        activity: Activity,
        oauthSite: String,
        params: Map<String, String>,
        listener: PassportOauthInterface.OauthListener?,
        spmb: String,
        pageStyle: String,
        scene: String,
        form: String?,
        gameId: String?
    )

    fun bizLog(
        spmb: String,
        result: Boolean,
        code: String = "",
        msg: String = "",
        pageStyle: String?,
        form: String?,
        gameId: String?
    )
}
