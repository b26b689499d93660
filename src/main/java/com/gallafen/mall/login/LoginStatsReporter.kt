/*
 * Sends login and logout analytics events. Each login's start and its success or failure are
 * linked by a random id, and the duration is measured from the uptime at start. The state is
 * shared across calls, so reportLoginStart should come first. Otherwise a later result carries an
 * empty id and a duration measured from -1. Success, failure, logout and account destruction all
 * clear the state.
 */
package com.gallafen.mall.login

import android.os.SystemClock
import com.gallafen.common.stat.StatBuilder
import java.util.UUID

object LoginStatsReporter {
    private var loginId: String = ""
    private var logoutId: String = ""
    /**
     * -1 means no login session has been started.
     */
    private var startTime: Long = -1
    private var isAutoLogin: Boolean = false

    private fun resetState() {
        loginId = ""
        logoutId = ""
        startTime = -1
        isAutoLogin = false
    }

    private fun beginSession(isAutoLogin: Boolean) {
        loginId = UUID.randomUUID().toString()
        startTime = SystemClock.uptimeMillis()
        this.isAutoLogin = isAutoLogin
    }

    /**
     * The duration only makes sense if initStart was taken from SystemClock.uptimeMillis.
     */
    fun reportInitDuration(initStart: Long) {
        StatBuilder.event("havana_login_init")
            .param("duration", SystemClock.uptimeMillis() - initStart).send()
    }

    fun reportLoginFailed(code: String?) {
        StatBuilder.event("havana_login_failed")
            .param("id", loginId)
            .param("duration", SystemClock.uptimeMillis() - startTime)
            .param("code", code)
            .param("k1", isAutoLogin)
            .send()
        resetState()
    }

    fun reportLoginStart(isAutoLogin: Boolean = false) {
        beginSession(isAutoLogin)
        StatBuilder.event("havana_login_start")
            .param("id", loginId)
            .param("k1", isAutoLogin).send()
    }

    fun reportLoginSuccess(firstRegister: Boolean, uid: String?) {
        StatBuilder.event("havana_login_success")
            .param("id", loginId)
            .param("duration", SystemClock.uptimeMillis() - startTime)
            .param("k1", isAutoLogin)
            .param("k2", firstRegister)
            .param("k3", uid)
            .send()
        resetState()
    }

    fun reportAccountDestroyed() {
        StatBuilder.event("havana_on_destroy_account").send()
        resetState()
    }

    fun reportLogout() {
        // The logout id set by reportLogoutStart is sent here; resetState then also clears any
        // pending login id.
        StatBuilder.event("havana_on_logout").param("id", logoutId).send()
        resetState()
    }

    fun reportLogoutStart() {
        logoutId = UUID.randomUUID().toString()
        StatBuilder.event("havana_start_logout").param("id", logoutId).send()
    }
}
