/*
 * Checks that signing out sends a launcher badge broadcast setting the unread count to 0. The test
 * starts the fake shop server, signs in, and counts the matching broadcasts before logout. It then
 * waits for a new one and compares only the broadcasts sent after that count.
 */
package com.gallafen.mall.login

import android.app.Application
import com.gallafen.mall.login.api.UserLoginHelper
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * On a launcher that takes badge broadcasts, signing out clears the app icon's unread count
 * (the logout interceptor that InitLogin registers). Signs in: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutBadgeTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun signingOutClearsTheAppIconBadge() {
        // The manufacturer is set before anything starts, because the broadcast action filtered
        // below is the one expected for this device.
        ShadowBuild.setManufacturer("vivo")
        ShopServerHost.start(mutableListOf())
        ShopServerHost.logIn()
        val app = RuntimeEnvironment.getApplication()
        fun badges() = shadowOf(app).broadcastIntents
            .filter { it.action == "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM" }
        // Signing in may already send badge broadcasts, so only those after this count are
        // checked.
        val before = badges().size

        UserLoginHelper.logout()
        // Logout clears the badge asynchronously, so the test idles until a new broadcast appears.
        ShopServerHost.idleUntil("the badge cleared") { badges().size > before }
        // Exactly one new broadcast is expected, and it must hold 0. The -1 default would reveal a
        // missing extra.
        assertEquals(listOf(0), badges().drop(before).map { it.getIntExtra("notificationNum", -1) })
    }
}
