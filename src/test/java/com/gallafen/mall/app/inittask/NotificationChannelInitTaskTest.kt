package com.gallafen.mall.app.inittask

import android.app.Application
import android.app.NotificationManager
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationChannelInitTaskTest {

    /**
     * The boot-finish stage's InitNotificationChannel creates the app's two notification
     * channels: the shop's notices, which show, and its service notices, which stay silent.
     */
    @Test
    fun bootCreatesTheNotificationChannels() {
        val app = AppHost.base()

        AppHost.runTask("InitNotificationChannel")

        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels
            .associate { it.name.toString() to it.importance }
        assertEquals(mapOf("交易猫通知" to NotificationManager.IMPORTANCE_HIGH,
            "交易猫服务通知" to NotificationManager.IMPORTANCE_NONE), channels)
    }
}
