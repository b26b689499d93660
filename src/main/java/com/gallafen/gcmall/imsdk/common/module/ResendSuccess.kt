/*
 * Task that delivers the converted resent MessageInfo to the callback's onSuccess, and skips a
 * null callback.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.ProgressCallback

class ResendSuccess(val callback:ProgressCallback<MessageInfo>?,val messageInfo:MessageInfo) : ()-> Unit {
    override fun invoke() {
        callback?.onSuccess(messageInfo)
    }

}
