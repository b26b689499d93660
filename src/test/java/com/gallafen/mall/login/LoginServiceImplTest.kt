package com.gallafen.mall.login

import android.app.Application
import app.login.event.UserLoginEvent
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import host.ShopServerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * S15: the login service, set up by the InitLogin launch task, follows the passport: a password
 * login against the shop server makes the user logged in with the passport's profile, runs the
 * login interceptors and tells the pages; logging out ends the session on the server and clears
 * the user again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginServiceImplTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private val notified = mutableListOf<String>()
    private val observer = INotify { notified.add(it.key) }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
        for (action in listOf("action_account_login", "action_account_logout")) {
            GundamxFramework.getInstance().environment.registerNotification(action, observer)
        }
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @OptIn(ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun loginThroughThePassportThenLogout() {
        val service = ServiceLocator.getService(ILoginService::class.java)
        assertFalse(service.isLogin)
        assertNull(UserLoginHelper.uid)

        var loggedIn: UserLoginEvent? = null
        service.login(object : SimpleLoginCallback() {
            override fun onSuccess(loginEvent: UserLoginEvent?) {
                loggedIn = loginEvent
            }
        })
        // the passport's password login, as its login page sends it, against the shop server
        val call = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
                loginName = "test@shop.example"
                password = "test1234"
            })
        }
        ShopServerHost.idleUntil("the password login") { call.isCompleted }
        val answer = call.getCompleted()
        MainLoginService.instance.saveLoginTicket(answer.data?.data)
        ShopServerHost.idleUntil("the login") { loggedIn != null && notified.isNotEmpty() }

        assertTrue(service.isLogin)
        assertEquals("10001", UserLoginHelper.uid)
        assertEquals("测试买家", service.userInformation?.nickName)
        assertEquals(answer.data?.data?.sessionInfo?.sessionId, service.getSessionId())
        assertEquals(listOf("action_account_login"), notified)

        var afterLogout = false
        service.logout({ afterLogout = true })
        ShopServerHost.idleUntil("the logout") { afterLogout && notified.size == 2 }
        assertFalse(service.isLogin)
        assertNull(UserLoginHelper.uid)
        assertEquals("action_account_logout", notified[1])
        // the passport ends the session on the server too (G4: LogoutJob)
        ShopServerHost.answerTo(answers, "mtop.ieu.member.passport.login.logout")
    }
}
