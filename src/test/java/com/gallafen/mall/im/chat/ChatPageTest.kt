/*
 * Runs one long scenario through the app as launched, so each step leaves state the next relies
 * on: the chat stays open through the reply, the cards, the goods pick, the blacklist, the
 * contract check and the pushes, and then the order's group chat opens from the list. StartHost
 * finds, clicks and waits on named conditions, because server answers and list layouts arrive over
 * several looper turns. ChatHost opens chats and injects cards. Popups and toasts are read through
 * Robolectric shadows, and shownPhotos counts the visible square images in a view tree.
 */
package com.gallafen.mall.im.chat

import android.app.ActivityManager
import android.taobao.windvane.jsbridge.WVJsBridge
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.aim.AIMLocalModule
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.ResourceIds
import com.gallafen.push.api.IPushService
import com.gallafen.push.api.model.AgooMessage
import com.gallafen.push.api.model.PushData
import com.gallafen.push.api.model.PushMsg
import com.gallafen.push.api.model.PushMsgExts
import com.gallafen.push.api.model.PushProData
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ChatHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The chat page from the app's start: the buyer signs in and opens under 消息 the chat that 20001 opened. A
 * long-pressed message is quoted for reply; a goods card and a photo card show their rows; a card's button
 * opens the card its event carries or the contract signer's ID card check; the goods the chat's goods page
 * hands back is sent as a goods row; the menu blacklists the other user; the chat holds pushed in-app
 * messages back while it shows. The order's group chat shows the order, its steps and the buyer's action
 * and gives way to the silenced hint when the owner silences the buyer. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the order's four steps show at once
class ChatPageTest {

