package host

import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.im.manager.IMInitHelper

/**
 * The chat tests' host: from the app's start the buyer 10001 signs in as a person does and opens, under 消息, the chat
 * 20001 opened with a text; 20001 sends cards into it.
 */
object ChatHost {
    /** The extension the app gives the chat of 20001 and 10001. */
    private val chatExtension = mapOf("uid" to "20001", "toUid" to "10001", "scene" to "private_chat", "title" to "星海远征 新手号")

    /** Starts the program, signs the buyer in, and opens under 消息 the chat that 20001's [text] opened. */
    fun openChat(text: String): ChatFragment {
        StartHost.home()
        StartHost.logInWithSms("13800000001")
        StartHost.until("the IM login") { IMInitHelper.loginStatus.value == true }
        ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", text, chatExtension)
        StartHost.click("消息")
        return openRow(text)
    }

    /** Taps the row under 消息 that shows [text]; returns the chat page once it offers 发送. */
    fun openRow(text: String): ChatFragment {
        StartHost.click(text)
        val host = StartHost.top as MainHostActivity
        StartHost.until("the chat page") { host.currentFragment is ChatFragment && StartHost.find("发送") != null }
        return host.currentFragment as ChatFragment
    }

    /** 20001 sends [card] (its cardId, title, content, buttons) into the chat. */
    fun sendCard(card: Map<String, Any>) {
        ImTestSessions.send(ImTestSessions.session("20001"), "10001", "custom_msg", JSONObject(card).toJSONString(), chatExtension)
    }

    /** 20001 sends [card] into the chat; taps its button [button] once it shows. */
    fun tapCardButton(card: Map<String, Any>, button: String) {
        sendCard(card)
        StartHost.until("the card") { StartHost.find(button)?.isEnabled == true }
        Thread.sleep(1000) // the time it takes to read the card: its buttons drop taps less than a second apart (wall clock)
        StartHost.click(button)
    }
}
