/*
 * Receives the outcome of a conversation delete request and posts a task to the main thread, which
 * passes the error or the success to the optional callback.
 */
package com.gallafen.gcmall.imsdk.common.module

import applog.AppLog
import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.base.DPSError
import executor.MainThreadExecutor

internal class DeleteConversationListener(
    private val callback: Callback2<Void>?
) : AIMConvServiceCompleteListener {
    override fun onFailure(dpsError: DPSError) {
        AppLog.info("ConversationModule deleteConversation error: $dpsError")
        MainThreadExecutor.post(DeleteConversationFailureTask(
            callback,
            dpsError
        ))
    }

    /**
     * Only the failure path writes to AppLog; a success is not logged.
     */
    override fun onSuccess() {
        MainThreadExecutor.post(DeleteConversationSuccessTask(callback))
    }
}
