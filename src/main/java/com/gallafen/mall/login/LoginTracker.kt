/*
 * Keeps the state of one login or logout attempt in a process-wide object and sends a tech log
 * event at each step of it. A login is tracked from reportLoginStart, which stamps a fresh id,
 * start time and auto-login flag. Later reports log against those values and measure duration from
 * that start time. Every report except the two start calls ends by clearing all four fields, so
 * each attempt's id is used once.
 */
package com.gallafen.mall.login

import android.os.SystemClock
import com.gallafen.common.stat.BizLogBuilder
import java.util.UUID

internal object LoginTracker {
    /**
     * Set to a random UUID only by startLogin, and back to the empty string by resetState.
     */
    private var loginId: String? = "" // 每次登陆上报的id， 保持唯一性
    private var loginStartTime: Long = -1L // 登陆开始时间
    private var autoLogin = false // 是否为自动登陆变量，true表示是自动触发的登陆
    private var logoutId: String =
        "" // logoutId， 为了保证登出成功的唯一性，startLogout的时候会重新创建，上报logout的时候上报该值

    fun reportInitDuration(initStart: Long) {
        BizLogBuilder
            .createTech("havana_login_init")
            .addArg("duration", SystemClock.uptimeMillis() - initStart)
            .commit2()
    }

    fun reportDestroyAccount() {
        BizLogBuilder
            .createTech("havana_on_destroy_account")
            .commit2()
        resetState()
    }

    /**
     * The code and the duration come from the attempt opened by the latest reportLoginStart.
     */
    fun reportLoginFailed(code: String?) {
        BizLogBuilder
            .createTech("havana_login_failed")
            .addArg("id", loginId)
            .addArg("duration", SystemClock.uptimeMillis() - loginStartTime)
            .addArg("code", code)
            .addArg("k1", autoLogin)
            .commit2()
        resetState()
    }

    /**
     * startLogin runs first, so the event already carries the new id.
     */
    fun reportLoginStart(isAutoLogin: Boolean = false) {
        startLogin(isAutoLogin)
        BizLogBuilder
            .createTech("havana_login_start")
            .addArg("id", loginId)
            .addArg("k1", isAutoLogin)
            .commit2()
    }

    /**
     * The event logs k2 as whether this is a first registration and k3 as the uid.
     */
    fun reportLoginSuccess(firstRegister: Boolean, uid: String?) {
        BizLogBuilder
            .createTech("havana_login_success")
            .addArg("id", loginId)
            .addArg("duration", SystemClock.uptimeMillis() - loginStartTime)
            .addArg("k1", autoLogin)
            .addArg("k2", firstRegister)
            .addArg("k3", uid)
            .commit2()
        resetState()
    }

    fun reportLogout() {
        BizLogBuilder.createTech("havana_on_logout")
            .addArg("id", logoutId)
            .commit2()
        resetState()
    }

    /**
     * resetState also clears logoutId, so any other report made between this call and reportLogout
     * empties the id that reportLogout sends.
     */
    fun startLogout() {
        logoutId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("havana_start_logout")
            .addArg("id", logoutId)
            .commit2()
    }

    private fun startLogin(isAutoLogin: Boolean) {
        loginId = UUID.randomUUID().toString()
        loginStartTime = SystemClock.uptimeMillis()
        autoLogin = isAutoLogin
    }

    private fun resetState() {
        loginId = ""
        loginStartTime = -1L
        autoLogin = false
        logoutId = ""
    }
}
