package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import callback2.Callback2

class ClearConversationAndMessagesOnFailure1(
    private val callback: Callback2<Void>?,
    private val dpsError: DPSError
) : () -> Unit {
    override fun invoke() {
        callback?.onError2(dpsError.code, dpsError.reason)
    }
}
