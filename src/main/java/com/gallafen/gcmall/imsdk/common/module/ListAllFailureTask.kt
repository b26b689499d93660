/*
 * Sends a failed request for all conversations to the callback as onError2, with the SDK error's
 * code and reason. If the callback is null, the error is dropped.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class ListAllFailureTask(
    private val callback: Callback2<List<ConversationInfo>>?,
    private val dpsError: DPSError
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        callback?.onError2(dpsError.code, dpsError.reason)
    }
}
