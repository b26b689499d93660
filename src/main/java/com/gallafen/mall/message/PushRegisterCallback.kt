package com.gallafen.mall.message

import com.gallafen.push.api.IPushMessageObserver
import com.gallafen.push.api.model.AgooMessage

/**
 * Hands the pushed OPERATE and CHAT messages to the in-app message display.
 */
internal class PushRegisterCallback : IPushMessageObserver {
    override fun onMessage(bizType: String?, msgType: Int?, msg: AgooMessage?) {
        enqueueMessage(msg)
    }
}
