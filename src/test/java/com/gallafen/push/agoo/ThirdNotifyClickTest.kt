package com.gallafen.push.agoo

import android.app.Application
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.launch.LaunchActivity
import com.gallafen.notification.api.NotifyMessage
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.mode.AppScene
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * Push click: a vendor channel's notification click starts ThirdNotifyClickedActivity with the
 * Agoo message; it opens the app's launch screen with the push's page and message and closes
 * itself, and the launch screen opens the page the push names.
 * Runs isolated: the privacy agreement is process-wide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThirdNotifyClickTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun clickOpensThePushsPage() {
        ShopServerHost.start(answers)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        val app: Application = org.robolectric.RuntimeEnvironment.getApplication()
        ShadowBuild.setManufacturer("HUAWEI")
        val url = "https://m.shop.example/order/detail?orderId=7001"
        val proData = JSONObject().fluentPut("bizType", "order")
            .fluentPut("data", JSONObject().fluentPut("msgId", "m7001").fluentPut("msgType", 1).fluentPut("navigationUrl", url))
        val body = JSONObject().fluentPut("title", "订单已发货").fluentPut("text", "你的订单已发货")
            .fluentPut("exts", JSONObject().fluentPut("proData", proData.toJSONString()))
        // as the huawei channel starts the click activity: the Agoo body in the intent
        val click = Intent(app, ThirdNotifyClickedActivity::class.java)
            .putExtra("id", "m7001").putExtra("body", body.toJSONString())

        val activity = Robolectric.buildActivity(ThirdNotifyClickedActivity::class.java, click).setup().get()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, next.component!!.className)
        assertEquals(url, next.dataString)
        val message = next.getParcelableExtra<NotifyMessage>("push_msg")!!
        assertEquals("huawei", message.messageSource)
        assertEquals("订单已发货", message.title)
        assertTrue(activity.isFinishing)

        // an agreed install: the launch screen routes the push's page to the app's host
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        Robolectric.buildActivity(LaunchActivity::class.java, next).setup()
        AppHost.waitFor { (host.currentFragment as? UcWebFragment)?.bundleArguments?.getString("url") != null }
        assertEquals(url, (host.currentFragment as UcWebFragment).bundleArguments.getString("url")!!.substringBefore("&spm"))
    }
}
