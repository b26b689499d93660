package com.r2.diablo.arch.oblevio.commonpage.page

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.r2.diablo.arch.oblevio.core.datamodel.imp.AccsService
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance
import com.taobao.accs.client.GlobalClientInfo
import com.taobao.android.dinamicx.DXRootView
import host.AppHost.findByText
import host.AppHost.opaqueUnder
import host.StartHost
import oi.ResIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The common page (router key power_page), opened from the start by the links of its page types, asks the shop
 * server for its page through the ObleVio mtop API and shows the page's title card and one card per component of the
 * answer: the inspection report of the goods its link names, the end-game zone's games. A card whose data names a
 * tap event runs it through the page's registered handler (the zone's games open their goods list); a card naming an
 * event that no handler holds does nothing. Each page is opaque over the page beneath it.
 */
@RunWith(RobolectricTestRunner::class)
class ObleVioCommonFragmentTest {

    @Test
    fun pagesFromTheirLinksShowTheirTitlesAndCards() = StartHost.withShopData({
        it.getJSONObject("obleVioPages").getJSONObject("inspect_report_page")["onTap"] = JSONObject().apply {
            put("event", "jym_no_such_click")
            put("args", listOf("closeWindow"))
        }
    }) {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")

        StartHost.launch("https://m.shop.example/usedx/item/reportDetail?goodsId=9001")
        StartHost.until("the report page") { page() is ObleVioCommonFragment && shows("验号报告") && shows("星海远征 满级账号 全皮肤") }
        val report = page() as ObleVioCommonFragment
        // the page hides the home beneath it
        assertTrue(opaqueUnder(findByText(report.requireView(), "验号报告")!!, report.requireView()))
        StartHost.click(findByText(report.requireView(), "星海远征 满级账号 全皮肤")!!)
        assertTrue(page() === report)

        accsMessageForThePagePatchesItsCard(report)

        StartHost.launch("https://m.shop.example/gamesell/index")
        StartHost.until("the end-game zone") { page() !== report && shows("端游专区") && shows("星海远征") }
        assertTrue(opaqueUnder(findByText(page()!!.requireView(), "端游专区")!!, page()!!.requireView()))
        StartHost.click(findByText(page()!!.requireView(), "星海远征")!!)
        StartHost.until("the game's goods list") { page() is GameIndexFragment }
        assertEquals(101L, (page() as GameIndexFragment).bundleArguments.getLong("gameId"))
    }

    /**
     * A page instance bound to an ACCS service id gets the ACCS messages that name it: ACCS starts the manifest's
     * AccsService with the data, AccsManager hands it to the instance, and the card of the component the message
     * patches holds the new fields.
     */
    private fun accsMessageForThePagePatchesItsCard(page: ObleVioCommonFragment) {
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

        val card = page.requireView().findViewById<RecyclerView>(ResIds.RECYCLER_VIEW).getChildAt(0) as DXRootView
        assertEquals("9002", card.data.getJSONObject("fields").getString("goodsId"))
    }

    /** The page on top in the host, past the dialogs over it. */
    private fun page() = (StartHost.top as? MainHostActivity)?.supportFragmentManager?.fragments?.lastOrNull { it !is DialogFragment }

    private fun shows(text: String) = page()?.view?.let { findByText(it, text) } != null
}
