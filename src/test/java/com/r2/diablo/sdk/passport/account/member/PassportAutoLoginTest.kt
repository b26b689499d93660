package com.r2.diablo.sdk.passport.account.member

import android.app.Application
import app.login.event.UserLoginEvent
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.callback.LoginCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.repository.UserInfoRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import host.AppHost
import host.ShopServerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app asks its login service to log in while the passport still holds a saved login whose
 * session the server has ended: the passport logs in again with the saved login's refresh token
 * (autoLogin) instead of opening the login page. A refresh token the server no longer takes is
 * refused with the invalid-session code, and the passport drops the saved login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
class PassportAutoLoginTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        // the launch task that has every call carry the login service's session
        AppHost.runTask("InitMtopIntercept")
        ShopServerHost.logIn()
        // the server ends this app's session (a logout sent with it) while the app keeps its login
        val logout = GlobalScope.async(Dispatchers.IO) { LoginRepository().logout(false) }
        ShopServerHost.idleUntil("the server's logout") { logout.isCompleted }
        // no call is made with the ended session before the login: its expired answer would log the
        // user out (the session-invalid interceptor that InitMtopIntercept registers)
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** Whether the server answers the passport's profile query, an API that needs a session. */
    private fun profileAnswered(): Boolean {
        val call = GlobalScope.async(Dispatchers.IO) { UserInfoRepository().queryUserBasicInfo("10001") }
        ShopServerHost.idleUntil("the profile") { call.isCompleted }
        return call.getCompleted().isResultSuccess()
    }

    /** Asks the app's login service to log in; the login's result, success or the failure. */
    private fun logIn(): Any {
        var result: Any? = null
        ServiceLocator.getService(ILoginService::class.java).login(object : LoginCallback {
            override fun onSuccess(loginEvent: UserLoginEvent?) {
                result = loginEvent!!
            }

            override fun onFailed(e: Exception) {
                result = e
            }

            override fun onCancel() {
                result = "cancelled"
            }
        })
        ShopServerHost.idleUntil("the login") { result != null }
        return result!!
    }

    @Test
    fun theSavedLoginsRefreshTokenGivesANewSession() {
        val oldSession = MainLoginService.instance.getLoginTicket()!!.sessionInfo.sessionId

        val event = logIn() as UserLoginEvent
        assertEquals("10001", event.loginInfo.uid)
        ShopServerHost.answerTo(answers, "passport.login.autoLogin")
        assertNotEquals(oldSession, MainLoginService.instance.getLoginTicket()!!.sessionInfo.sessionId)
        assertTrue(profileAnswered())
    }

    @Test
    fun aRefreshTokenTheServerNoLongerTakesLogsTheUserOut() {
        // the buyer has logged in on another phone since: the server holds that login's token only
        val elsewhere = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
                loginName = "test@shop.example"
                password = "test1234"
            })
        }
        ShopServerHost.idleUntil("the other phone's login") { elsewhere.isCompleted }

        val failure = logIn() as Exception
        assertEquals("USER_SESSION_IS_INVALID: 登录已失效", failure.message)
        assertNull(MainLoginService.instance.getLoginTicket())
        assertFalse(ServiceLocator.getService(ILoginService::class.java).isLogin)
    }
}
