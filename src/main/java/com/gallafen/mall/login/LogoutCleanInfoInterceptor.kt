/*
 * Acts as one link of the login interceptor chain and reacts to a change in login state. On logout
 * it sets the launcher badge count to 0. If the login service reports passport downgrade and the
 * event is a kick-off, it also opens the other-device-login dialog. On login it uploads a
 * promotion flag, but only for a first registration.
 */
package com.gallafen.mall.login

import AppLog.Logger3
import app.GlobalContext
import com.evvovan.badge.shortuct.ShortcutBadgeManager
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.LoginInterceptor
import com.gallafen.mall.member.model.UserModel
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import app.login.event.UserLoginEvent
import nav.PageRouter
import thread.ThreadUtils

/**
 * 登录状态产生变化，比如从未登录到登录，或者从登录到未登录
 */
class LogoutCleanInfoInterceptor : LoginInterceptor {
    override fun intercept(chain: LoginInterceptor.Chain) {
        Logger3.info("JYM_NEW_LOGIN, 处理登出用户清理信息:" + chain.loginEvent().isLogin)
        val loginEvent: UserLoginEvent = chain.loginEvent()
        if (!loginEvent.isLogin) { //数据清理
            //角标清理
            ShortcutBadgeManager.getInstanceHolder().updateBadge(
                GlobalContext.getInstance().getApplication(),
                0
            )
            val loginService = ServiceLocator.get<ILoginService>(
                ILoginService::class.java
            )
            // The dialog needs both conditions: passport downgrade and a kicked-off event.
            if (loginService.isPassportDowngrade) {
                //如果支持passport账号降级
                if (chain.loginEvent().isKickOff) { //被踢
                    // The page jump goes through ThreadUtils.execute, not straight from intercept.
                    ThreadUtils.execute {
                        PageRouter
                            .getOtherDeviceLoginDialogPage()
                            .jumpTo()
                    }
                }
            }
        } else {
            if (loginEvent.loginInfo.firstRegister) {
                UserModel.uploadPromote2(2)
            }
        }
        // Runs in both branches, so the rest of the chain still gets the event and the callback.
        chain.process(loginEvent, chain.callback())
    }
}
