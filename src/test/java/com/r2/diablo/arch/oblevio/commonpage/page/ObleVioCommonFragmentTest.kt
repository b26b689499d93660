package com.r2.diablo.arch.oblevio.commonpage.page

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.oblevio.core.datamodel.imp.AccsService
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance
import com.taobao.accs.client.GlobalClientInfo
import com.taobao.android.dinamicx.DXRootView
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import oi.ResIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Opens the common page with the inspection report's arguments and waits for its cards. */
    private fun openReportPage(): Pair<ObleVioCommonFragment, RecyclerView> {
        val activity = AppHost.startHost()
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
        return page to list
    }

    private fun firstCard(list: RecyclerView): DXRootView {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0) as DXRootView
    }

    @Test
    fun reportLinkShowsTheGoodsReportCards() {
        val (_, list) = openReportPage()
        assertTrue(answers.map { it.first }.contains("mtop.com.jym.trade.general.dx.ObleVioService.getObleVio"))
        assertEquals(1, list.adapter!!.itemCount)
        val card = firstCard(list)
        assertEquals("jym_inspect_report", card.dxTemplateItem.name)
        assertEquals("9001", card.data.getJSONObject("fields").getString("goodsId"))
    }

    /**
     * E5: a page instance bound to an ACCS service id gets the ACCS messages that name it: ACCS
     * starts the manifest's AccsService with the data, AccsManager hands it to the instance, and
     * the card of the component the message patches shows the new fields.
     */
    @Test
    fun accsMessageForThePagePatchesItsCard() {
        val (page, list) = openReportPage()
        val instance = UltronPresenter::class.java.getDeclaredField("instance")
            .apply { isAccessible = true }.get(page.mPresenter) as UltronInstance
        instance.bindAccs("jym_live_page")
        val instanceId = UltronInstance::class.java.getDeclaredField("mAccsInstanceId")
            .apply { isAccessible = true }.get(instance) as String
        val componentKey = instance.dataSource.bodyList[0].key
        val message = JSONObject().apply {
            put("global", JSONObject().apply {
                put("instanceId", instanceId)
                put("expires", System.currentTimeMillis() + 60_000)
            })
            put("data", JSONObject().apply {
                put(componentKey, JSONObject().apply { put("fields", JSONObject().apply { put("goodsId", "9002") }) })
            })
        }

        val app = RuntimeEnvironment.getApplication()
        assertTrue(GlobalClientInfo.getInstance(app).deliver("jym_live_page", null, "d-1", message.toJSONString().toByteArray()))
        val started = shadowOf(app).nextStartedService
        assertNotNull(app.packageManager.resolveService(started, 0))
        Robolectric.buildService(AccsService::class.java, started).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper()

        assertEquals("9002", firstCard(list).data.getJSONObject("fields").getString("goodsId"))
    }
}
