/*
 * Drives the notification service's enabled flag through Robolectric's shadow of the system
 * NotificationManager. It changes one condition at a time against the same service instance: first
 * the defaults, then the app-wide switch, then a push channel created at IMPORTANCE_NONE.
 */
package com.gallafen.notificaiton

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Notification permission: the notification service (as the message settings and the web
 * bridge ask it) counts notifications as enabled only with the app's switch on and the push
 * channel not muted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationSwitchTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun enabledOnlyWithAppSwitchOnAndChannelNotMuted() {
        // Started with an empty answer list, since this test reads no shop responses.
        ShopServerHost.start(ArrayList())
        val service = ServiceLocator.getService(INotificationService::class.java)
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // With the shadow's defaults, the switch is on and no channel exists yet.
        assertEquals(true, service.isNotificationEnabled)

        // Turning only the app-wide switch off is enough for the service to report disabled.
        shadowOf(manager).setNotificationsEnabled(false)
        assertEquals(false, service.isNotificationEnabled)

        // The switch is turned back on first, so the false that follows can only come from the
        // muted channel.
        shadowOf(manager).setNotificationsEnabled(true)
        manager.createNotificationChannel(
            NotificationChannel("com.gallafen.gcmall.N1", "shop", NotificationManager.IMPORTANCE_NONE))
        assertEquals(false, service.isNotificationEnabled)
    }
}
