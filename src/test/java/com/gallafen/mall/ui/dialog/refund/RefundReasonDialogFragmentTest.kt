package com.gallafen.mall.ui.dialog.refund

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nc.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The refund reason dialog ("refund_reason_dialog") of a chat card, started the way the
 * framework starts dialog pages, lists the trade center's refund reasons for the buyer's order; the
 * buyer picks one and confirms, and a direct refund (type 1) is applied for that reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RefundReasonDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theChosenReasonIsAppliedAsARefund() {
        val dialog = ShopServerHost.openDialog(
            RefundReasonDialogFragment::class.java.name,
            Bundle().apply {
                putString("orderId", "7003")
                putString("refundType", "1")
                putString("messageId", "msg-1")
            }
        ) { }.dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recyclerView)
        ShopServerHost.idleUntil("the reasons") { list.childCount == 2 }
        assertEquals(listOf("未收到货", "商品与描述不符"),
            (0 until 2).map { list.getChildAt(it).findViewById<TextView>(ViewIds.reasonText).text.toString() })

        list.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        dialog.findViewById<View>(ViewIds.sureButton).performClick()
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "applyRefundInConvCard").retCode)
    }
}
