/*
 * Reports that a lookup by target id found nothing by sending code -1 and a fixed message to the
 * callback, if one is set.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class ListByTargetNotFoundTask(
    private val callback: Callback2<ConversationInfo>?
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        callback?.onError2(-1, "targetId不存在")
    }
}
