package com.gallafen.mall.login

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.GlobalContext
import app.login.event.UserLoginEvent
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleLoginCallback
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account.member.ui.PasswordLoginFragment
import host.PassportHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * G12: the password login from the app's own start (InitLogin, no login config): the passport seals the
 * password with the key the storage setting "passport_rsa_pem" names, here the server stand-in's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordLoginFromStartTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        GlobalContext.getInstance().storage.put("passport_rsa_pem", PassportApis.adatPublicKey())
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun typedPasswordOnTheStartedLoginPageLogsIn() {
        val service = ServiceLocator.getService(ILoginService::class.java)
        var loggedIn: UserLoginEvent? = null
        val activity = PassportHost.openLoginPage {
            service.login(object : SimpleLoginCallback() {
                override fun onSuccess(loginEvent: UserLoginEvent?) {
                    loggedIn = loginEvent
                }
            })
        }
        activity.findViewById<CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.window.decorView.findViewWithTag<View>("password").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MainLoginFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PasswordLoginFragment>().single().requireView()
        page.findViewById<EditText>(ViewIds.etPhone).setText("13800000001")
        page.findViewById<EditText>(ViewIds.etPassword).setText("test1234")
        page.findViewById<View>(ViewIds.tvLoginBtn).performClick()
        ShopServerHost.idleUntil("the login") { loggedIn != null }

        assertTrue(service.isLogin)
        assertTrue(loggedIn!!.isLogin)
        assertEquals("10001", loggedIn!!.loginInfo.uid)
        assertEquals("10001", UserLoginHelper.uid)
    }
}
