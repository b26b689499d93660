/*
 * Handles the result of creating a conversation from a business id, passing a non-null
 * conversation to ChatViewModel.checkConversation and turning every other outcome into a
 * dispatchFinalError call with its own error code.
 */
package com.gallafen.mall.im.viewmodel

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import callback2.Callback2

class BizIdConversationCallback(private val model: ChatViewModel) : Callback2<ConversationInfo> {
    override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
        AppLog.Logger3.warn("ChatViewModel bizIdConvertConversation create Conversation fail, code=$code, message=$msg")
        model.dispatchFinalError(
            10008,
            code?.toString() + "-" + msg,
            if (code == 10) {
                "\t\t\t\t当前商品不支持聊聊\n请稍后再试或者浏览其他商品"
            } else {
                null
            }
        )
    }

    override fun onSuccess(result: ConversationInfo?) {
        val cid = result?.conversationIdentity?.targetId
        AppLog.Logger3.debug("ChatViewModel bizIdConvertConversation create Conversation =$result, cid = $cid")
        // A success callback can still carry a null conversation, so that case is reported as
        // error 10009.
        if (result != null) {
            model.checkConversation(result)
        } else {
            model.dispatchFinalError(
                10009,
                "创建会话成功，但返回空会话"
            )
        }
    }
}
