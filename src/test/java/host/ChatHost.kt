package host

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.R
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import nav.PageRouter
import org.robolectric.shadows.ShadowLooper

/** The chat tests' host: the chat of 20001 and the buyer 10001, opened from the message center as a person taps it, and the cards 20001 sends into it. */
object ChatHost {
    /** The extension the app gives the chat of 20001 and 10001. */
    val chatExtension = mapOf("uid" to "20001", "toUid" to "10001", "scene" to "private_chat", "title" to "星海远征 新手号")

    /** [view] measured and laid out on a 1080x1920 screen, so that its lists bind their rows. */
    fun <T : View> laidOut(view: T): T = view.apply {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920)
    }

    /** The chat the buyer's message [text] opened from the message center, with the chat's target id. */
    fun openChat(text: String): Pair<ChatFragment, String> {
        ImTestSessions.signInWithIm()
        // buyer 20001 asks seller 10001 about a goods, the chat carrying the extension the app gives it
        val chat = ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", text, chatExtension)
        val page = openFromMessageCenter(text) { root -> AppHost.findByText(root, text) != null && AppHost.findByText(root, "发送") != null }
        return page to chat.conversationIdentity!!.targetId
    }

    /** Taps the message center's row showing [rowText]; returns the chat page once [ready] holds for its view. */
    fun openFromMessageCenter(rowText: String, ready: (View) -> Boolean): ChatFragment {
        // the launch stage's InitGundamX sets up the router the way the app starts it
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageCenterPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val list = (activity.currentFragment as MessageCenterFragment).requireView().findViewById<RecyclerView>(R.id.message_center_list)
        ShopServerHost.idleUntil("the conversation row") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            AppHost.findByText(list, rowText) != null
        }
        generateSequence(AppHost.findByText(list, rowText)) { it.parent as? View }
            .first { it.parent === list }.performClick()

        ShopServerHost.idleUntil("the chat page") {
            val root = (activity.currentFragment as? ChatFragment)?.view
            root != null && ready(laidOut(root))
        }
        return activity.currentFragment as ChatFragment
    }

    /** 20001 sends [card] into the chat shown under [root]; taps its button [button] once it shows (a chat keeps earlier tests' cards: each button reads its own). */
    fun tapCardButton(root: View, card: Map<String, Any>, button: String) {
        ImTestSessions.send(ImTestSessions.session("20001"), "10001", "custom_msg", JSONObject(card).toJSONString(), chatExtension)
        ShopServerHost.idleUntil("the card") { AppHost.findByText(laidOut(root), button)?.isEnabled == true }
        Thread.sleep(1000) // the time it takes to read the card: its buttons drop taps less than a second apart (wall clock)
        AppHost.findByText(root, button)!!.performClick()
    }
}
