/*
 * Receives the result of a single-conversation create request, logs it, and posts the outcome to
 * the main thread. Errors go through GetSingleFailureTask, and the new conversation goes through
 * GetSingleSuccessTask with the module's uid.
 */
package com.gallafen.gcmall.imsdk.common.module

import applog.AppLog
import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import executor.MainThreadExecutor

internal class CreateSingleConversationListener(
    private val callback: Callback2<ConversationInfo>?,
    private val module: ConversationModule
) : AIMPubConvCreateSingleConvListener {
    override fun onFailure(dpsError: DPSError) {
        AppLog.info("ConversationModule createConversation dpsError = $dpsError")
        MainThreadExecutor.post(
            GetSingleFailureTask(callback, dpsError)
        )
    }

    override fun onSuccess(aimPubConversation: AIMPubConversation) {
        AppLog.info("ConversationModule createConversation success")
        // module.uid is read when the SDK reports success, not when this listener is built.
        MainThreadExecutor.post(
            GetSingleSuccessTask(aimPubConversation, callback, module.uid)
        )
    }
}
