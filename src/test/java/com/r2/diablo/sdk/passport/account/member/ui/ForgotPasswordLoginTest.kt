package com.r2.diablo.sdk.passport.account.member.ui

import account.PassportAccount
import android.app.Application
import android.os.Looper
import android.taobao.windvane.jsbridge.WVJsBridge
import android.view.View
import android.widget.EditText
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.ShopServerHost
import host.PassportHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The password page's "forgot password" opens the server's reset page (the address the app
 * init config names); once the person has set a new password there, the page hands back a login
 * token through the passport's bridge, and the login page logs in with it. Sets the passport up
 * and signs in: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForgotPasswordLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun resetPageTokenSignsTheUserIn() {
        ShopServerHost.start(answers)
        PassportHost.initialize()
        val member = PassportAccount.getInstance().memberComponent
        val activity = PassportHost.openLoginPage()
        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.window.decorView.findViewWithTag<View>("password").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MainLoginFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PasswordLoginFragment>().single().requireView()
        page.findViewById<EditText>(ViewIds.etPhone).setText("13800000001")
        page.findViewById<View>(ViewIds.tvForgotPassword).performClick()
        ShopServerHost.idleUntil("the reset page") { shadowOf(app).peekNextStartedActivity() != null }
        val resetController = Robolectric.buildActivity(PassportAccountActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        resetController.newIntent(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val resetHost = resetController.get()
        val reset = resetHost.supportFragmentManager.fragments.filterIsInstance<PassportWebFragment>().single()
        val url = android.net.Uri.parse(reset.bundleArguments.getString("url"))
        assertEquals("13800000001", url.getQueryParameter("mobile"))

        // the person sets a new password on the reset page, which hands the app its login token
        val token = PassportApis.resetPassword(url.getQueryParameter("mobile"), "new5678")
        WVJsBridge(app, reset.getWebView()!!).dispatch("PassportJsBridge", "forgetPasswordLogin", """{"loginToken":"$token"}""", "1")
        // the page closes, handing its result back as it goes
        resetController.pause().stop().destroy()
        ShopServerHost.idleUntil("the login") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            member.isLogin
        }
        assertEquals("10001", member.localAccountInfo?.passportId)
        assertTrue(answers.any { it.first == "mtop.ieu.member.passport.login.loginByLoginToken" })
    }
}
