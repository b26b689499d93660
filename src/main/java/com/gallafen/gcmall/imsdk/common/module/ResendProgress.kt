/*
 * Task that turns fractional resend progress into a whole percent. For example, 0.999 gives 99
 * because toLong truncates.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.ProgressCallback

class ResendProgress(val callback: ProgressCallback<MessageInfo>?, val v: Double) : () -> Unit {
    override fun invoke() {
        callback?.onProgress((v * 100).toLong())
    }

}
