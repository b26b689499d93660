package com.r2.diablo.sdk.passport.account.member.ui

import account.PassportAccount
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.test.platform.app.InstrumentationRegistry
import com.r2.diablo.sdk.passport.account.member.R
import containerconfig.ContainerConfig
import host.PassportHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The login page's third-party buttons, with the passport set up by a host that names a QQ
 * login (the app's own set-up names none) and QQ installed on the phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThirdPartyLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShopServerHost.start(mutableListOf())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mobileqq"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" }
        })
        PassportHost.initialize(envConfig = ContainerConfig.EnvConfig(qqLoginConfig = "qq", qqAppId = "1100000001"))
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** The QQ button starts QQ's sign-in; QQ can't authorise here, so the page tells the failure and stays. */
    @Test
    fun qqButtonTellsTheSignInFailureAndThePageStays() {
        val activity = PassportHost.openLoginPage()
        activity.findViewById<CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        val qq = activity.window.decorView.findViewWithTag<View>("qq")
        assertEquals(View.VISIBLE, qq.visibility)
        qq.performClick()
        // the passport opens its third-party page in the same container: the system hands each of
        // its starts (single top) to the page's activity as a new intent
        ShopServerHost.idleUntil("the failure toast") {
            shadowOf(app).nextStartedActivity?.let { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, it) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowToast.getTextOfLatestToast() == "登录失败"
        }
        assertFalse(activity.isFinishing)
        assertFalse(PassportAccount.getInstance().memberComponent.isLogin)
        assertEquals(View.VISIBLE, activity.window.decorView.findViewWithTag<View>("qq").visibility)
    }
}
