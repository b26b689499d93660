/*
 * Converts a conversation that was looked up or created into a ConversationInfo for the given uid
 * and passes it to the callback. With no conversation, it reports an error instead.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import app.im.convert.ConversationConverter

internal class GetSingleSuccessTask(
    private val first: AIMPubConversation?,
    private val callback: Callback2<ConversationInfo>?,
    private val uid: String
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        // A null conversation, for example from an empty lookup list, becomes code -1 and never
        // reaches the converter.
        if(first == null) {
            callback?.onError2(
                -1,
                "no such conversation"
            )
        } else {
            callback?.onSuccess(
                ConversationConverter.convert(uid,
                    first
                )
            )
        }
    }
}
