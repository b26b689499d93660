/*
 * Reports the outcome of a local-data change through MainThreadExecutor. On success the caller
 * gets back the same map it passed in, because the SDK's completion signal carries no data.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.base.DPSError
import executor.MainThreadExecutor

class ModifyLocalDataListener(
    private val callback: Callback2<Map<String, Any>>?,
    private val localData: Map<String, Any>
) : AIMConvServiceCompleteListener {
    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }

    override fun onSuccess() {
        MainThreadExecutor.post {
            callback?.onSuccess(localData)
        }
    }
}
