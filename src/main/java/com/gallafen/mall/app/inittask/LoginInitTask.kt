/*
 * Looks up the login service, initializes it and attaches the cookie and logout-cleanup login
 * interceptors.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.interceptor.JYMCookieInterceptor
import com.gallafen.mall.login.LogoutCleanInfoInterceptor
import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * 登录初始化 Task
 */
class LoginInitTask : LaunchTask("InitLogin") {

    override fun run() {
        // With no registered ILoginService the whole block is skipped, interceptors included; init
        // runs before the interceptors are added.
        ServiceLocator.getService(ILoginService::class.java)?.run {
            init()
            addLoginInterceptor(JYMCookieInterceptor())
            addLoginInterceptor(LogoutCleanInfoInterceptor())
        }
    }
}
