/*
 * Passes the set-top result to a Void callback through MainThreadExecutor, mapping the DPSError
 * code and reason to onError2.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMConvSetTopListener
import com.alibaba.dingpaas.base.DPSError
import executor.MainThreadExecutor

class ModifyPositionListener(private val callback: Callback2<Void>?) : AIMConvSetTopListener {
    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }

    /**
     * The Long from the SDK is dropped, so callers only learn that the change succeeded.
     */
    override fun onSuccess(value: Long) {
        MainThreadExecutor.post {
            callback?.onSuccess()
        }
    }
}
