/*
 * Drives the dialog through ShopServerHost: openDialog starts it with an order-id bundle and a
 * result callback, the test waits for the list to fill, picks a reason, confirms, then checks both
 * the server exchange and the bundle handed back. The answers list is given to the host in start
 * and read back by answerTo by API name. JUnit builds a new instance for each test, so each run
 * starts with an empty list, and stop ends the host after it.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mtopsdk.mtop.domain.MtopResponse
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.ViewIds

/**
 * The cloud-game cancel dialog ("cloud_cancel_purchase_dialog"), started the way the framework
 * starts dialog pages, shows the shop server's tips and reasons for the order under inspection; the
 * buyer picks a reason and confirms, and the server cancels the order for that reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudPurchaseDialogFragmentTest {

    /**
     * Filled through ShopServerHost while the test runs; each entry pairs an API name with the
     * response it got.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun idleUntil(what: String, check: () -> Boolean) = ShopServerHost.idleUntil(what, check)

    /**
     * Reads the tvText of every attached row in order; childCount counts only laid-out children,
     * so rows off the screen would be missed.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(nc.ViewIds.tvText).text.toString()
    }

    @Test
    fun theBuyerCancelsTheInspectedOrderForTheChosenReason() {
        var result: Bundle? = null
        val dialog = ShopServerHost.openDialog(
            CloudPurchaseDialogFragment::class.java.name,
            Bundle().apply { putString("orderId", "7001") }
        ) { result = it }.dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recycler_view)
        // Three rows means the tip line plus two reasons, as the next assertion shows; waiting on
        // the count lets the reply arrive and the adapter bind before the texts are read.
        idleUntil("the reasons") { list.childCount == 3 }
        assertEquals("申请取消交易", dialog.findViewById<TextView>(ViewIds.title_text).text.toString())
        assertEquals(listOf("验号期间可申请取消交易，款项将原路退回", "账号信息与描述不符", "不想买了"), texts(list))
        val sure = dialog.findViewById<View>(ViewIds.sure_button)
        // Confirm stays disabled until a row is picked.
        assertEquals(false, sure.isEnabled)

        // Index 2 picks the last row; idleMainLooper then lets the selection reach the confirm
        // button's enabled state.
        list.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(true, sure.isEnabled)
        sure.performClick()
        // The confirm click must lead to the inspect.confirm.purchase call, whose recorded
        // response has to be SUCCESS.
        val cancelled = ShopServerHost.answerTo(answers, "inspect.confirm.purchase")
        assertEquals("SUCCESS", cancelled.retCode)
        idleUntil("the result") { result != null }
        // The default true for a missing key makes this fail unless the bundle carries false
        // explicitly.
        assertEquals(false, result!!.getBoolean("key_report_asset_loss_result", true))
    }
}
