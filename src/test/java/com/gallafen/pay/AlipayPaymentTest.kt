package com.gallafen.pay

import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Payment: an Alipay order handed to the pay service (as the pay bridge and the order pages hand
 * it) goes through the Alipay SDK and comes back to the caller as a failure with Alipay's status,
 * since no Alipay payment can happen here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlipayPaymentTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun unpaidAlipayOrderFailsWithAlipayStatus() {
        ShopServerHost.start(ArrayList())
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val results = ArrayList<String>()
        val callback = object : IPayCallback {
            override fun onSuccess() { results.add("success") }
            override fun onFail(errorCode: String?, msg: String?) { results.add("fail $errorCode") }
            override fun cancel() { results.add("cancel") }
        }

        ServiceLocator.getService(IPayService::class.java)
            .pay(activity, "order-1", AliPayInfo("app_id=1&biz_content={}"), null, callback, "test")
        ShopServerHost.idleUntil("the pay result") { results.isNotEmpty() }

        assertEquals(listOf("fail 4000"), results)
    }
}
