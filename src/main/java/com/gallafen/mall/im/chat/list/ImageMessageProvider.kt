/*
 * Decodes an image message's JSON payload into MessageImageData and sets up its chat list row.
 * getViewType records whether the current user sent it, the sender's identity in the conversation,
 * whether the chat is a group and which avatar to show, then returns a view type.
 */
package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

class ImageMessageProvider(
    private val conversation: ConversationInfo,
) : MessageConverter<MessageImageData> {
    override fun parseMessage(messageInfo: MessageInfo): MessageImageData? {
        var messageData: MessageImageData? = null
        messageInfo.data?.let {
            try {
                messageData = JsonUtils.parseBean(it, MessageImageData::class.java)
            } catch (_: Exception) {
            }
        }
        return messageData
    }

    override fun getViewType(vo: MessageVo<MessageImageData>): Int {
        val isSender = vo.messageInfo?.sender?.targetId == UserLoginHelper.uid
        vo.isSender = isSender
        vo.userIdentity = ConversationHelper.getUserIdentity(conversation, vo.messageInfo)
        vo.isGroupChat = conversation.isGroupChat
        // The user's own avatar comes from the login service and may be null. For other senders,
        // the conversation's local avatar entry is used, or an empty string when it is absent.
        vo.avatar = if (isSender) ServiceLocator.getService(ILoginService::class.java)?.userInformation?.avatar
            else conversation.localData?.get("avatar")?.toString() ?: ""
        // The prefix 1010 differs from the card (1011) and text (1000) prefixes, and the role code
        // digits follow it in the parsed Int.
        return "1010${getRoleCode(isSender)}".toInt()
    }
}
