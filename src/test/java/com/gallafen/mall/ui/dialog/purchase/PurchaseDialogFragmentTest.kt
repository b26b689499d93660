/*
 * Opens the dialog through ShopServerHost with order 7003 and a result callback, waits for the
 * three reasons, picks the last one and confirms. It then checks the user.cancel.trade exchange
 * recorded in the answers list, and that some result bundle comes back. The list is handed to the
 * host in start, and stop ends the host after each test.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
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
 * The cancel-purchase dialog ("cancel_purchase_dialog"), started the way the framework starts
 * dialog pages, lists the shop server's reasons for cancelling the buyer's paid order; the buyer
 * picks one and confirms, and the server cancels the order for that reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theBuyerCancelsThePaidOrderForTheChosenReason() {
        var result: Bundle? = null
        val dialog = ShopServerHost.openDialog(
            PurchaseDialogFragment::class.java.name,
            Bundle().apply { putString("orderId", "7003") }
        ) { result = it }.dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recyclerView)
        // A count of three is the sign that the reasons arrived and were bound.
        ShopServerHost.idleUntil("the reasons") { list.childCount == 3 }
        assertEquals("请选择退款原因", dialog.findViewById<TextView>(ViewIds.titleText).text.toString())
        assertEquals(listOf("拍错了/不想要了", "卖家未按约定时间交付", "与卖家协商一致取消"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(nc.ViewIds.reasonText).text.toString() })
        val sure = dialog.findViewById<View>(ViewIds.sureButton)
        // Nothing is chosen yet, so confirm is disabled.
        assertEquals(false, sure.isEnabled)

        list.getChildAt(2).performClick()
        // Runs the work posted by the row click before confirm is tapped.
        ShadowLooper.idleMainLooper()
        sure.performClick()
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "user.cancel.trade").retCode)
        // Only that a result arrives is checked here, not what it holds.
        ShopServerHost.idleUntil("the result") { result != null }
    }
}
