/*
 * Fails a delete whose target id is empty by sending code -1 and a fixed message to the callback,
 * if one is set.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

internal class DeleteConversationNoTarget(
    private val callback: Callback2<Void>?
): () -> Unit{
    override fun invoke() {
        execute()
    }

    fun execute() {
        callback?.onError2(
            -1,
            "deleteConversation fail, targetId is empty"
        )
    }
}
