package com.r2.diablo.arch.component.calendar.webview

import android.Manifest
import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import host.DeviceCalendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * D3: a web page's calendar reminder goes through the calendar bridge that InitBridge registers: once
 * the calendar permissions are granted, addEventToCalendar puts the event with its alarm into the
 * phone's calendar, isSubscribeEvent then finds it and deleteEventToCalendar takes it out again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun pageAddsFindsAndDeletesAReminderInThePhonesCalendar() {
        val calendar = DeviceCalendar.install()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/activity/sale")
        val page = WVJsBridge(activity, webView)
        val event = """{"async":true,"calendarEventInfo":{"title":"限时秒杀","description":"王者荣耀账号专场",""" +
            """"startTime":1767232800000,"endTime":1767236400000,"location":"交易猫","accountName":"shop",""" +
            """"accountType":"LOCAL","isAllDay":false,"reminderMinutes":10}}"""

        fun ask(action: String, id: String) = page.dispatch("DiabloBase", action, event, id).also { answer ->
            AppHost.waitFor { answer.lastAnswer != null }
        }.lastAnswer

        val added = ask("addEventToCalendar", "1")
        assertTrue(added, added.contains("\"code\":0"))
        assertEquals(listOf("限时秒杀"), calendar.column("events", "title"))
        assertEquals(listOf("10"), calendar.column("reminders", "minutes"))

        val subscribed = ask("isSubscribeEvent", "2")
        assertTrue(subscribed, subscribed.contains("\"isSubscribe\":true"))

        val deleted = ask("deleteEventToCalendar", "3")
        assertTrue(deleted, deleted.contains("\"code\":0"))
        assertEquals(emptyList<String>(), calendar.column("events", "title"))
    }
}
