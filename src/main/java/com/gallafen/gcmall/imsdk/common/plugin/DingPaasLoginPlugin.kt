/*
 * Handles login and logout for a user id through the DingPaaS auth service, which it fetches from
 * DPSPubEngine on each call, and reports whether that user is logged in locally. login clears
 * earlier auth listeners and attaches a DPSAuthListenerProxy, which saves refreshed cookies
 * through AccountManager and passes kickouts to the listener given to setListener. It also adds a
 * one-shot logging listener, then starts the login. logout also detaches every listener before
 * logging out and reports the outcome to a callback. When the auth service is null, each method
 * skips its work, and isLocalLogin returns false.
 */
package com.gallafen.gcmall.imsdk.common.plugin

import android.os.SystemClock
import callback2.Callback2
import com.alibaba.dingpaas.base.DPSAuthListener
import com.alibaba.dingpaas.base.DPSAuthService
import com.alibaba.dingpaas.base.DPSConnectionStatus
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.dingpaas.base.DPSLogoutListener
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.gcmall.imsdk.common.manager.AccountManager
import im.session.KickOffListener
import logging.AppLog

class DingPaasLoginPlugin(private val mUid: String?) : LoginPlugin {

    companion object

    private var kickOffListener: KickOffListener? = null

    override fun logout(uid: String?, callback: Callback2<Boolean>?) {
        val authService = DPSPubEngine.getDPSEngine().getDPSManager(uid).authService
        // Detaching the listeners that login added first stops the proxy from saving cookies or
        // reporting kickouts while the session is torn down.
        authService?.removeAllListeners()
        authService?.logout(object : DPSLogoutListener {
            override fun onSuccess() {
                AppLog.error("DingPaasLoginPlugin logout success")
                callback?.onSuccess()
            }

            override fun onFailure(dpsError: DPSError) {
                AppLog.error("DingPaasLoginPlugin logout fail:" + dpsError)
                callback?.onError2(dpsError.code, dpsError.reason)
            }
        })
    }

    override fun isLocalLogin(uid: String?): Boolean {
        val authService = DPSPubEngine.getDPSEngine().getDPSManager(uid).authService
        return authService?.isLocalLogin ?: false
    }

    override fun setListener(kickOffListener: KickOffListener?) {
        // The value is only stored here, and the proxy reads it when a kickout arrives, so a
        // listener set after login still receives it.
        this.kickOffListener = kickOffListener
    }

    override fun login(uid: String?) {
        AppLog.info("DingPaasLoginPlugin loginInner = " + uid)
        val startTime = SystemClock.elapsedRealtime()
        val authService: DPSAuthService? = DPSPubEngine.getDPSEngine().getDPSManager(uid).authService
        // Clearing first keeps repeated login calls from stacking proxies, which would cause
        // duplicate cookie saves and kickout reports.
        authService?.removeAllListeners()
        authService?.addListener(DPSAuthListenerProxy(uid, startTime))
        // This listener removes itself after the first auth-code failure or local login, and
        // otherwise only logs events.
        authService?.addListener(object : DPSAuthListener {
            override fun onGetAuthCodeFailed(errorCode: Int, errorMsg: String) {
                authService.removeListener(this)
                AppLog.error(
                    "DingPaasLoginPlugin onGetAuthCodeFailed() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg
                            + "]"
                )
            }

            override fun onLocalLogin() {
                authService.removeListener(this)
                AppLog.info("DingPaasLoginPlugin onLocalLogin() called")
            }

            override fun onMainServerCookieRefresh(cookie: String) {
            }

            override fun onConnectionStatusChanged(dpsConnectionStatus: DPSConnectionStatus) {
                AppLog.info("DingPaasLoginPlugin onConnectionStatusChanged() called $dpsConnectionStatus")
            }

            override fun onDeviceStatus(i: Int, i1: Int, i2: Int, l: Long) {
                AppLog.info(
                    "DingPaasLoginPlugin onDeviceStatus() called with: i = [" + i + "], i1 = [" + i1
                            + "], i2 = [" + i2 + "], l = [" + l + "]"
                )
            }

            override fun onKickout(s: String) {
                AppLog.info("DingPaasLoginPlugin onKickout() called with: s = [$s]")
            }

        })
        AppLog.info("DingPaasLoginPlugin dpsAuthService.login()")
        // The call comes after both listeners are registered, so events raised by this login reach
        // them.
        authService?.login()
    }

    /**
     * It is an inner class so it can read the outer kickOffListener, and it stays attached until
     * the next login or logout clears the listeners.
     */
    inner class DPSAuthListenerProxy(private val uid: String?, private val startTime: Long) : DPSAuthListener {
        override fun onGetAuthCodeFailed(errorCode: Int, errorMsg: String) {
            AppLog.info("DingPaasLoginPlugin onGetAuthCodeFailed: errorCode:$errorCode, errorMsg:$errorMsg")
        }

        override fun onLocalLogin() {
            AppLog.info("DingPaasLoginPlugin onLocalLogin")
        }

        override fun onMainServerCookieRefresh(cookie: String) {
            // The cookie is saved under the uid this proxy was created with.
            AccountManager.instance.saveCookie(uid, cookie)
        }

        override fun onConnectionStatusChanged(status: DPSConnectionStatus) {
            AppLog.info("DingPaasLoginPlugin onConnectionStatusChanged: $status")
        }

        override fun onDeviceStatus(type: Int, deviceType: Int, status: Int, time: Long) {
            AppLog.info(
                "DingPaasLoginPlugin onDeviceStatus() called with: type = [" + type + "], deviceType = [" + deviceType
                        + "], status = [" + status + "], time = [" + time + "]"
            )
        }

        override fun onKickout(message: String) {
            AppLog.info("DingPaasLoginPlugin onKickout() called with: message = [$message] curUid = $uid")
            val listener = kickOffListener
            // A null uid is passed on as an empty string, with this plugin as the source of the
            // kickoff.
            listener?.onKickOff(uid.orEmpty(), this@DingPaasLoginPlugin, message)
        }
    }
}
