/*
 * Relays account events from the unified account SDK to a list of ILoginListener objects held by
 * one shared instance. Until init supplies a list, every event reaches no one. Most callbacks
 * queue delivery as a coroutine on Dispatchers.Main, so listeners run on the main thread after the
 * callback returns. onDestroyAccount instead notifies them at once, on the caller's thread. The
 * guide one-key failure, cancel, failure and success paths first call loginEnd on
 * MainLoginService's shared instance, inside that same main-thread coroutine.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import logging.AppLog
import runtime.RuntimeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class MemberNotifyService : ILoginListener {


    /**
     * Only init sets this list. Null entries are skipped when events are delivered.
     */
    private var loginListeners: List<ILoginListener?>? = null


    /**
     * This replaces any earlier list rather than adding to it. Each coroutine reads the field when
     * it runs, so events already queued may reach the new list.
     */
    fun init(loginListeners: List<ILoginListener?>?){
        this.loginListeners = loginListeners
    }



    override fun onBiometricChange() {
        // This runs synchronously, before the main-thread delivery below is queued.
        RuntimeApi.notifyBiometricChange(this)
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onBiometricChange()
            }
        }
    }

    override fun onDestroyAccount() {
        // Unlike the other events, this one does not switch dispatchers.
        loginListeners?.forEach {
            it?.onDestroyAccount()
        }
    }

    override fun onGuideOneKeyLoginFail(code: String?, msg: String?, loginType: LoginType?) {
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.instanceLazy.loginEnd()
            loginListeners?.forEach {
                it?.onGuideOneKeyLoginFail(code,msg,loginType)
            }
        }
    }


    override fun onInitCompleted() {
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onInitCompleted()
            }
        }
    }


    override fun onKickOff(msg: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onKickOff(msg)
            }
        }
    }

    override fun onLoginCancel(action: String?) {
        AppLog.log("MemberNotifyService onLoginCancel: action = $action")
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.instanceLazy.loginEnd()
            loginListeners?.forEach {
                it?.onLoginCancel(action)
            }
        }
    }

    override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {
        AppLog.log("MemberNotifyService onLoginFail: code = $code, msg = $msg, loginType = $loginType")
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.instanceLazy.loginEnd()
            loginListeners?.forEach {
                it?.onLoginFail(code,msg,loginType)
            }
        }
    }

    override fun onLoginSuccess(queryUserInfo: QueryUserInfo) {
        AppLog.log("MemberNotifyService onLoginSuccess.")
        GlobalScope.launch(Dispatchers.Main) {
            MainLoginService.instanceLazy.loginEnd()
            loginListeners?.forEach {
                it?.onLoginSuccess(queryUserInfo)
            }
        }
    }

    override fun onLogout() {
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onLogout()
            }
        }
    }

    override fun onUnbind(type: String?, uid: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            loginListeners?.forEach {
                it?.onUnbind(type,uid)
            }
        }
    }


    companion object {
        /**
         * Without this name, the property's Java getter would be getInstance and would clash on
         * the JVM with the function below. SYNCHRONIZED creates the single instance under a lock
         * on first access.
         */
        @get:JvmName("instanceValue")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MemberNotifyService() }

        // Callers reach the singleton as instance and getInstance().
        fun getInstance(): MemberNotifyService = instance
    }
}
