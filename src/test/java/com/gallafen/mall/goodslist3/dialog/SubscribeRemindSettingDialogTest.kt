package com.gallafen.mall.goodslist3.dialog

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import app.resources.ResourceIdsBlockOne
import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.subscribe.SubscribeManagerFragment
import com.r2.diablo.arch.component.navigation.Navigation
import com.taobao.tao.remotebusiness.MtopBusiness
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.runTask
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * P8: in the subscription manager, tapping a saved search's reminder line opens the remind-time
 * setting; the cycle and time picked there are saved on the server and shown on the row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeRemindSettingDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun send(api: String, data: Map<String, Any>): MtopResponse {
        val request = MtopRequest().apply {
            apiName = api
            version = "1.0"
            this.data = JSON.toJSONString(data)
        }
        return MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), request).syncRequest()
    }

    @Test
    fun thePickedCycleAndTimeAreSavedAndShown() {
        // the buyer saved a search of game 101 from the goods list
        assertEquals("SUCCESS", send("mtop.jym.member.biz.subscribe.goodsListSearch", mapOf("gameId" to "101",
            "fcid" to "1", "platformId" to "1", "conditionId" to "s1",
            "travelContent" to """[{"label":"服 务 器","value":"安卓一区"}]""")).retCode)

        runTask("InitGundamX")
        val activity = startHost()
        PageRouter.getIndexPage()
        Navigation.findPageType("subscribe_manager").jumpTo(Bundle())
        ShopServerHost.idleUntil("the manager page") { activity.currentFragment is SubscribeManagerFragment }
        val page = activity.currentFragment as SubscribeManagerFragment
        ShopServerHost.idleUntil("the saved search") { findByText(page.requireView(), "提醒设置：未设置") != null }

        click(findByText(page.requireView(), "提醒设置：未设置")!!)
        val dialog = ShadowDialog.getLatestDialog() as SubscribeRemindSettingDialog
        dialog.findViewById<RadioButton>(ResourceIdsBlockOne.dayRadio)!!.performClick()
        dialog.findViewById<RadioButton>(ResourceIdsBlockOne.nightRadio)!!.performClick()
        dialog.findViewById<View>(ResourceIdsBlockOne.confirm)!!.performClick()

        assertTrue(ShopServerHost.answerTo(answers, "mtop.jym.member.biz.subscribe.update.pushconfig").isApiSuccess)
        ShopServerHost.idleUntil("the row's new setting") { findByText(page.requireView(), "提醒设置：每天 晚上") != null }
        val saved = JSON.parseObject(String(send("mtop.jym.member.biz.subscribe.list", mapOf("page" to 1)).bytedata))
        val push = saved.getJSONObject("data").getJSONObject("result").getJSONArray("contents").getJSONObject(0).getJSONObject("pushConfig")
        assertEquals(1, push.getIntValue("gapDays"))
        assertEquals(3, push.getIntValue("timePeriod"))
    }
}
