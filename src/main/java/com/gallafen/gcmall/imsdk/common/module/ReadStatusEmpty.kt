/*
 * Task posted by ReadStatusListener when the SDK returns no read status; it reports error code -1
 * with a fixed message.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import callback2.Callback2

class ReadStatusEmpty(val callback: Callback2<MessageListReadStatus>) : ()-> Unit {
    override fun invoke() {
        callback.onError2(-1,"no msg read status data")
    }

}
