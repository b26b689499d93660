package com.gallafen.push.agoo

import android.app.Application
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.launch.LaunchActivity
import com.gallafen.notification.api.NotifyMessage
import host.AppHost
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
 * U5 push click: a vendor channel's notification click starts ThirdNotifyClickedActivity with the
 * Agoo message; it opens the app's launch screen on the page the push names, with the message for
 * the launch screen's push report, and closes itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThirdNotifyClickTest {

    @Test
    fun clickOpensTheLaunchScreenOnThePushsPage() {
        val app = AppHost.base()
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
    }
}
