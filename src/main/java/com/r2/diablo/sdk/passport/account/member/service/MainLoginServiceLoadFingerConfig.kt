/*
 * Waits delayTime milliseconds, then has the lazily obtained MobileAuthService load its SIM login
 * config.
 */
package com.r2.diablo.sdk.passport.account.member.service

import kotlinx.coroutines.delay

private suspend fun loadFingerConfig(delayTime: Int) {
    delay(delayTime.toLong())

    val mMobileAuthService = MobileAuthService.getInstanceLazy()
    mMobileAuthService.loadSimLoginConfig(null, true, null, delayTime)
}
