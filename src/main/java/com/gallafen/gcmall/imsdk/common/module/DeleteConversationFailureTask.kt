/*
 * Sends a failed conversation delete to the callback as onError2, with the SDK error's code and
 * reason. If the callback is null, nothing happens.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.base.DPSError

internal class DeleteConversationFailureTask(
    private val callback: Callback2<Void>?,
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
