/*
 * Reports a third-party login that returned no auth code by logging it and sending a fixed error
 * code and message to onFail; a null listener only gets the log.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

/**
 * 响应三方带code为空的错误
 */
internal fun handleLoginAuthCodeMissing(listener: PassportOauthInterface.OauthListener?, site: String) {
    PassportLogger.debug("handleLogin onFail")
    listener?.onFail(
        site,
        "BINDING_AUTH_CODE_IS_NULL",
        "authCode is null"
    )
}
