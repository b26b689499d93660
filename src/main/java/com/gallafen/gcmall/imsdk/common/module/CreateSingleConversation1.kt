/*
 * A no-argument function object; invoking it passes code -1 and a fixed message to the callback's
 * onError2, and does nothing for a null callback.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class CreateSingleConversation1(private val callback: Callback2<ConversationInfo>?) : () -> Unit {
    override fun invoke() {
        callback?.onError2(-1, "createSingleConversation fail, targetId is null or empty")
    }
}
