package com.gallafen.mall.im

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.im.manager.IMInitHelper
import host.StartHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start, a text another user sends the signed-in buyer shows under 消息 with its unread count;
 * the message center's 全部已读 clears the unread count of each conversation in the IM and asks the server to clear
 * the user's unread system notices. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class ImConversationListTest {

    @Test
    fun aTextFromAnotherUserShowsUnreadUntilAllIsRead() {
        StartHost.home()
        StartHost.logInWithSms("13800000001")
        StartHost.until("the IM login") { IMInitHelper.loginStatus.value == true }
        ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", "is the price firm?")

        StartHost.click("消息")
        StartHost.until("the unread badge") { badge()?.run { isShown && text.toString() == "1" } == true }
        StartHost.click("全部已读")
        StartHost.until("the badge cleared") { badge()?.isShown == false }
        assertTrue(StartHost.calls.contains("mtop.jym.appserver.message.clearSysMesUnreadCount"))
    }

    /** The unread count of the conversation row showing the text. */
    private fun badge(): TextView? = StartHost.find("is the price firm?")?.let { text ->
        generateSequence(text) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById(ResourceIds.unreadCountText)
    }
}
