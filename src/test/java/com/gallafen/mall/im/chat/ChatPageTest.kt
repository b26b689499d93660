package com.gallafen.mall.im.chat

import android.app.Application
import android.app.ActivityManager
import android.os.Looper
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.mode.AppScene
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.taobao.windvane.jsbridge.WVJsBridge
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.mall.activity.MainHostActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.aim.AIMLocalModule
import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.R
import com.gallafen.mall.app.inittask.LoginInitTask
import host.AppHost
import host.ChatHost.chatExtension
import host.ChatHost.laidOut
import host.ChatHost.openChat
import host.ChatHost.openFromMessageCenter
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Q1: a tap on a conversation in the message center opens the chat page (router key chat, by the
 * conversation's URL) on that conversation, and its list shows the message the other user sent
 * through the IM engine, with the send box open to a member of the chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatPageTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun aConversationTapOpensTheChatWithItsMessage() {
        val (page, targetId) = openChat("is it still for sale?")
        assertEquals(targetId, page.bundleWrapper.getString("bundle_conversation_target_id"))
    }

    /**
     * L5 through Q1: the group chat of an order, opened from the message center, listens to its
     * group through the IM SDK's group module; when the group's owner silences the user, the page
     * asks the server again and its input bar gives way to the silenced hint.
     */
    @Test
    fun aGroupChatLocksItsInputWhenTheUserIsSilenced() {
        ImTestSessions.signInWithIm()
        val page = openFromMessageCenter("订单7001 交易群") { root -> root.findViewById<View>(R.id.message_edit).isEnabled }
        assertEquals(false, ShopServerHost.answerTo(answers, "bottom.statusbar.get").dataJsonObject.getJSONObject("result").getBoolean("isSilence"))
        val hint = page.requireView().findViewById<TextView>(R.id.hint_text)
        assertFalse(hint.isShown)

        AIMLocalModule.silenceMember("group-7001", "10001", true)
        try {
            ShopServerHost.idleUntil("the silenced hint") { hint.isShown && hint.text.toString() == "你已被禁言" }
            assertFalse(page.requireView().findViewById<View>(R.id.message_edit).isShown)
        } finally {
            AIMLocalModule.silenceMember("group-7001", "10001", false)
        }
    }

    /**
     * Q1: the group chat of an order shows the order's card (goods, status, the group's size) and
     * the step the order is at, which opens the panel of all its steps; the bottom bar offers the
     * buyer that step's action, and a tap on it confirms the purchase.
     */
    @Test
    fun aGroupChatShowsItsOrderAndItsFlowSteps() {
        ImTestSessions.signInWithIm()
        val page = openFromMessageCenter("订单7001 交易群") { root ->
            AppHost.findByText(root, "星海远征 满级账号 全皮肤") != null && AppHost.findByText(root, "验号确认") != null
                && AppHost.findByText(root, "确认购买") != null
        }
        val root = page.requireView()
        assertEquals("验号中", root.findViewById<TextView>(R.id.order_status_text).text.toString())
        assertEquals("(3)", root.findViewById<TextView>(R.id.member_count_text).text.toString())
        assertEquals(" (3/4)", root.findViewById<TextView>(R.id.outsideNodeProgress).text.toString())

        root.findViewById<View>(R.id.outsideNodeView).performClick()
        val panel = root.findViewById<View>(R.id.flow_process_components)
        ShopServerHost.idleUntil("the flow panel") {
            laidOut(root)
            listOf("买家付款", "云游试玩", "验号确认", "交易完成").all { AppHost.findByText(panel, it) != null }
        }

        val bar = root.findViewById<RecyclerView>(R.id.bottom_bar_recycler_view)
        generateSequence(AppHost.findByText(bar, "确认购买")) { it.parent as? View }.first { it.parent === bar }.performClick()
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "inspect.confirm.purchase").retCode)
        assertEquals(listOf<String>(), synchronized(answers) { answers.filter { it.second.retCode == "FAIL_SYS_API_NOT_FOUNDED" }.map { it.first } })
    }

    /** Q1: a long-pressed message opens the message menu; its reply quotes the message above the send box. */
    @Test
    fun aLongPressedMessageIsQuotedForReply() {
        val (page, _) = openChat("can you lower the price?")
        val root = page.requireView()
        generateSequence(AppHost.findByText(root, "can you lower the price?")) { it.parent as? View }
            .first { it.id == R.id.content_frame }.performLongClick()

        val menu = Shadows.shadowOf(page.requireActivity().application).latestPopupWindow
        assertTrue(menu.isShowing)
        menu.contentView.findViewById<View>(R.id.reply_layout).performClick()
        ShopServerHost.idleUntil("the quoted message") {
            val ref = root.findViewById<View>(R.id.content_ref)
            ref.visibility == View.VISIBLE && AppHost.findByText(ref, "can you lower the price?") != null
        }
        assertFalse(menu.isShowing)
    }

    /**
     * Q2: a common card arriving in the open chat shows its rows (title, text, button); its button
     * sends the request the card names: the signed-in buyer confirms the purchase of the inspected
     * order, and the button is then disabled.
     */
    @Test
    fun aCardsButtonSendsTheRequestTheCardNames() {
        val (page, _) = openChat("the account passed inspection")
        val card = mapOf("cardId" to 20001, "cardTitle" to "验号完成", "cardContent" to "请确认购买该账号",
            "buttonGroup" to listOf(mapOf("btnId" to "CONFIRM_PURCHASE", "actionTitle" to "确认购买",
                "bizParameter" to mapOf("api" to "mtop.jym.fulfillment.general.flow.inspect.confirm.purchase",
                    "bizParams" to mapOf("orderId" to "7001", "confirmPurchase" to "true")))))
        val root = page.requireView()
        fun button() = AppHost.findByText(root, "确认购买")
        tapCardButton(root, card, "确认购买")
        assertTrue(AppHost.findByText(root, "验号完成") != null && AppHost.findByText(root, "请确认购买该账号") != null)
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "inspect.confirm.purchase").retCode)
        ShopServerHost.idleUntil("the button disabled") {
            laidOut(root)
            button()?.isEnabled == false
        }
    }

    /** Q22: a goods card the other user sends (card 0) shows in the open chat as a goods row with the goods title. */
    @Test
    fun aGoodsCardShowsItsGoodsRow() {
        val (page, _) = openChat("is this one still there?")
        val goods = JSONObject(mapOf("goodsId" to "g-7001", "price" to "128.00", "image" to "https://img.example/g-7001.png",
            "detailUrl" to "https://m.example/goods/g-7001"))
        val card = JSONObject(mapOf("cardId" to 0, "cardTitle" to "星海远征 满级账号 送坐骑", "cardContent" to goods.toJSONString()))
        ImTestSessions.send(ImTestSessions.session("20001"), "10001", "custom_msg", card.toJSONString(), chatExtension)

        val root = page.requireView()
        ShopServerHost.idleUntil("the goods row") {
            laidOut(root)
            AppHost.findByText(root, "星海远征 满级账号 送坐骑") != null
        }
        assertEquals(R.id.goods_title, AppHost.findByText(root, "星海远征 满级账号 送坐骑")!!.id)
    }

    /**
     * Q22: the chat's goods button opens the user's goods page; the goods the page hands back is
     * sent as a goods card (10012) and shows in the chat as the user's goods row, title and price.
     */
    @Test
    fun aGoodsSentFromTheChatShowsItsGoodsRow() {
        val (page, _) = openChat("which one do you mean?")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val activity = page.requireActivity() as MainHostActivity
        page.requireView().findViewById<View>(com.gallafen.mall.im.ResourceIds.goodsButton).performClick()
        fun web() = (activity.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }
        ShopServerHost.idleUntil("the goods page") { web()?.url?.contains("selectMyGoodsSend") == true }
        val goods = JSONObject(mapOf("type" to "goods", "title" to "星海远征 全英雄账号", "goodsId" to "g-7002", "price" to "256.00",
            "image" to "https://img.example/g-7002.png", "detailUrl" to "https://m.example/goods/g-7002"))
        WVJsBridge(activity, web()!!).dispatch("DiabloBase", "setResultToNative", JSONObject(mapOf("result" to goods.toJSONString())).toJSONString(), "1")
        activity.onBackPressed()

        val root = page.requireView()
        ShopServerHost.idleUntil("the goods row") {
            laidOut(root)
            AppHost.findByText(root, "星海远征 全英雄账号") != null
        }
        val card = generateSequence(AppHost.findByText(root, "星海远征 全英雄账号")) { it.parent as? View }.first { it.id == R.id.goods_card_layout }
        assertEquals("￥256.00", (card as ViewGroup).findViewById<TextView>(R.id.goods_price).text.toString())
    }

    /** Q22: a card carrying photos (card 20007) shows its text and, in its image grid (row 10012), each photo. */
    @Test
    fun aPhotoCardShowsItsPhotos() {
        val (page, _) = openChat("here are the account photos")
        val photos = JSONObject(mapOf("content" to "验号照片", "cardImages" to listOf("https://img.example/p1.png", "https://img.example/p2.png")))
        val card = JSONObject(mapOf("cardId" to 20007, "cardTitle" to "账号截图", "cardContent" to photos.toJSONString()))
        ImTestSessions.send(ImTestSessions.session("20001"), "10001", "custom_msg", card.toJSONString(), chatExtension)

        val root = page.requireView()
        fun shownPhotos(view: View): Int = if (view.id == R.id.square_image_view) (if (view.isShown) 1 else 0)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { shownPhotos(group.getChildAt(it)) } } ?: 0
        ShopServerHost.idleUntil("the photo card") {
            laidOut(root)
            AppHost.findByText(root, "验号照片") != null && shownPhotos(root) == 2
        }
    }

    /**
     * Q8: a card's button whose event opens a dialog shows the card the event carries (title,
     * text, its own buttons); the dialog's button runs its event and closes the dialog.
     */
    @Test
    fun aCardsDialogButtonShowsTheCardItCarries() {
        val (page, _) = openChat("please read before trading")
        val dialogCard = mapOf("cardTitle" to "交易须知", "cardContent" to "请勿私下交易",
            "buttonGroup" to listOf(mapOf("actionTitle" to "我知道了", "eventInfo" to mapOf("action" to "toast", "params" to mapOf("message" to "已阅读须知")))))
        val card = mapOf("cardId" to 20001, "cardTitle" to "安全提醒", "buttonGroup" to listOf(
            mapOf("actionTitle" to "查看须知", "eventInfo" to mapOf("action" to "openDialog", "params" to dialogCard))))
        tapCardButton(page.requireView(), card, "查看须知")
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        val window = dialog.window!!.decorView
        assertTrue(AppHost.findByText(window, "交易须知") != null && AppHost.findByText(window, "请勿私下交易") != null)
        AppHost.findByText(window, "我知道了")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("已阅读须知", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    /**
     * Q2: a contract card's sign button asks the server how the signer proves who they are; for the
     * ID card it asks whether the check is still due and opens the contract signing dialog (Q3)
     * with the signer's masked name.
     */
    @Test
    fun aContractCardsSignButtonOpensTheIdCardCheck() {
        val (page, _) = openChat("please sign the transfer contract")
        val card = mapOf("cardId" to 20001, "cardTitle" to "账号转让合同", "buttonGroup" to listOf(
            mapOf("btnId" to "SIGN_CONTRACT", "actionTitle" to "去签署", "bizParameter" to mapOf(
                "api" to "mtop.jym.member.biz.contract.getSignUserAuthInfo", "bizId" to "7001", "contractType" to "ACCOUNT_TRANSFER"))))
        val root = page.requireView()
        tapCardButton(root, card, "去签署")
        ShopServerHost.idleUntil("the ID card check") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { AppHost.findByText(it, "请填写 *小明 身份证后4位") } != null
        }
    }

    /**
     * Q12: while the chat shows, a message pushed for in-app display is held back (the chat stops
     * in-app messages while it is in front); once the user leaves the chat, the next one shows as
     * the in-app notice.
     */
    @Test
    fun theOpenChatHoldsInAppMessagesBack() {
        val (page, _) = openChat("are you there?")
        val activity = page.requireActivity()
        AppHost.runTask("InitPushAdapter")
        // the app is in front: its activity tops the task
        Shadows.shadowOf(activity.getSystemService(ActivityManager::class.java)).setTasks(
            listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
        // the user agreed to the privacy terms, as the first launch's consent dialog records it
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        fun push(title: String) = ServiceLocator.getService(IPushService::class.java).pushLocalMessage(AgooMessage(
            null, title, null, "agoo", null, null, null, activity.packageName,
            PushMsg(title, "new message", PushMsgExts(PushProData("CHAT", PushData(title, 1, 1, "", true, "", "", ""))), "agoo")))

        push("held back")
        // the main thread shows pushed messages 200 ms after they arrive (later ones in that time replace them)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        activity.onBackPressed()
        push("shown")
        val seen = mutableSetOf<String>() // what the screen showed meanwhile
        ShopServerHost.idleUntil("the in-app notice") {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            seen.addAll(AppHost.shownTexts(activity.window.decorView))
            assertFalse("held back" in seen)
            "shown" in seen
        }
    }

    /**
     * Q1: the chat's menu puts the other user on the user's blacklist once the user confirms; the
     * menu then offers to take them off it.
     */
    @Test
    fun theChatMenuBlacklistsTheOtherUser() {
        val (page, _) = openChat("cheap gold, add me elsewhere")
        fun menuRow(title: String): View? {
            page.requireView().findViewById<View>(com.gallafen.mall.im.ResourceIds.menuContainer).performClick()
            ShadowLooper.idleMainLooper()
            val menu = Shadows.shadowOf(page.requireActivity().application).latestPopupWindow.contentView
            laidOut(menu)
            return AppHost.findByText(menu, title)
        }
        ShopServerHost.idleUntil("the blacklist item") { menuRow("加入黑名单") != null }
        generateSequence(menuRow("加入黑名单")) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        ShadowLooper.idleMainLooper()
        AppHost.findByText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()

        ShopServerHost.idleUntil("the blacklisting") { ShadowToast.getTextOfLatestToast() == "加入黑名单成功" }
        ShopServerHost.idleUntil("the menu's remove item") { menuRow("解除黑名单") != null }
    }
}
