/*
 * Offers static login helpers that look up ILoginService from ServiceLocator on every call.
 * Without a registered service, checks return false or null and actions do nothing. runAfterLogin
 * runs the task at once when logged in, and otherwise starts a login through loginThen.
 */
package com.gallafen.mall.login.api

import android.content.Context
import android.os.Bundle
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import app.login.event.UserLoginEvent

object UserLoginHelper {
    @JvmStatic
    @JvmOverloads
    fun runAfterLogin(runnable: Runnable, loginContinue: Boolean = false) {
        if (isLogin()) {
            runnable.run()
        } else {
            loginThen(runnable, loginContinue)
        }
    }

    /**
     * 返回用户登录服务是否初始化
     */
    @JvmStatic
    fun isServiceInit(): Boolean {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        return loginService?.isInit ?: false
    }

    @JvmStatic
    fun isLogin(): Boolean {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        return loginService?.isLogin ?: false
    }


    /**
     * Whether the new (passport) login is in use: false without a login service or when it has
     * fallen back to the downgraded login.
     */
    @JvmStatic
    fun isNewLoginEnabled(): Boolean {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        // Comparing with false makes a missing service count as not enabled, since null == false
        // is false.
        return loginService?.isPassportDowngrade == false
    }

    @JvmStatic
    fun login() {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        loginService?.login()
    }

    @JvmStatic
    fun loginThen(runnable: Runnable, loginContinue: Boolean = true) {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        // The runnable is run only from onSuccess, and only when loginContinue is true, which is
        // the default here.
        loginService?.login(object : SimpleLoginCallback() {
            override fun onSuccess(loginEvent: UserLoginEvent?) {
                if (loginContinue) {
                    runnable.run()
                }
            }
        })
    }

    @JvmStatic
    fun jumpAfterLogin(context: Context?, url: String) {
        // A null context skips both the login and the jump.
        if (context != null) {
            // Logged out, the login starts first and the jump follows a successful login.
            runAfterLogin(Runnable { jumpTo(url) }, true)
        }
    }

    private fun jumpTo(url: String) {
        Navigation.jumpTo(url, Bundle())
    }

    val uid: String?
        get() {
            // Gives null when there is no service or no user information, and otherwise the user's
            // uid.
            val loginService = ServiceLocator.get(ILoginService::class.java) ?: return null
            val user = loginService.userInformation
            if (user != null) {
                return user.uid
            }
            return null
        }

    fun logout(afterLogout: Runnable? = null) {
        val loginService = ServiceLocator.get(ILoginService::class.java)
        loginService?.logout(afterLogout)
    }
}
