package com.r2.diablo.sdk.passport.account.member.service

import com.mobile.auth.gatewayauth.TokenResultListener
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger

/**
 * The number auth SDK's answer to the environment check: one-tap login is enabled, and its
 * observers told so, only when the check passes. initCompleted runs after either answer.
 */
class CheckEnvAvailableCallback(
    private val service: MobileAuthService,
    private val initCompleted: (() -> Unit)?
) : TokenResultListener {

    override fun onTokenSuccess(result: String?) {
        PassportLogger.log("MobileAuthService checkEnvAvailable: success")
        PassportStatLogger.buildLog("check_phone_env_end", success = true).commitAsyncTimed()
        service.authEnabled = true
        service.mobileAuthAvailableState.postValue(true)
        initCompleted?.invoke()
    }

    override fun onTokenFailed(result: String?) {
        PassportLogger.log("MobileAuthService checkEnvAvailable: failed, $result")
        PassportStatLogger.buildLog("check_phone_env_end", msg = result, success = false).commitAsyncTimed()
        service.authEnabled = false
        service.mobileAuthAvailableState.postValue(false)
        initCompleted?.invoke()
    }
}
