/*
 * Decodes a text message's JSON payload into MessageTextData and prepares its list row.
 * getViewType sets the same sender, identity, group and avatar fields as the other message kinds.
 * It also parses the message's tips extension into extJSON.
 */
package com.gallafen.mall.im.chat.list

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils

class TextMessageProvider(private val conversation: ConversationInfo): MessageConverter<MessageTextData> {

    override fun parseMessage(messageInfo: MessageInfo): MessageTextData? {
        var messageData: MessageTextData? = null
        // A null payload or a failed parse leaves the result null.
        messageInfo.data?.let {
            try {
                messageData = JsonUtils.parseBean(it, MessageTextData::class.java)
            } catch (_: Exception) {
            }
        }
        return messageData
    }

    override fun getViewType(vo: MessageVo<MessageTextData>): Int {
        val isSender = vo.messageInfo?.sender?.targetId == UserLoginHelper.uid
        vo.isSender = isSender
        vo.userIdentity = ConversationHelper.getUserIdentity(conversation, vo.messageInfo)
        vo.isGroupChat = conversation.isGroupChat
        // The pattern is two backslash characters, and each pair is removed before parsing, so
        // {\\"a\\":1} becomes {"a":1}. A missing or empty tips value leaves extJSON as it was.
        vo.messageInfo?.extension?.get("tips")?.let {
            if (!TextUtils.isEmpty(it)) vo.extJSON = JsonUtils.parseBean(it.replace("\\\\", ""), JSONObject::class.java)
        }
        vo.avatar = if (isSender) ServiceLocator.getService(ILoginService::class.java)?.userInformation?.avatar
        else conversation.localData?.get("avatar")?.toString() ?: ""
        // The result is 1000 followed by the role code digits, parsed as one Int.
        return "1000${getRoleCode(isSender)}".toInt()
    }
}
