package com.gallafen.mall.im.util

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData

/**
 * Reads the roles and summaries of a conversation from the extension the server gives it:
 * "uid" is the buyer who opened the chat and "toUid" the seller.
 */
object ConversationHelper {

    enum class UserRole(val typeValue: String) {
        BUYER("buyer"),
        SELLER("seller")
    }

    /**
     * The label shown beside a private-chat message: buyer or seller by the sender's uid. Group
     * chats get theirs from the member info, so this gives null there.
     */
    @JvmStatic
    fun getUserIdentity(conversationInfo: ConversationInfo?, messageInfo: MessageInfo?): String? {
        if (conversationInfo == null || conversationInfo.isGroupChat) {
            return null
        }
        val senderId = messageInfo?.sender?.targetId ?: return null
        val extension = conversationInfo.extension ?: return null
        return when (senderId) {
            extension["uid"] -> "买家"
            extension["toUid"] -> "卖家"
            else -> null
        }
    }

    @JvmStatic
    fun getChatType(conversationInfo: ConversationInfo?): String? {
        if (conversationInfo == null) {
            return null
        }
        return conversationInfo.extension?.get("scene")
            ?: if (conversationInfo.isGroupChat) "group_chat" else "private_chat"
    }

    /**
     * A draft the user left in the conversation is marked before the last message.
     */
    @JvmStatic
    fun getMessagePrefix(conversationInfo: ConversationInfo?, lastMsg: MessageInfo?): String? {
        return if (conversationInfo?.draftData.isNullOrEmpty()) null else "[草稿]"
    }

    @JvmStatic
    fun getMessageSummary(lastMsg: MessageInfo?): String {
        return when (lastMsg?.dataType) {
            null -> ""
            "text" -> lastMsg.getDataObject(MessageTextData::class.java)?.content ?: ""
            "pic" -> "[图片]"
            else -> "[消息]"
        }
    }
}
