/*
 * Receives the result of a request for all conversations, logs it at debug level, and posts the
 * outcome to the main thread. Errors go to ListAllFailureTask; the full list goes to
 * ListAllSuccessTask with the module, which supplies the uid for conversion.
 */
package com.gallafen.gcmall.imsdk.common.module

import applog.AppLog
import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import executor.MainThreadExecutor

internal class ListAllConvListener(
    private val start: Long,
    private val callback: Callback2<List<ConversationInfo>>?,
    private val module: ConversationModule
) : AIMPubConvGetConvListener {
    override fun onFailure(dpsError: DPSError) {
        AppLog.debug("ConversationModule onFailure() called with: dpsError = [$dpsError]")
        MainThreadExecutor.post(
            ListAllFailureTask(
                callback,
                dpsError
            )
        )
    }

    override fun onSuccess(arrayList: ArrayList<AIMPubConversation>) {
        // start must use the same milliseconds as System.currentTimeMillis, so the log shows the
        // elapsed time. For example, start 1000 and now 1250 logs 250.
        AppLog.debug("ConversationModule listAllConversation 耗时 = ${System.currentTimeMillis() - start}")
        MainThreadExecutor.post(
                ListAllSuccessTask(
                    callback,
                    module,
                    arrayList
                )
        )
    }
}
