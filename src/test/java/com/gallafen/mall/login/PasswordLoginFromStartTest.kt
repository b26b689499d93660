package com.gallafen.mall.login

import android.app.Application
import app.login.event.UserLoginEvent
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import host.PassportHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * G12: the password login from the app's own start (InitLogin): the passport seals the password with the key
 * of the app's login config, the one the server's app init config names; a wrong password gets the server's
 * refusal, the right one signs the user in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordLoginFromStartTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
        ShopServerHost.idleUntil("the app init config") { MainLoginService.instance.appInitConfig != null }
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun typedPasswordOnTheStartedLoginPageLogsIn() {
        val service = ServiceLocator.getService(ILoginService::class.java)
        var refused: Exception? = null
        val activity = PassportHost.openLoginPage {
            service.login(object : SimpleLoginCallback() {
                override fun onSuccess(loginEvent: UserLoginEvent?) = fail("signed in with a wrong password")
                override fun onFailed(e: Exception) {
                    refused = e
                }
            })
        }
        PassportHost.passwordLogin(activity, "13800000001", "test4321")
        ShopServerHost.idleUntil("the server's refusal") { refused != null }
        assertEquals("登录失败: 账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(service.isLogin)

        // the page stays; the person retypes the password (the button takes one click in 800 ms of the wall clock)
        Thread.sleep(800)
        PassportHost.passwordLogin(activity, "13800000001", "test1234")
        ShopServerHost.idleUntil("the login") { UserLoginHelper.isLogin() }
        assertEquals("10001", UserLoginHelper.uid)
    }
}
