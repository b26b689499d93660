/*
 * Function object that reports a missing identity as error -1, calling back directly without
 * MainThreadExecutor.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2

class ModifyLocalDataMissingIdentity(private val callback: Callback2<Map<String, Any>>?) : () -> Unit {
    override fun invoke() {
        callback?.onError2(-1, "modifyConversationLocalData fail, identity is null or empty")
    }
}
