package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConvService
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import executor.MainThreadExecutor

/**
 * Looks the conversation up, then clears its red point up to its last message. The outcome
 * reaches the callback on the main thread.
 */
internal class ClearUnreadCount2(
    private val convService: AIMPubConvService,
    private val callback: Callback2<Void>?
) : AIMPubConvGetSingleConvListener {
    override fun onSuccess(conversation: AIMPubConversation?) {
        if (conversation == null) {
            MainThreadExecutor.post { callback?.onError2(0, "cvs is null") }
            return
        }
        convService.clearRedPoint(conversation.appCid, conversation.lastMsg?.mid ?: "", ClearMessages2(callback))
    }

    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post { callback?.onError2(dpsError.code, dpsError.reason) }
    }
}
