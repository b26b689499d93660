/*
 * Gates navigation to listed pages behind login, starting login for logged-out users and running
 * the pending jump only once login succeeds.
 */
package com.gallafen.mall.commonadapter

import be.a_2 as LoginEvent
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.LoginCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator as Axis
import uc.q_2 as PageRouterMapping

/**
 * 登录拦截，使用“路由拦截器”
 *
 */
class LoginJumpFilter : Navigation.JumpFilter {

    // 未登录时需要先登录才能进入的页面
    private val loginInterceptFragments: Set<String?> = setOf(
        PageRouterMapping.r.a0().targetClassName
    )

    override fun intercept(action: Navigation.Action?, runnable: Runnable?): Boolean {
        // With no login service available, no check is made and the jump is not intercepted.
        val service: ILoginService = Axis.getService(ILoginService::class.java) ?: return false

        if (!service.isLogin() && loginInterceptFragments.contains(action?.targetClassName)) {
            Axis.getService(ILoginService::class.java)?.login(object : LoginCallback {
                override fun onSuccess(loginEvent: LoginEvent) {
                    // The held jump resumes only here; cancel and failure leave it dropped.
                    runnable?.run()
                }

                override fun onCancel() {
                }

                override fun onFailed(e: Exception) {
                }
            })

            // True is returned as soon as login starts, before its outcome is known.
            return true
        }

        return false
    }
}
