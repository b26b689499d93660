/*
 * Task that passes an SDK error's code and reason to the read-status callback. It does nothing
 * when the callback is null.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import callback2.Callback2

class ReadStatusFailure(val callback: Callback2<MessageListReadStatus>?,val dpsError: DPSError) : ()-> Unit {
    override fun invoke() {
        callback?.onError2(dpsError.code,dpsError.reason)
    }

}
