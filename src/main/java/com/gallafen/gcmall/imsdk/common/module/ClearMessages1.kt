package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

internal class ClearMessages1(private val callback: Callback2<Void>?) : () -> Unit {
    override fun invoke() {
        callback?.onError2(-1, "clearMessages fail, identity is null or empty")
    }
}
