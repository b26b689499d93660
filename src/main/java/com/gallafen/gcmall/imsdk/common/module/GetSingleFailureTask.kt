/*
 * Sends a failed single-conversation lookup or create to the callback, copying the SDK error's
 * code and reason into onError2. If the callback is null, nothing happens.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class GetSingleFailureTask(
    private val callback: Callback2<ConversationInfo>?,
    private val dpsError: DPSError
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        callback?.onError2(
            dpsError.code,
            dpsError.reason
        )
    }
}
