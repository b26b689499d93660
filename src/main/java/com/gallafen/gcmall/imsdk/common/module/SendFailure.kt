/*
 * When invoked, reports a send error to the progress callback with the error's code and
 * developerMessage; nothing happens when the callback is null.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.ProgressCallback

class SendFailure(val callback: ProgressCallback<MessageInfo>? , val dpsError:DPSError) : ()-> Unit {
    override fun invoke() {
        callback?.onError2(dpsError.code,dpsError.developerMessage)
    }

}
