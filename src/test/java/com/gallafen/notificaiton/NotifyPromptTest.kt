package com.gallafen.notificaiton

import android.app.NotificationManager
import android.content.Context
import host.StartHost
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start: with the app's notifications switched off, the start's InitNotify puts the notification
 * prompt on the page showing; its open button, which hands on to the system's notification settings, closes it.
 */
@RunWith(RobolectricTestRunner::class)
class NotifyPromptTest {

    @Test
    fun notificationsOffGetThePromptThatItsOpenButtonCloses() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        StartHost.home()
        StartHost.click("以后再说")
        StartHost.click("去开启")
        assertNull(StartHost.find("去开启"))
    }
}
