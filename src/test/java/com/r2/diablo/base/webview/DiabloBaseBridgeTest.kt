package com.r2.diablo.base.webview

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiabloBaseBridgeTest {

    /**
     * B13: after the InitWindVane task a web page keeps a value through the "DiabloBase" plugin's
     * key-value handler; a read with clearCache hands it back once and removes it.
     */
    @Test
    fun webPageKeepsAValueAndClearsItOnRead() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitWindVane")
        val page = WVJsBridge(app, DiabloWVWebView(app))
        val set = page.dispatch("DiabloBase", "setCache", """{"key":"draft","value":"gold 100"}""", "1")
        assertTrue(set.lastAnswer, set.lastAnswer.contains("true"))
        val read = page.dispatch("DiabloBase", "getCache", """{"key":"draft","clearCache":true}""", "2")
        assertTrue(read.lastAnswer, read.lastAnswer.contains("gold 100"))
        val again = page.dispatch("DiabloBase", "getCache", """{"key":"draft"}""", "3")
        assertTrue(again.lastAnswer, !again.lastAnswer.contains("gold 100"))
    }
}
