/*
 * Receives the result of a single-conversation lookup and posts it to the main thread. There,
 * GetSingleFailureTask passes on errors and GetSingleSuccessTask converts the conversation for the
 * given uid.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import executor.MainThreadExecutor

internal class GetSingleConvListener(
    private val callback: Callback2<ConversationInfo>?,
    private val uid: String
) : AIMPubConvGetConvListener {
    override fun onSuccess(arrayList: ArrayList<AIMPubConversation>) {
        // Only the first conversation is used. An empty list gives null, which
        // GetSingleSuccessTask reports as code -1, "no such conversation".
        val first = arrayList.firstOrNull()
        MainThreadExecutor.post(
            GetSingleSuccessTask(
                first,
                callback,
                uid
            )
        )
    }

    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post(
            GetSingleFailureTask(
                callback,
                dpsError
            )
        )
    }
}
