/*
 * Reports a missing identity for position changes as error -1, synchronously and without
 * MainThreadExecutor.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

class ModifyPositionMissingIdentity (private val callback: Callback2<Void>?) : () -> Unit {

    override fun invoke() {
        callback?.onError2(-1, "modifyConversationPosition fail, identity is null or empty")
    }
}
