package com.r2.diablo.sdk.passport.account.member.ui

import account.PassportAccount
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import host.ShopServerHost
import host.PassportHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * G1: the login page's password page, with the passport as the host starts it (as
 * FingerprintLoginTest: the login config points the passport's sealing key at the server stand-in's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        ShopServerHost.start(answers)
        PassportHost.initialize(LoginOpenConfig().apply { rsaPem = PassportApis.adatPublicKey() })
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** The password page sends the typed mobile and password, the password sealed: the server opens it and signs the user in. */
    @Test
    fun sealedPasswordSignsTheUserIn() {
        val member = PassportAccount.getInstance().memberComponent
        val activity = PassportHost.openLoginPage()
        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.window.decorView.findViewWithTag<View>("password").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MainLoginFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<PasswordLoginFragment>().single().requireView()
        page.findViewById<EditText>(ViewIds.etPhone).setText("13800000001")
        page.findViewById<EditText>(ViewIds.etPassword).setText("test1234")
        page.findViewById<View>(ViewIds.tvLoginBtn).performClick()
        ShopServerHost.idleUntil("the login") { member.isLogin }
        assertEquals("10001", member.localAccountInfo?.passportId)
    }
}
