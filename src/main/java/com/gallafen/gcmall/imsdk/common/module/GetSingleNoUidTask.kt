/*
 * Fails a single-conversation request whose uid is empty by passing code -1 and a fixed message to
 * the callback. A null callback is ignored.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class GetSingleNoUidTask(
    private val callback: Callback2<ConversationInfo>?
): () -> Unit{
    override fun invoke() {
        execute()
    }

    fun execute() {
        callback?.onError2(
            -1,
            "getSingleConversationsWithUserIds fail, uid is empty"
        )
    }
}
