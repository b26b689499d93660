/*
 * Walks the report dialog's two steps through ShopServerHost. It opens with a biz type, a reported
 * uid and a biz id; the first list holds reasons, and confirming turns the same title and
 * RecyclerView into the money-loss question. The second confirm sends addDisputeRecord, and the
 * result bundle reaches the callback. The title and list views are looked up once and read again
 * after each step, so the test relies on the dialog reusing those views.
 */
package com.gallafen.mall.ui.dialog.report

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
 * The report dialog ("report_dialog"), started the way the framework starts dialog pages,
 * lists the reasons the shop server has for the reported thing; the user picks one, says whether
 * money was lost and submits: the report reaches the server and the opener gets the answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun idleUntil(what: String, check: () -> Boolean) = ShopServerHost.idleUntil(what, check)

    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        // Reads the tvContent text of every attached row in order.
        list.getChildAt(it).findViewById<TextView>(mallres.ViewIds.tvContent).text.toString()
    }

    @Test
    fun aChosenReasonIsFiledWithTheServerAndTheOpenerLearnsOfTheLoss() {
        var result: Bundle? = null
        val dialog = ShopServerHost.openDialog(
            ReportDialogFragment::class.java.name,
            Bundle().apply {
                putInt("report_biz_type", 2)
                putString("reported_uid", "10002")
                putString("report_biz_id", "conv-7")
            }
        ) { result = it }.dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recyclerView)
        idleUntil("the reasons") { list.childCount == 3 }
        assertEquals("选择举报理由", dialog.findViewById<TextView>(ViewIds.titleText).text.toString())
        assertEquals(listOf("商品信息不实", "疑似诈骗", "辱骂或骚扰"), texts(list))

        // Index 1 picks 疑似诈骗; here confirm follows the row click with no looper idle in between.
        list.getChildAt(1).performClick()
        dialog.findViewById<View>(ViewIds.sureButton).performClick()
        ShadowLooper.idleMainLooper()
        // After the first confirm the same title view asks the loss question and the list holds
        // two options.
        assertEquals("是否发生资金损失", dialog.findViewById<TextView>(ViewIds.titleText).text.toString())
        assertEquals(listOf("有资金损失", "无资金损失"), texts(list))

        // Option 0, 有资金损失, is the answer whose effect the last assertion checks.
        list.getChildAt(0).performClick()
        dialog.findViewById<View>(ViewIds.sureButton).performClick()
        val filed = ShopServerHost.answerTo(answers, "addDisputeRecord")
        assertEquals("SUCCESS", filed.retCode)
        idleUntil("the result") { result != null }
        // True follows from picking the loss option in the second step.
        assertEquals(true, result!!.getBoolean("key_report_asset_loss_result"))
    }
}
