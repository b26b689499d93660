package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.base.DPSError
import executor.MainThreadExecutor

/**
 * Reports removing a conversation with its messages from the local list. Both outcomes reach the callback on the main thread.
 */
internal class ClearConversationAndMessages2(private val callback: Callback2<Void>?) : AIMConvServiceCompleteListener {
    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post { callback?.onError2(dpsError.code, dpsError.reason) }
    }

    override fun onSuccess() {
        MainThreadExecutor.post { callback?.onSuccess() }
    }
}
