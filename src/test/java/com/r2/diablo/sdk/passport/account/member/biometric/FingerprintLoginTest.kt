package com.r2.diablo.sdk.passport.account.member.biometric

import account.PassportAccount
import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gallafen.stub.server.PassportApis
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LoginInitTask
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.ui.FingerRecommendDialogFragment
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AndroidKeyStoreProvider
import host.PassportHost
import host.ShadowCryptoBiometricPrompt
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.time.Duration

/**
 * G5: the passport as the app's start sets it up, over the shop server stand-in, on
 * a device with an enrolled finger (Robolectric's biometric manager, the finger and the key store
 * from host/).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowCryptoBiometricPrompt::class])
class FingerprintLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        ShopServerHost.start(answers)
        // the app's start sets the passport up; its login config seals with the key the app init config names
        LoginInitTask().run()
        ShopServerHost.idleUntil("the app init config") { MainLoginService.instance.appInitConfig != null }
    }

    @After
    fun tearDown() {
        ShopServerHost.stop()
    }

    /**
     * After a code login the passport recommends fingerprint login; turning it on passes the finger
     * and binds it with the server. Logged out, the next login page offers the finger, which signs
     * the same user in.
     */
    @Test
    fun recommendedFingerprintBindsAndSignsTheUserInAgain() {
        val member = PassportAccount.getInstance().memberComponent
        // the person is in the app when the login page comes up over it
        val home = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        val page = PassportHost.openLoginPage()
        page.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        page.findViewById<EditText>(ViewIds.etPhone).setText("13800000001")
        page.findViewById<View>(ViewIds.btnGetVerifyCode).performClick()
        ShopServerHost.idleUntil("the login code") { PassportApis.smsInbox("86", "13800000001") != null }
        page.findViewById<EditText>(ViewIds.etVerifyCode).setText(PassportApis.smsInbox("86", "13800000001"))
        page.findViewById<View>(ViewIds.btnLogin).performClick()
        ShopServerHost.idleUntil("the login") { member.isLogin }

        // the offer is posted 800 ms after the login thread hands the ticket over
        val offers = { home.supportFragmentManager.fragments.filterIsInstance<FingerRecommendDialogFragment>() }
        ShopServerHost.idleUntil("the fingerprint offer") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            offers().isNotEmpty()
        }
        val dialog = offers().single()
        dialog.dialog!!.findViewById<TextView>(ViewIds.tvAgree).performClick()
        ShopServerHost.idleUntil("the fingerprint prompt") { ShadowCryptoBiometricPrompt.isShowing() }
        ShadowCryptoBiometricPrompt.pass()
        ShopServerHost.idleUntil("the fingerprint binding") { hasBiometricEncryptedData() && isCurrentLocalBound() }

        ShopServerHost.logOut()
        val again = PassportHost.openLoginPage()
        again.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        again.window.decorView.findViewWithTag<View>("fingerprint").performClick()
        ShopServerHost.idleUntil("the fingerprint prompt") { ShadowCryptoBiometricPrompt.isShowing() }
        ShadowCryptoBiometricPrompt.pass()
        ShopServerHost.idleUntil("the fingerprint login") { member.isLogin }
        assertEquals("10001", member.localAccountInfo?.passportId)
        assertTrue(answers.any { it.first == "mtop.ieu.member.passport.login.loginByBiometric" })
    }
}
