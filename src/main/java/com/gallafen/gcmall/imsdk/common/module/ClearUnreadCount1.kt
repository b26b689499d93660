package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

internal class ClearUnreadCount1(private val callback: Callback2<Void>?) : () -> Unit {
    override fun invoke() {
        callback?.onError2(-1, "clearUnreadCount fail, identity is null or empty")
    }
}
