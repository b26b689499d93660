/*
 * Login-chain step that persists the HTTP cookies and session on login, or clears the session
 * cookie on logout, before passing the event on.
 */
package com.gallafen.mall.interceptor

import android.os.SystemClock
import com.gallafen.mall.login.api.LoginInterceptor
import log.AppLog

class JYMCookieInterceptor : LoginInterceptor {
    override fun intercept(chain: LoginInterceptor.Chain) {
        AppLog.log("JYM_NEW_LOGIN, 处理 JYM Cookie:${chain.loginEvent().isLogin}")
        val begin = SystemClock.uptimeMillis()
        val event = chain.loginEvent()
        if (event.isLogin) {
            // The chain resumes only inside this main-thread callback, after the cookies are
            // saved.
            JYMCookie.saveHttpCookieStore(Runnable {
                AppLog.log("JYM_NEW_LOGIN, 处理 JYM Http Cookie 登陆态结束，耗时:${SystemClock.uptimeMillis() - begin}ms")
                chain.process(event, chain.callback())
            })

        } else {
            JYMCookie.clearSession()
            chain.process(event, chain.callback())
        }

    }
}
