/*
 * Defines a login interceptor chain. Each interceptor reads the current event and callback from
 * the chain and passes them on by calling process, possibly with replacements.
 */
package com.gallafen.mall.login.api

import app.login.event.UserLoginEvent
import com.gallafen.mall.login.api.callback.LoginCallback

/**
 * 登录拦截器
 *
 */
interface LoginInterceptor {
    fun intercept(chain: Chain)

    /**
     * implements LoginInterceptor 实现类里 调用 chain.process()
     */
    interface Chain {
        fun loginEvent(): UserLoginEvent
        fun callback(): LoginCallback
        fun process(loginEvent: UserLoginEvent, callback: LoginCallback)
    }
}
