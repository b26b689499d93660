/*
 * Opens the settings page inside MainHostActivity as a signed-in user served by the test shop
 * server, taps its logout row and finds the passport's logout dialog by its "logout" tag.
 * Confirming in that dialog has to clear the local login, show the 登出成功 toast and send the logout
 * API call to the server. Each step that posts work is followed by a main-looper idle so the next
 * lookup sees its result.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.settings.SettingsFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.sdk.passport.account.member.R
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * A signed-in user taps 退出登录 on the settings page; the passport asks in its logout dialog,
 * and confirming there ends the session on the server and logs the user out. Signs in: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutDialogTest {
    /**
     * Requests the test server answered, each as API name and response; the last check reads it
     * under its own monitor.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    /**
     * Runs after the test even when an assertion failed, so a later test can start its own server.
     */
    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun settingsLogoutAsksAndLogsTheUserOut() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Each idle that follows lets the posted fragment transaction run before the next step
        // reads the current fragment.
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getSettingsPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        (activity.currentFragment as SettingsFragment).requireView()
            .findViewById<View>(com.gallafen.mall.settings.R.id.fl_logout).performClick()
        ShadowLooper.idleMainLooper()

        // The user is still logged in at this point, so the logout depends on the confirm click,
        // not on the row tap.
        val dialog = activity.supportFragmentManager.findFragmentByTag("logout") as LogoutDialogFragment
        assertTrue(UserLoginHelper.isLogin())
        dialog.dialog!!.findViewById<TextView>(R.id.tvAgree).performClick()
        // The logout completes asynchronously, so this waits until the login is gone and the
        // success toast is shown.
        ShopServerHost.idleUntil("the logout") { !UserLoginHelper.isLogin() && ShadowToast.getTextOfLatestToast() == "登出成功" }
        // The session must end on the server as well, not only in local state.
        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.ieu.member.passport.login.logout" } })
    }
}
