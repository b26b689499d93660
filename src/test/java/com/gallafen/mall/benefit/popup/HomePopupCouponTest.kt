package com.gallafen.mall.benefit.popup

import android.app.Dialog
import android.view.View
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.operation.R
import com.gallafen.operation.splash.OperationDialogFragment
import host.AppHost
import host.StartHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * From the app's start: once the buyer has signed in (and put the account valuation that 我的 brings up away),
 * the home tab coming back up asks for its popup, which for a signed-in buyer is the coupon popup; a tap on it goes
 * to the coupon handler (IHomePopupActionHandler), which has the shop issue the popup's benefit pack and shows the
 * coupons received in the popup; closed, it does not come back on the next visits to the home and a game tab.
 */
@RunWith(RobolectricTestRunner::class)
class HomePopupCouponTest {

    @Test
    fun theSignedInBuyersPopupIssuesItsCouponsAndShowsThem() {
        StartHost.agree()
        // the guest's popup, which the start shows, is closed first
        var guests: Dialog? = null
        StartHost.until("the guest's popup") {
            guests = ShadowDialog.getShownDialogs().lastOrNull { it is OperationDialogFragment.PopupDialog && it.isShowing }
            guests != null
        }
        StartHost.click(guests!!.findViewById<View>(R.id.close))
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.until("the valuation popup") { StartHost.find("你的账号已完成估值") != null }
        StartHost.click(StartHost.find("你的账号已完成估值")!!.rootView.findViewById<View>(res.IdRes2.cancelButton))
        StartHost.click("首页")
        val host = StartHost.top as MainHostActivity
        var popup: OperationDialogFragment? = null
        StartHost.until("the coupon popup") {
            popup = host.supportFragmentManager.fragments.filterIsInstance<OperationDialogFragment>().lastOrNull { it.dialog?.isShowing == true }
            popup != null
        }
        val window = popup!!.requireDialog().window!!.decorView
        // the handler takes one tap a second
        StartHost.settle(1100)
        StartHost.click(window.findViewById<View>(R.id.mask))
        StartHost.until("the coupons") { AppHost.findByText(window, "新人满减券") != null }

        assertTrue(StartHost.calls.contains("mtop.com.jym.layout.hsf.home.issueuserbenefit"))
        val shown = AppHost.shownTexts(window)
        assertTrue(shown.toString(), shown.containsAll(listOf("满￥200可用", "新人折扣券", "最高减30元", "去使用")))

        // closed, it comes no more often than its frequency (once a day): the home and a game tab ask again and get none
        StartHost.click(window.findViewById<View>(R.id.close))
        val asked = StartHost.calls.count { it == POPUP }
        listOf("星海远征", "首页", "我的", "首页").forEach { StartHost.click(it) }
        StartHost.settle()
        assertTrue(StartHost.calls.count { it == POPUP } > asked + 1)
        assertFalse(StartHost.dialog() is OperationDialogFragment.PopupDialog)
    }

    private companion object {
        const val POPUP = "mtop.jym.appserver.home.popup.config.getv2"
    }
}
