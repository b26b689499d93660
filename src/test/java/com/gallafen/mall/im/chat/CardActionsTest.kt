package com.gallafen.mall.im.chat

import android.app.Application
import android.content.Intent
import android.view.View
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.cloudgame.CloudGameActivity
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import host.ChatHost
import host.ChatHost.laidOut
import host.ChatHost.tapCardButton
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Q2: the actions of the buttons of the cards that come into an open chat. A card's button sends
 * the request its card names; the server's answer decides what the person sees next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardActionsTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private lateinit var root: View

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** The chat of 20001 with the buyer, opened from the message center as a person taps it. */
    private fun openChat() {
        root = ChatHost.openChat("about your order").first.requireView()
    }

    private fun card(title: String, button: String, api: String, vararg bizParams: Pair<String, String>) =
        mapOf("cardId" to 20001, "cardTitle" to title, "buttonGroup" to listOf(
            mapOf("actionTitle" to button, "bizParameter" to mapOf("api" to api, *bizParams))))

    /**
     * The generic request: the rebind button of an order still under inspection is answered with
     * the reason it can't be rebound yet, which the chat shows; the card's to-do is marked done.
     */
    @Test
    fun aCardsRequestShowsTheServersAnswer() {
        openChat()
        tapCardButton(root, card("换绑账号", "立即换绑", "mtop.jym.fulfillment.general.flow.trigger.rebind", "orderId" to "7001"), "立即换绑")
        ShopServerHost.idleUntil("the answer") { ShadowToast.getTextOfLatestToast() == "交易完成后才能换绑账号" }
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "msgcard.todo.update").retCode)
    }

    /** A recycle quote confirmed once is refused the second time with a dialog that says why. */
    @Test
    fun aRecycleQuoteConfirmedTwiceIsRefusedInADialog() {
        openChat()
        tapCardButton(root, card("回收报价", "确认回收", "mtop.com.jym.merchant.recycleV2.confirm", "recycleOrderId" to "8001"), "确认回收")
        ShopServerHost.idleUntil("the confirmed quote") { AppHost.findByText(laidOut(root), "确认回收")?.isEnabled == false }

        tapCardButton(root, card("回收提醒", "确认报价", "mtop.com.jym.merchant.recycleV2.confirm", "recycleOrderId" to "8001"), "确认报价")
        ShopServerHost.idleUntil("the refusal") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { AppHost.findByText(it, "该回收单已确认，请勿重复提交") } != null
        }
        val dialog = ShadowDialog.getLatestDialog()
        AppHost.findByText(dialog.window!!.decorView, "我知道了")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    /** The cloud-game button of the order under inspection opens the cloud game page on the session the server started. */
    @Test
    fun aCloudGameCardOpensTheOrdersSession() {
        openChat()
        tapCardButton(root, card("云验号", "开始验号", "mtop.jym.fulfillment.general.flow.cloudgame.session.start", "orderId" to "7001"), "开始验号")
        var started: Intent? = null
        ShopServerHost.idleUntil("the cloud game page") {
            started = started ?: generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == CloudGameActivity::class.java.name }
            started != null
        }
        val info = started!!.getParcelableExtra<CloudGameInfo>("cloudGameInfo")!!
        assertEquals(7001L, info.orderId)
        assertTrue(info.isValid)
    }

    /** A button that opens the order's inspection report marks the card's to-do done on its way to the page. */
    @Test
    fun aReportButtonOpensItsPageAndMarksTheCardDone() {
        val url = "https://m.shop.example/inspect/report?orderId=7001"
        openChat()
        val jumps = mutableListOf<String?>()
        val filter = Navigation.JumpFilter { action, _ -> jumps.add(action.params?.getString("url")); true }
        Navigation.registerJumpFilter(filter)
        try {
            tapCardButton(root, mapOf("cardId" to 20001, "cardTitle" to "验号报告", "buttonGroup" to listOf(mapOf("btnId" to "SHOW_REPORT_BTN",
                "actionTitle" to "查看报告", "bizParameter" to mapOf("url" to url)))), "查看报告")
            ShopServerHost.idleUntil("the report page") { url in jumps }
            assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "msgcard.todo.update").retCode)
        } finally {
            Navigation.unregisterJumpFilter(filter)
        }
    }

    /** A function card's request button says it is done, and a second tap that it was done already. */
    @Test
    fun aFunctionCardsButtonSaysItsRequestIsDone() {
        openChat()
        tapCardButton(root, mapOf("cardId" to 10001, "cardTitle" to "回收报价", "buttonGroup" to listOf(mapOf("actionTitle" to "同意回收",
            "eventInfo" to mapOf("action" to "DiabloMtop", "params" to mapOf("api" to "mtop.com.jym.merchant.recycleV2.confirm",
                "bizParams" to mapOf("recycleOrderId" to "8001")))))), "同意回收")
        ShopServerHost.idleUntil("the done toast") { ShadowToast.getTextOfLatestToast() == "处理成功" }
        AppHost.findByText(laidOut(root), "同意回收")!!.performClick()
        assertEquals("已处理完成、请不要重复提交", ShadowToast.getTextOfLatestToast())
    }
}
