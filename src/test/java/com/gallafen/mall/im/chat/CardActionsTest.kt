package com.gallafen.mall.im.chat

import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.cloudgame.CloudGameActivity
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.im.widget.ImInputEditText
import host.AppHost
import host.ChatHost
import host.ChatHost.tapCardButton
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The actions of the buttons of the cards that come into the chat the buyer opened under 消息 from the app's
 * start. A card's button sends the request its card names; the server's answer decides what the person sees next:
 * its refusal as a toast (the card's to-do marked done), a confirmed recycle quote's button disabled (also while a link
 * the buyer sent waits on the server's check) and a second
 * confirmation refused in a dialog, a function card's request done once, the order's inspection report and the cloud
 * game session opened. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class CardActionsTest {

    private fun card(title: String, button: String, api: String, vararg bizParams: Pair<String, String>) =
        mapOf("cardId" to 20001, "cardTitle" to title, "buttonGroup" to listOf(
            mapOf("actionTitle" to button, "bizParameter" to mapOf("api" to api, *bizParams))))

    @Test
    fun eachCardsButtonShowsTheServersAnswer() {
        ChatHost.openChat("about your order")
        val host = StartHost.top as MainHostActivity

        tapCardButton(card("换绑账号", "立即换绑", "mtop.jym.fulfillment.general.flow.trigger.rebind", "orderId" to "7001"), "立即换绑")
        StartHost.until("the refusal") { ShadowToast.getTextOfLatestToast() == "交易完成后才能换绑账号" }
        assertTrue(StartHost.calls.contains("mtop.com.jym.imserver.msgcard.todo.update"))

        // a link sent after the quote waits at the list's end while the server checks it: the quote confirmed meanwhile
        // is disabled in its own row, and the link's row stays
        ChatHost.sendCard(card("回收报价", "确认回收", "mtop.com.jym.merchant.recycleV2.confirm", "recycleOrderId" to "8001"))
        StartHost.until("the card") { StartHost.find("确认回收")?.isEnabled == true }
        StartHost.holding("mtop.jym.imserver.impaas.biz.checkAndConvertUrlMessage") {
            AppHost.firstIn<ImInputEditText>(host.currentFragment!!.requireView())!!.setText("https://m.example/a")
            StartHost.click("发送")
            StartHost.click("确认回收")
            StartHost.until("the confirmed quote") { StartHost.find("确认回收")?.isEnabled == false }
            assertTrue(StartHost.find("https://m.example/a") != null)
        }
        tapCardButton(card("回收提醒", "确认报价", "mtop.com.jym.merchant.recycleV2.confirm", "recycleOrderId" to "8001"), "确认报价")
        StartHost.until("the refusal dialog") { StartHost.find("该回收单已确认，请勿重复提交") != null }
        val dialog = StartHost.dialog()!!
        StartHost.click("我知道了")
        assertTrue(!dialog.isShowing)

        tapCardButton(mapOf("cardId" to 10001, "cardTitle" to "回收报价", "buttonGroup" to listOf(mapOf("actionTitle" to "同意回收",
            "eventInfo" to mapOf("action" to "DiabloMtop", "params" to mapOf("api" to "mtop.com.jym.merchant.recycleV2.confirm",
                "bizParams" to mapOf("recycleOrderId" to "8001")))))), "同意回收")
        StartHost.until("the done toast") { ShadowToast.getTextOfLatestToast() == "处理成功" }
        StartHost.click("同意回收")
        assertEquals("已处理完成、请不要重复提交", ShadowToast.getTextOfLatestToast())

        val report = "https://m.shop.example/inspect/report?orderId=7001"
        tapCardButton(mapOf("cardId" to 20001, "cardTitle" to "验号报告", "buttonGroup" to listOf(mapOf("btnId" to "SHOW_REPORT_BTN",
            "actionTitle" to "查看报告", "bizParameter" to mapOf("url" to report)))), "查看报告")
        StartHost.until("the report page") {
            (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }?.url == report
        }
        host.onBackPressed()

        tapCardButton(card("云验号", "开始验号", "mtop.jym.fulfillment.general.flow.cloudgame.session.start", "orderId" to "7001"), "开始验号")
        StartHost.until("the cloud game page") { StartHost.top is CloudGameActivity }
        val info = StartHost.top.intent.getParcelableExtra<CloudGameInfo>("cloudGameInfo")!!
        assertEquals(7001L, info.orderId)
        assertTrue(info.isValid)
    }
}
