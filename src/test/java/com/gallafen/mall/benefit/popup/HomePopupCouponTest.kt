package com.gallafen.mall.benefit.popup

import android.app.Application
import android.view.View
import com.gallafen.operation.R
import com.gallafen.operation.api.IOperationService
import com.gallafen.operation.splash.OperationDialogFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * T12: the home popup of a signed-in buyer is a coupon popup; a tap on it goes to the coupon
 * handler (IHomePopupActionHandler), which has the shop issue the popup's benefit pack and shows
 * the coupons received in the popup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomePopupCouponTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun tapIssuesThePopupsCouponsAndShowsThem() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
        AppHost.runTask("InitPhenix")
        val activity = AppHost.startHost()
        ServiceLocator.getService(IOperationService::class.java).showOperation(activity)
        ShopServerHost.idleUntil("the popup") {
            activity.supportFragmentManager.fragments.any { it is OperationDialogFragment }
        }
        val popup = activity.supportFragmentManager.fragments.first { it is OperationDialogFragment } as OperationDialogFragment
        val window = popup.requireDialog().window!!.decorView

        // the handler takes one tap a second, counted from the device's boot (a sandbox boots at 0)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        window.findViewById<View>(R.id.mask).performClick()
        ShopServerHost.idleUntil("the coupons") { AppHost.findByText(window, "新人满减券") != null }

        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "mtop.com.jym.layout.hsf.home.issueuserbenefit").retCode)
        val shown = AppHost.shownTexts(window)
        assertTrue(shown.toString(), shown.containsAll(listOf("满￥200可用", "新人折扣券", "最高减30元", "去使用")))
    }
}
