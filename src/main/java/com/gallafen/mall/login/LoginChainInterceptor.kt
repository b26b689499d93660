package com.gallafen.mall.login

import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.login.api.callback.LoginCallback
import app.login.event.UserLoginEvent

// 账号相关的 client 的拦截器链
internal class LoginChainInterceptor(private val userLoginEvent: UserLoginEvent, private val loginCallback: LoginCallback, private val index: Int) : LoginInterceptor.Chain {
    /**
     * Each link runs the interceptor at index and hands it a new chain at index + 1. When index
     * reaches LoginInterceptorRegistry.getInterceptorCount(), the chain stops and nothing here invokes the callback.
     */
    override fun process(loginEvent: UserLoginEvent, callback: LoginCallback) {
        if (index < LoginInterceptorRegistry.getInterceptorCount()) {
            LoginInterceptorRegistry.getInterceptor(index).intercept(
                LoginChainInterceptor(loginEvent, callback, index + 1)
            )
        }
    }

    override fun callback(): LoginCallback {
        return loginCallback
    }

    override fun loginEvent(): UserLoginEvent {
        return userLoginEvent
    }
}
