package com.gallafen.gcmall.wechat.miniprogram

import android.app.Application
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * L10: a page asks the pay bridge that InitBridge registers to open a WeChat mini program; on a
 * phone without WeChat, WXMiniProgram tells it the mini program is not supported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WXMiniProgramTest {

    @Test
    fun aPhoneWithoutWeChatIsToldMiniProgramsAreUnsupported() {
        ServiceLocator.init(AppHost.base(), false)
        AppHost.runTask("InitBridge")
        val handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler("openWXMiniProgram")
        // the page the call comes from; the mini program call reads nothing of it
        val page = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWVBridgeSource::class.java)) { _, _, _ -> null } as IWVBridgeSource

        var answer: Pair<Boolean, Any?>? = null
        handler.handleAsync(page, "openWXMiniProgram", JSONObject().fluentPut("userName", "gh_shop").fluentPut("path", "pages/pay/index")) { success, _, result ->
            answer = success to result
        }
        assertEquals(false, answer!!.first)
        assertEquals("10002", (answer!!.second as JSONObject).getString("code"))
    }
}
