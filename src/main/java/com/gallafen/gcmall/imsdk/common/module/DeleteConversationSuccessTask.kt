package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

/**
 * A successful delete carries no value; a null callback drops the result.
 */
internal class DeleteConversationSuccessTask(
    private val callback: Callback2<Void>?
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        // relies on the callback's default success argument
        callback?.onSuccess()
    }
}
