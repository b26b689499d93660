package com.r2.diablo.sdk.passport.account.connect.imp

import account.PassportAccount
import android.app.Application
import android.os.Bundle
import android.taobao.windvane.jsbridge.WVJsBridge
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebFragment
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import host.AppHost
import host.ShopServerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportConnectTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() {
        ShopServerHost.stop()
    }

    /** Connects as [info] asks and waits for the ticket the connect hands back. */
    private fun connect(info: PassportConnectInfo): LoginRespDTO {
        var ticket: LoginRespDTO? = null
        PassportConnect.get().connectLogin(info, object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                ticket = loginTicket
            }

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) =
                throw AssertionError(connectError.toString())
        })
        ShopServerHost.idleUntil("the connect") { ticket != null }
        return ticket!!
    }

    /**
     * A signed-in user connects to another app of the account and gets that app's session.
     * Once the server has ended this app's session, a connect gets the invalid-session code: the
     * passport logs out and runs the connect again, which asks for a login first (the passport
     * container keeps the application it started with, so the page opens once a run).
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun connectGetsTheTargetAppsSessionAndLogsOutWhenTheSessionHasEnded() {
        val member = PassportAccount.getInstance().memberComponent
        val session = connect(PassportConnectInfo(null, "inner", "game", "jym", "connect_game", null, null, null, Bundle()))
        assertEquals("10001", session.userBasicInfo.passportId)
        assertNotEquals(PassportAbility.getInstance().innerMemberInterface.sessionId, session.sessionInfo.sessionId)

        // the server ends this app's session (a logout sent with it) while the app still holds it
        val logout = GlobalScope.async(Dispatchers.IO) { LoginRepository().logout(false) }
        ShopServerHost.idleUntil("the server's logout") { logout.isCompleted }
        var ticket: LoginRespDTO? = null
        var error: PassportConnectError? = null
        val info = PassportConnectInfo(null, "inner", "game", "jym", "connect_game", null, null, null, Bundle())
        PassportConnect.get().connectLogin(info, object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                ticket = loginTicket
            }

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) {
                error = connectError
            }
        })
        ShopServerHost.idleUntil("the logout") { !member.isLogin || error != null }
        assertNull(error)
        ShopServerHost.idleUntil("the login page") {
            shadowOf(app).nextStartedActivity?.component?.className == PassportAccountActivity::class.java.name
        }
        assertNull(ticket)
        val connects = synchronized(answers) { answers.filter { it.first.endsWith(".connectLogin") } }
        assertEquals(listOf("SUCCESS", "USER_SESSION_IS_INVALID"),
            connects.map { String(it.second.bytedata).substringAfter("\"code\":\"").substringBefore('"') })
    }

    /**
     * An outer connect asks the server for a login code for the other app and puts it into
     * the link it opens. That app's connect by the code (nothing in this app turns an incoming
     * link into one, so the test hands the code in as ConnectInfo(vCode) would) logs its user in.
     */
    @Test
    fun outerConnectsLoginCodeLogsTheOtherAppIn() {
        val member = PassportAccount.getInstance().memberComponent
        var link: String? = null
        PassportConnect.get().connectLogin(
            PassportConnectInfo("shopgame://connect", "outer", "game", "jym", "connect_game", null, null, null, Bundle()),
            object : PassportConnectCallback {
                override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                    link = connectInfo.url
                }

                override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) =
                    throw AssertionError(connectError.toString())
            })
        ShopServerHost.idleUntil("the connect link") { link != null }
        val code = android.net.Uri.parse(link).getQueryParameter("vCode")!!

        ShopServerHost.logOut()
        val ticket = connect(PassportConnectInfo(null, null, null, null, null, code, null, null, Bundle()))
        assertEquals("10001", ticket.userBasicInfo.localId)
        assertEquals("10001", member.localAccountInfo?.passportId)
    }

    /**
     * A passport web page asks for a connect to another app of the account: the page's answer comes
     * once the connect has been made with the server.
     */
    @Test
    fun webPageHearsItsConnectOnceItIsMade() {
        val web = BaseWebFragment()
        AppHost.startHost().supportFragmentManager.beginTransaction().add(android.R.id.content, web).commitNow()
        val answer = WVJsBridge(app, web.webView).dispatch("PassportJsBridge", "connectLogin",
            """{"connectType":"inner","targetAppCode":"game","targetBizId":"jym","connectScene":"connect_game"}""", "1")
        ShopServerHost.idleUntil("the page's answer") { answer.lastAnswer != null }
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess"))
        assertTrue(answer.lastAnswer, synchronized(answers) { answers.any { it.first.endsWith(".connectLogin") } })
    }

    /** Connects by [code] and waits for the failure the caller hears. */
    private fun failureOfCodeConnect(code: String, start: (PassportConnectInfo, PassportConnectCallback) -> Unit): PassportConnectError {
        var error: PassportConnectError? = null
        start(PassportConnectInfo(null, null, null, null, null, code, null, null, Bundle()), object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) =
                throw AssertionError("connected")

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) {
                error = connectError
            }
        })
        ShopServerHost.idleUntil("the connect's failure") { error != null }
        return error!!
    }

    /**
     * A connect by code that has logged out and tried again (the retry marks the connect so) fails again with the
     * invalid-session code: the caller hears it, and the user is not logged out a second time.
     */
    @Test
    fun aRetriedCodeConnectThatFailsAgainIsReported() {
        val error = failureOfCodeConnect("0123abcd") { info, callback ->
            info.isCancelled = true
            ConnectByVCodeLoginCallback(PassportConnect.get(), info, callback)
                .onLoginFail("USER_SESSION_IS_INVALID", "登录已失效", null)
        }
        assertEquals("USER_SESSION_IS_INVALID", error.code)
        assertTrue(PassportAccount.getInstance().memberComponent.isLogin)
    }

    /**
     * The code's login asks for a renewed session, and the auto login that should renew it is refused (the buyer
     * has logged in elsewhere since, replacing the saved login's refresh token): the caller hears that failure.
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun codeLoginAskingForRenewalFailsWhenTheAutoLoginIsRefused() {
        val elsewhere = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
                loginName = "test@shop.example"
                password = "test1234"
            })
        }
        ShopServerHost.idleUntil("the other phone's login") { elsewhere.isCompleted }
        val error = failureOfCodeConnect("0123abcd") { info, callback ->
            ConnectByVCodeLoginCallback(PassportConnect.get(), info, callback)
                .onLoginFail("USER_SESSION_RENEWAL_REQUIRED", "需要续期", null)
        }
        assertEquals("USER_SESSION_IS_INVALID", error.code)
    }
}
