package com.r2.diablo.arch.oblevio.commonpage.page

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.taobao.android.dinamicx.DXRootView
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import oi.ResIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * E1: the common page (router key power_page) opened with the inspection report's arguments asks
 * the shop server for its page through the ObleVio mtop API and shows one card per component of
 * the answer: here the report of the one goods the arguments name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObleVioCommonFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun reportLinkShowsTheGoodsReportCards() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // the arguments the goods_report page type carries, with the goods of its report link
        val args = Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.ObleVioService.getObleVio")
                put("ver", "1.0")
                put("pageCode", "inspect_report_page")
                put("biz", "jymall")
            }.toString())
            putString("bizParams", JSONObject().apply {
                put("dataCode", "inspectReport")
                put("bizParams", listOf("9001"))
            }.toJSONString())
        }
        GundamxFramework.getInstance().environment.startFragment(UltronPresenter.obleVioType.targetClassName, args)
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as ObleVioCommonFragment
        val list = page.requireView().findViewById<RecyclerView>(ResIds.RECYCLER_VIEW)
        ShopServerHost.idleUntil("the report cards") { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(answers.map { it.first }.contains("mtop.com.jym.trade.general.dx.ObleVioService.getObleVio"))
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val card = list.getChildAt(0) as DXRootView
        assertEquals("jym_inspect_report", card.dxTemplateItem.name)
        assertEquals("9001", card.data.getJSONObject("fields").getString("goodsId"))
    }
}
