package com.gallafen.mall.start

import android.Manifest
import android.content.ClipboardManager
import android.webkit.WebView
import com.gallafen.base.common.DeviceId
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import host.DeviceCalendar
import host.StartHost
import host.WebPages
import host.WebPages.ask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The real-name bridge and the start's InitBridge: a page of the app's site, opened by its link once the home shows, reaches the
 * bridges the start sets up: the real-name bridge (InitRP) answers the page with the platform info of this app, an
 * action it does not know fails, a guest's change of real name is refused as not signed in, and the app's legacy toast
 * action (InitBridge) shows the page's message.
 * In the browser the start sets up (the web view's user agent names this install) the page also asks the
 * app's bridges which apps are installed, for a text copied through the bridge set, to keep a value and clear
 * it on read and to call a shop API, whether the camera is granted, for the goods guide's bargain tip
 * count, to add, find and delete a reminder in the phone's calendar and to keep the back key.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgesFromStartTest {
    @Test
    fun aPageOfTheSiteReachesTheAppsBridges() {
        val app = RuntimeEnvironment.getApplication()
        val calendar = DeviceCalendar.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        StartHost.home()
        StartHost.click("以后再说")
        val page = WebPages.open("https://m.shop.example/help/realname")

        ask(page, "getPlatformInfoByJS", "{}", "RNRPJsBridge").let { assertTrue(it, it.contains("onSuccess") && it.contains("\"bizId\":\"shop\"")) }
        ask(page, "noSuchAction", "{}", "RNRPJsBridge").let { assertTrue(it, it.contains("onFailure")) }
        ask(page, "startRNRPByJS", """{"targetBizId":"shop","targetSid":"","windowFeature":0,"scene":"sell","gameId":101}""", "RNRPJsBridge")
        StartHost.until("the guest's refused change") { shadowOf(page.view as WebView).lastEvaluatedJavascript.orEmpty().contains("USER_SESSION_IS_INVALID") }
        page.jsBridge.call("DiabloBase", "toast", """{"message":"实名认证已提交"}""", "toast")
        StartHost.until("the page's toast") { ShadowToast.getTextOfLatestToast() == "实名认证已提交" }

        val ua = page.settings.userAgentString
        assertTrue(ua, ua.contains("; ${DeviceId.getDeviceUuid()}; "))

        ask(page, "isAppInstallSync", """{"packageName":"${app.packageName}"}""").let { assertTrue(it, it.contains(""""result":"true"""")) }
        ask(page, "isAppInstallSync", """{"packageName":"com.example.none"}""").let { assertTrue(it, it.contains(""""result":"false"""")) }

        ask(page, "copyToClipboard", """{"text":"GF20261216","async":true}""").let { assertTrue(it, it.contains("onSuccess")) }
        assertEquals("GF20261216", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        ask(page, "setCache", """{"key":"draft","value":"gold 100"}""").let { assertTrue(it, it.contains("true")) }
        ask(page, "getCache", """{"key":"draft","clearCache":true}""").let { assertTrue(it, it.contains("gold 100")) }
        ask(page, "getCache", """{"key":"draft"}""").let { assertTrue(it, !it.contains("gold 100")) }
        ask(page, "sendMtop", """{"api":"mtop.jym.appserver.config.protocol.get","v":"1.0","data":{}}""")
            .let { assertTrue(it, it.contains("onSuccess") && it.contains("隐私政策")) }

        val camera = """{"permission":"${Manifest.permission.CAMERA}"}"""
        ask(page, "hasPermission", camera).let { assertTrue(it, it.contains(""""result":"false"""")) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ask(page, "hasPermission", camera).let { assertTrue(it, it.contains(""""result":"true"""")) }

        ask(page, "getDetailGuideContext", "{}").let { assertTrue(it, it.contains(""""bargainRemainingCount":3""")) }
        ask(page, "reportDetailGuideAction", """{"action":"bargain_shown","goodsId":"7"}""").let { assertTrue(it, it.contains(""""success":true""")) }
        ask(page, "getDetailGuideContext", "{}").let { assertTrue(it, it.contains(""""bargainRemainingCount":2""")) }
        ask(page, "reportDetailGuideAction", """{"action":"no_such_step"}""").let { assertTrue(it, it.contains(""""success":false""")) }

        val event = """{"async":true,"calendarEventInfo":{"title":"限时秒杀","description":"王者荣耀账号专场",""" +
            """"startTime":1767232800000,"endTime":1767236400000,"location":"交易猫","accountName":"shop",""" +
            """"accountType":"LOCAL","isAllDay":false,"reminderMinutes":10}}"""
        ask(page, "addEventToCalendar", event).let { assertTrue(it, it.contains("\"code\":0")) }
        assertEquals(listOf("限时秒杀"), calendar.column("events", "title"))
        assertEquals(listOf("10"), calendar.column("reminders", "minutes"))
        ask(page, "isSubscribeEvent", event).let { assertTrue(it, it.contains("\"isSubscribe\":true")) }
        ask(page, "deleteEventToCalendar", event).let { assertTrue(it, it.contains("\"code\":0")) }
        assertEquals(emptyList<String>(), calendar.column("events", "title"))

        ask(page, "interceptBack", """{"intercept":true,"callbackMethod":"onAppBack"}""")
        val host = StartHost.top as MainHostActivity
        host.onBackPressed()
        StartHost.until("the page's back callback") { shadowOf(page.view as WebView).lastEvaluatedJavascript == "javascript:onAppBack()" }
        assertTrue(host.currentFragment is UcWebFragment)
    }
}
