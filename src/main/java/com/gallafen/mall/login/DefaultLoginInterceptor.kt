/*
 * Ends an interceptor chain by handing the chain's login event straight to its success callback.
 */
package com.gallafen.mall.login

import com.gallafen.mall.login.api.LoginInterceptor

class DefaultLoginInterceptor : LoginInterceptor {
    override fun intercept(chain: LoginInterceptor.Chain) {
        chain.callback().onSuccess(chain.loginEvent())
    }

}
