/*
 * Task posted by ReadStatusListener once the result is built; it delivers the
 * MessageListReadStatus to the non-null callback's onSuccess.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import callback2.Callback2

class ReadStatusSuccess(val callback:Callback2<MessageListReadStatus>,val listReadStatus: MessageListReadStatus) : ()-> Unit {
    override fun invoke() {
        callback.onSuccess(listReadStatus)
    }

}