    @Test
    fun theChatShowsWhatComesInAndActsOnIt() {
        // The chat fragment's root view is kept and searched for the chat's own ids, so those
        // lookups are scoped to this page.
        val root = ChatHost.openChat("can you lower the price?").requireView()
        val host = StartHost.top as MainHostActivity
        // The application shadow records popup windows, which is how both the long-press menu and
        // the overflow menu are reached through latestPopupWindow.
        val popups = shadowOf(RuntimeEnvironment.getApplication())

        // The long press must land on the bubble's content frame, so the search climbs the parents
        // of the text until a view with that id; if no ancestor has it, first throws and the test
        // fails.
        generateSequence(AppHost.findByText(root, "can you lower the price?")) { it.parent as? View }.first { it.id == R.id.content_frame }.performLongClick()
        // The reply entry sits in the popup the long press just opened.
        StartHost.click(popups.latestPopupWindow.contentView.findViewById<View>(R.id.reply_layout))
        val quote = root.findViewById<View>(R.id.content_ref)
        // The quote must be shown and must also contain the original text, so a visible but empty
        // quote box does not pass.
        StartHost.until("the quoted message") { quote.isShown && AppHost.findByText(quote, "can you lower the price?") != null }

        val goods = JSONObject(mapOf("goodsId" to "g-7001", "price" to "128.00", "image" to "https://img.example/g-7001.png"))
        ChatHost.sendCard(mapOf("cardId" to 0, "cardTitle" to "星海远征 满级账号 送坐骑", "cardContent" to goods.toJSONString()))
        // A card with cardId 0 and goods JSON as content must render as a goods row, so the title
        // has to land in the goods_title view, not merely somewhere on screen.
        StartHost.until("the goods row") { StartHost.find("星海远征 满级账号 送坐骑")?.id == R.id.goods_title }
        val photos = JSONObject(mapOf("content" to "验号照片", "cardImages" to listOf("https://img.example/p1.png", "https://img.example/p2.png")))
        ChatHost.sendCard(mapOf("cardId" to 20007, "cardTitle" to "账号截图", "cardContent" to photos.toJSONString()))
        // Both parts are needed: the caption shows once the card binds, while the count reaches 2
        // only when each of the two cardImages is shown.
        StartHost.until("the photo card") { StartHost.find("验号照片") != null && shownPhotos(root) == 2 }

        val notice = mapOf("cardTitle" to "交易须知", "cardContent" to "请勿私下交易", "buttonGroup" to listOf(
            mapOf("actionTitle" to "我知道了", "eventInfo" to mapOf("action" to "toast", "params" to mapOf("message" to "已阅读须知")))))
        // The openDialog event carries a whole card in its params; the dialog shows it, and that
        // card's own toast event must then both fire and close the dialog.
        ChatHost.tapCardButton(mapOf("cardId" to 20001, "cardTitle" to "安全提醒", "buttonGroup" to listOf(
            mapOf("actionTitle" to "查看须知", "eventInfo" to mapOf("action" to "openDialog", "params" to notice)))), "查看须知")
        val dialog = StartHost.dialog()!!
        assertTrue(StartHost.find("交易须知") != null && StartHost.find("请勿私下交易") != null)
        StartHost.click("我知道了")
        assertEquals("已阅读须知", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)

        StartHost.click(root.findViewById<View>(ResourceIds.goodsButton))
        var web: JymUcWebView? = null
        // Each round keeps the latest web view found, so the bridge call below reaches the goods
        // page's own view.
        StartHost.until("the goods page") {
            web = (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }
            web?.url?.contains("selectMyGoodsSend") == true
        }
        val picked = JSONObject(mapOf("type" to "goods", "title" to "星海远征 全英雄账号", "goodsId" to "g-7002", "price" to "256.00",
            "image" to "https://img.example/g-7002.png", "detailUrl" to "https://m.example/goods/g-7002"))
        // Calls the page's bridge as the page script would, with DiabloBase.setResultToNative and
        // the picked goods as a JSON string under result; going back then hands that result to the
        // chat, which sends it as a goods row.
        WVJsBridge(host, web!!).dispatch("DiabloBase", "setResultToNative", JSONObject(mapOf("result" to picked.toJSONString())).toJSONString(), "1")
        host.onBackPressed()
        StartHost.until("the sent goods row") { AppHost.findByText(root, "星海远征 全英雄账号") != null }
        val row = generateSequence(AppHost.findByText(root, "星海远征 全英雄账号")) { it.parent as? View }.first { it.id == R.id.goods_card_layout }
        // The picked price 256.00 shows as ￥256.00, so the row formats the raw price and does not
        // copy it.
        assertEquals("￥256.00", row.findViewById<TextView>(R.id.goods_price).text.toString())

        // Each call reopens the overflow menu, because its rows change after blacklisting; it
        // returns null when no row has the title.
        fun menuRow(title: String): View? {
            StartHost.click(root.findViewById<View>(ResourceIds.menuContainer))
            return AppHost.findByText(popups.latestPopupWindow.contentView, title)
        }
        StartHost.click(menuRow("加入黑名单")!!)
        StartHost.click("确认")
        StartHost.until("the blacklisting") { ShadowToast.getTextOfLatestToast() == "加入黑名单成功" }
        // The menu offers 解除黑名单 only once the blacklist state has changed, so this waits and
        // reopens the menu instead of checking at once.
        StartHost.until("the menu's remove item") { menuRow("解除黑名单") != null }
        // The last menuRow call leaves its popup open, and the steps below need it gone.
        popups.latestPopupWindow.dismiss()

        // SIGN_CONTRACT sends the api named with bizId and contractType, and its answer opens the
        // ID card dialog with the signer's masked name in its tip.
        ChatHost.tapCardButton(mapOf("cardId" to 20001, "cardTitle" to "账号转让合同", "buttonGroup" to listOf(
            mapOf("btnId" to "SIGN_CONTRACT", "actionTitle" to "去签署", "bizParameter" to mapOf(
                "api" to "mtop.jym.member.biz.contract.getSignUserAuthInfo", "bizId" to "7001", "contractType" to "ACCOUNT_TRANSFER")))), "去签署")
        StartHost.until("the ID card check") { StartHost.find("请填写 *小明 身份证后4位") != null }
        // Backing out of the ID card dialog returns to the chat without signing, so the pushes
        // below arrive while the chat is in front.
        StartHost.dialog()!!.onBackPressed()

        // the app is in front: its activity tops the task
        shadowOf(host.getSystemService(ActivityManager::class.java)).setTasks(
            listOf(ActivityManager.RunningTaskInfo().apply { topActivity = host.componentName }))
        // Builds a local push with a CHAT payload whose title is the given text; that title is
        // what appears on screen if the message is shown.
        fun push(title: String) = ServiceLocator.getService(IPushService::class.java).pushLocalMessage(AgooMessage(
            null, title, null, "agoo", null, null, null, host.packageName,
            PushMsg(title, "new message", PushMsgExts(PushProData("CHAT", PushData(title, 1, 1, "", true, "", "", ""))), "agoo")))
        val seen = mutableSetOf<String>() // what the screen showed meanwhile
        push("held back")
        // The block records the shown texts on each round and returns false, so the condition
        // never ends the 300 ms early.
        StartHost.settle(300) { seen.addAll(AppHost.shownTexts(host.window.decorView)); false }
        // Leaving the chat is what lets the next push through, and seen keeps collecting, so the
        // final check covers both phases.
        host.onBackPressed()
        push("shown")
        StartHost.until("the in-app notice") { seen.addAll(AppHost.shownTexts(host.window.decorView)); "shown" in seen }
        // held back must be absent from everything collected while the chat was in front, not
        // merely gone by the end.
        assertFalse("held back" in seen)

        val group = ChatHost.openRow("订单7001 交易群").requireView()
        StartHost.until("the order and its step") { listOf("星海远征 满级账号 全皮肤", "验号确认", "确认购买").all { StartHost.find(it) != null } }
        assertEquals("验号中", group.findViewById<TextView>(R.id.order_status_text).text.toString())
        // (3/4) is the third of four steps, matching 验号确认, the third name in the flow panel
        // checked below.
        assertEquals("(4)", group.findViewById<TextView>(R.id.member_count_text).text.toString())
        assertEquals(" (3/4)", group.findViewById<TextView>(R.id.outsideNodeProgress).text.toString())
        // Tapping the step view expands the flow panel, and the step names are then looked for
        // inside that panel only.
        StartHost.click(group.findViewById<View>(R.id.outsideNodeView))
        val panel = group.findViewById<View>(R.id.flow_process_components)
        StartHost.until("the flow panel") { listOf("买家付款", "云游试玩", "验号确认", "交易完成").all { AppHost.findByText(panel, it) != null } }
        // The action button is found inside the bottom bar's list, and its tap must send the
        // purchase confirmation recorded among the host's calls.
        StartHost.click(AppHost.findByText(group.findViewById<RecyclerView>(R.id.bottom_bar_recycler_view), "确认购买")!!)
        assertTrue(StartHost.calls.contains("mtop.jym.fulfillment.general.flow.inspect.confirm.purchase"))

        val hint = group.findViewById<TextView>(R.id.hint_text)
        assertFalse(hint.isShown)
        // Silences 10001 in group-7001 through the local IM module; the page must react by showing
        // the hint and hiding the input.
        AIMLocalModule.silenceMember("group-7001", "10001", true)
        StartHost.until("the silenced hint") { hint.isShown && hint.text.toString() == "你已被禁言" }
        assertFalse(group.findViewById<View>(R.id.message_edit).isShown)
    }

    /**
     * Counts the square image views that are shown, recursing through each ViewGroup child. A view
     * with that id counts 1 or 0 and its children are not searched, and any other view that is not
     * a group counts 0; the photo card with two cardImages gives 2.
     */
    private fun shownPhotos(view: View): Int = if (view.id == R.id.square_image_view) (if (view.isShown) 1 else 0)
        else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).sumOf { shownPhotos(group.getChildAt(it)) } } ?: 0
}
