package com.r2.diablo.sdk.passport.account.member.service

import com.mobile.auth.gatewayauth.LoggerHandler
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger

/** Sends the number auth SDK's log lines to the passport log. */
class ReporterLoggerHandler : LoggerHandler {
    override fun log(message: String?) {
        PassportLogger.log("MobileAuthSDK $message")
    }
}
