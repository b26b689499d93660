package com.gallafen.mall.im.chat

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.R
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Q1: a tap on a conversation in the message center opens the chat page (router key chat, by the
 * conversation's URL) on that conversation, and its list shows the message the other user sent
 * through the IM engine.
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

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    @Test
    fun aConversationTapOpensTheChatWithItsMessage() {
        ImTestSessions.signInWithIm()
        // buyer 20001 asks seller 10001 about a goods, the chat carrying the extension the app gives it
        val chat = ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", "is it still for sale?",
            mapOf("uid" to "20001", "toUid" to "10001", "scene" to "private_chat", "title" to "星海远征 新手号"))

        // the launch stage's InitGundamX sets up the router the way the app starts it
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageCenterPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val list = (activity.currentFragment as MessageCenterFragment).requireView().findViewById<RecyclerView>(R.id.message_center_list)
        ShopServerHost.idleUntil("the conversation row") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            AppHost.findByText(list, "is it still for sale?") != null
        }
        generateSequence(AppHost.findByText(list, "is it still for sale?")) { it.parent as? View }
            .first { it.parent === list }.performClick()

        ShopServerHost.idleUntil("the chat page with the message") {
            val page = activity.currentFragment as? ChatFragment
            val root = page?.view
            root?.measure(exactly(1080), exactly(1920)); root?.layout(0, 0, 1080, 1920)
            root != null && AppHost.findByText(root, "is it still for sale?") != null
        }
        val page = activity.currentFragment as ChatFragment
        assertEquals(chat.conversationIdentity!!.targetId, page.bundleWrapper.getString("bundle_conversation_target_id"))
    }
}
