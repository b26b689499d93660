package com.r2.diablo.sdk.passport.account.member

import account.PassportAccount
import android.app.Application
import com.r2.diablo.sdk.passport.account.core.PassportViewIds
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.base.cloudmessage.AgooMsgDispatcher
import com.r2.diablo.base.cloudmessage.model.AgooMessage
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.accs.KickOffDialogFragment
import com.r2.diablo.sdk.passport.account.accs.KickOffReceiver
import host.ShopServerHost
import host.PassportHost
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The passport as the host starts it (PassportAccountManager with the app's adapters, as the login
 * service does), over the shop server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        ShopServerHost.start(answers)
        PassportHost.initialize(LoginOpenConfig().apply {
            isShowBackNav = false
            loginBg = R.drawable.passport_icon_placeholder
        })
    }

    @After
    fun tearDown() {
        val member = PassportAccount.getInstance().memberComponent
        if (member.isLogin) {
            member.logout(false, null)
            ShopServerHost.idleUntil("the logout") { !member.isLogin }
        }
        ShopServerHost.stop()
    }

    private fun openLoginPage(): PassportAccountActivity {
        PassportAccount.getInstance().memberComponent.login()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PassportAccountActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, intent).setup()
        // the container hands the page to itself (single top): the system delivers it as a new intent
        controller.newIntent(shadowOf(app).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * login() on the member component opens the main login page in the passport container; on
     * its phone page the person asks for a code, types the one the phone received and logs in: the
     * member component then holds the user of that mobile (the container keeps the application it
     * started with, so the page opens once a run).
     */
    @Test
    fun phoneCodeLoginSignsTheUserInUntilKickedOff() {
        val activity = openLoginPage()
        val fragments = activity.supportFragmentManager.fragments
        assertTrue(fragments.map { it.javaClass.name }.toString(), fragments.any { it is MainLoginFragment })
        // the page takes its look from the host's LoginOpenConfig: the header shows loginBg, and
        // the back button is hidden as isShowBackNav asks
        assertTrue(activity.findViewById<android.widget.ImageView>(PassportViewIds.headerBg).drawable != null)
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(PassportViewIds.nav).visibility)
        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.findViewById<android.widget.EditText>(ViewIds.etPhone).setText("13800000001")
        activity.findViewById<android.view.View>(ViewIds.btnGetVerifyCode).performClick()
        ShopServerHost.idleUntil("the login code") { PassportApis.smsInbox("86", "13800000001") != null }
        activity.findViewById<android.widget.EditText>(ViewIds.etVerifyCode).setText(PassportApis.smsInbox("86", "13800000001"))
        activity.findViewById<android.view.View>(ViewIds.btnLogin).performClick()
        val member = PassportAccount.getInstance().memberComponent
        ShopServerHost.idleUntil("the login") { member.isLogin }
        assertEquals(listOf("mtop.ieu.member.passport.login.sendSmsCode", "mtop.ieu.member.passport.login.loginWithSmsCode"),
            answers.map { it.first }.filter { it.contains(".login.") })
        assertEquals("10001", member.localAccountInfo?.passportId)

        // The login's stat log goes through the passport's log store to its upload, which
        // sends it to the server's client log once the send interval has passed
        ShopServerHost.idleUntil("the login log upload") {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
            PassportApis.clientLog().any { it.getString("action") == "login_end" && it.getString("result") == "Y" }
        }

        // The push channel brings the account's kicked-off notice for this session while the
        // person is on an app page: the user is logged out, and the page shows the kick-off dialog
        // with the notice's text until the person confirms it.
        val page = Robolectric.buildActivity(com.gallafen.mall.activity.MainHostActivity::class.java).setup().get()
        val inner = PassportAbility.getInstance().innerMemberInterface
        val notice = org.json.JSONObject().put("st", inner.sessionId).put("localId", inner.localId)
            .put("content", "你的账号已在其他设备登录")
        val moduleData = org.json.JSONObject().put("type", "account_user_kickoff_notify").put("data", notice.toString())
        val text = org.json.JSONObject().put("module", "account").put("moduleData", moduleData.toString())
        AgooMsgDispatcher.getInstance().parseMessage(AgooMessage().apply {
            message = org.json.JSONObject().put("text", text.toString()).put("exts", org.json.JSONObject()).toString()
        })
        ShopServerHost.idleUntil("the logout") { !member.isLogin }
        // the notice is broadcast to the app's own package only
        val kickOff = shadowOf(app).broadcastIntents.last { it.action == KickOffReceiver.ACTION_PASSPORT_KICK_OFF }
        assertEquals(app.packageName, kickOff.`package`)
        ShopServerHost.idleUntil("the kick-off dialog") { page.supportFragmentManager.findFragmentByTag("passport_kick_off") != null }
        val dialog = (page.supportFragmentManager.findFragmentByTag("passport_kick_off") as KickOffDialogFragment).requireDialog()
        assertEquals("你的账号已在其他设备登录", dialog.findViewById<android.widget.TextView>(com.r2.diablo.sdk.passport.account.core.R.id.tvContent).text.toString())
        dialog.findViewById<android.view.View>(com.r2.diablo.sdk.passport.account.core.R.id.tvAgree).performClick()
        ShopServerHost.idleUntil("the dialog to close") { !dialog.isShowing }
    }

    /**
     * A page started from another activity with launch params that carry the translation-screen
     * flag leaves the orientation free, as a page started from a plain context does.
     */
    @Test
    fun pageLaunchedFromAnActivityWithTheTranslationScreenFlagLeavesTheOrientationFree() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PassportAccountActivity.launchFromActivity(from, MainLoginFragment::class.java,
            android.os.Bundle().apply { putBoolean("isTranslationScreen", true) })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PassportAccountActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, intent).create()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().requestedOrientation)
        controller.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
