package com.gallafen.mall.im.util

import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo

/**
 * Builds the click event of a card button that came without one. The button's bizParameter
 * describes the call: with an "api" it is an mtop request (action "DiabloMtop" unless it names
 * its own "action"), with a "url" a page to open; otherwise the button's id is the action. The
 * request's bizParams always exist, because the card's input and upload fields write into them.
 */
object ButtonEventMapper {

    fun createEventInfo(
        buttonItem: ButtonItem,
        messageVo: MessageVo<CardItem>,
        conversationInfo: ConversationInfo
    ): ButtonEventInfo {
        val parameter = buttonItem.bizParameter
        val bizParams = JSONObject()
        (parameter?.getJSONObject("bizParams") ?: parameter)?.let { bizParams.putAll(it) }
        conversationInfo.extension?.get("orderId")?.let { bizParams.putIfAbsent("orderId", it) }
        return ButtonEventInfo().apply {
            val api = parameter?.getString("api")
            val url = parameter?.getString("url")
            params = JSONObject()
            when {
                !api.isNullOrEmpty() -> {
                    action = parameter.getString("action") ?: "DiabloMtop"
                    params!!["api"] = api
                    params!!["v"] = parameter.getString("v") ?: "1.0"
                    params!!["usePost"] = "true"
                    bizParams.remove("api"); bizParams.remove("v"); bizParams.remove("action")
                }
                !url.isNullOrEmpty() -> {
                    action = "openWindow"
                    params!!["url"] = url
                    bizParams.remove("url")
                }
                else -> action = buttonItem.btnId ?: buttonItem.buttonId ?: "nothing"
            }
            params!!["bizParams"] = bizParams
        }
    }
}
