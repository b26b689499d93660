package com.gallafen.mall.order

import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import host.StartHost
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start: the start's InitOrder registers the order card with the IM, so the goods chat the signed-in
 * buyer opens by its link shows on top the order the two of them have on that goods (its tag, title and price), and its
 * 查看订单 opens the order's page.
 */
@RunWith(RobolectricTestRunner::class)
class InitOrderTest {

    @Test
    fun theGoodsChatShowsTheOrderCardOnTop() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.launch("https://m.shop.example/conversation/g/9001")
        StartHost.until("the order card on top") { StartHost.find("验号中 星海远征 满级账号 全皮肤") != null }
        assertNotNull(StartHost.find("￥888"))

        StartHost.click("查看订单")
        val host = StartHost.top as MainHostActivity
        StartHost.until("the order's page") {
            (host.currentFragment as? UcWebFragment)?.bundleArguments?.getString("url")
                ?.startsWith("https://m.shop.example/order/detail?orderId=7001") == true
        }
    }
}
