package com.gallafen.mall.app.inittask

import android.app.Application
import app.GlobalContext
import com.gallafen.commonlibrary.cookie.CookieDbUtil
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The login glue: a passport login runs the interceptors that InitLogin registers, so the
 * session cookie reaches the HTTP cookie store's database, and the login stage's task binds this
 * device to the user on the server; a logout takes the session cookie away again. Signs in: runs
 * isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginStageTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun signIn() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun stop() = ShopServerHost.stop()

    private fun sessionCookie(): String? = CookieDbUtil.getAllCookies(RuntimeEnvironment.getApplication())
        .firstOrNull { it.name == "jym_session_id" }?.value

    @Test
    fun loginRunsTheLoginStageAndLogoutDropsTheSessionCookie() {
        val sessionId = ServiceLocator.getService(ILoginService::class.java).getSessionId()
        ShopServerHost.idleUntil("the session cookie") { sessionCookie() == sessionId }

        AppHost.runTask("ExecuteLoginTask")
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "user.bindDeviceIdAndUidInitiative").retCode)

        UserLoginHelper.logout()
        ShopServerHost.idleUntil("the logout") { !UserLoginHelper.isLogin() && sessionCookie() == null }
    }

    /** On a fresh install, where the once-flag is not yet set, the login stage sends the invitation code. */
    @Test
    fun loginStageSendsTheInvitationCodeOnAFreshInstall() {
        // the app's storage outlives a test, so the flag another test's login stage set is cleared
        GlobalContext.getInstance().storage.remove("key_invitation_code_request")

        AppHost.runTask("ExecuteLoginTask")

        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "invitation.use").retCode)
    }

    /** With InitMtopIntercept, an answer that the server no longer holds the session logs the user out. */
    @Test
    fun sessionExpiredAnswerLogsTheUserOut() {
        AppHost.runTask("InitMtopIntercept")
        // the server restarts and forgets its sessions
        Mtop.setServer(ShopServer())

        AppHost.runTask("ExecuteLoginTask")

        ShopServerHost.idleUntil("the logout") { !UserLoginHelper.isLogin() }
    }
}
