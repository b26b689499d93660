/*
 * Turns a card message's JSON payload into a CardItem and prepares its chat list row. parseMessage
 * decodes the data. getViewType fills the MessageVo's sender flag, identity, group flag and avatar
 * from the message and the held conversation, then returns the row's view type code.
 */
package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

class CardMessageProvider(private val conversation: ConversationInfo): MessageConverter<CardItem> {
    override fun parseMessage(messageInfo: MessageInfo): CardItem? {
        var messageData: CardItem? = null
        // Missing data or any parse failure yields null rather than an exception.
        messageInfo.data?.let {
            try {
                messageData = JsonUtils.parseBean(it, CardItem::class.java)
            } catch (_: Exception) {
            }
        }
        return messageData
    }

    override fun getViewType(vo: MessageVo<CardItem>): Int {
        val isSender = vo.messageInfo?.sender?.targetId == UserLoginHelper.uid
        vo.isSender = isSender
        vo.userIdentity = ConversationHelper.getUserIdentity(conversation, vo.messageInfo)
        vo.isGroupChat = conversation.isGroupChat
        vo.avatar = if (isSender) ServiceLocator.getService(ILoginService::class.java)?.userInformation?.avatar
            else conversation.localData?.get("avatar")?.toString() ?: ""
        // The role code text is appended to the digits 1011 and the whole string is parsed, so it
        // must be digits or toInt throws.
        return "1011${getRoleCode(isSender)}".toInt()
    }
}
