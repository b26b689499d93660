package com.r2.diablo.sdk.passport.account.member.service

import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger

/**
 * Hands the one-tap login token answer of the number auth SDK (a JSON text with code, msg and
 * token) on to the caller as a TokenRet, success and failure alike, and logs the outcome.
 */
class LoginTokenCallback(private val callback: ((TokenRet) -> Unit)?) : TokenResultListener {

    override fun onTokenSuccess(result: String?) {
        val ret = parse(result)
        PassportLogger.log("MobileAuthService getLoginToken: success, code = ${ret.code}")
        PassportStatLogger.buildLog("mobile_get_token_end", ret.code, ret.msg, true).commitAsyncTimed()
        callback?.invoke(ret)
    }

    override fun onTokenFailed(result: String?) {
        val ret = parse(result)
        PassportLogger.log("MobileAuthService getLoginToken: failed, code = ${ret.code}, msg = ${ret.msg}")
        PassportStatLogger.buildLog("mobile_get_token_end", ret.code, ret.msg, false).commitAsyncTimed()
        callback?.invoke(ret)
    }

    private fun parse(result: String?): TokenRet {
        val json = try {
            JSON.parseObject(result ?: "")
        } catch (e: Exception) {
            null
        }
        return TokenRet(json?.getString("code"), json?.getString("msg"), json?.getString("token"))
    }
}
