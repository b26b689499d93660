/*
 * Forwards a web view's "DiabloMtop" bridge call to DiabloMtopAPI and reports the outcome back
 * through the bridge callback. handleAsync filters by method name and source type. It then runs
 * the request in the source's lifecycleScope, passing an MtopCallback whose two branches hand off
 * to dispatchSuccess or dispatchError. Both dispatchers log first and then post the callback
 * through ThreadUtils. The error path sends a JSON object with api, version, code and message; the
 * success path sends the data already serialized to a JSON string.
 */
package com.gallafen.common.mtop

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import logging.logger3

/**
 * @ClassName DiabloMtopBridgeHandler
 * @Description 走diabloMtop的通用桥接
 */
class DiabloMtopBridgeHandler : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("DiabloMtopBridgeHandler")
        .addMethod("DiabloMtop")
        .setInnerObserver(true)
) {

    private fun dispatchError(
        request: DataRequest,
        errorCode: String?,
        errorMessage: String?,
        callback: IWVBridgeHandler.Callback?
    ) {
        logger3.warn("DiabloMtopBridgeHandler dispatchError $request $errorCode $errorMessage")
        // A null callback still gets the warning logged, but nothing is sent back.
        callback?.let {
            val callbackObject = JSONObject().apply {
                put("api", request.api)
                put("v", request.version)
                put("errorCode", errorCode)
                put("errorMessage", errorMessage)
            }
            // Callbacks are posted through executor.ThreadUtils rather than run on the thread that
            // delivered the result.
            executor.ThreadUtils.post { callback.onHandlerCallback(false, errorMessage, callbackObject) }
        }
    }

    private fun dispatchSuccess(
        request: DataRequest,
        data: String,
        callback: IWVBridgeHandler.Callback?
    ) {
        logger3.info("DiabloMtopBridgeHandler dispatchSuccess $request $data")
        callback?.let {
            executor.ThreadUtils.post { callback.onHandlerCallback(true, "success", data) }
        }
    }


    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        if (method == "DiabloMtop") {
            // Any source type other than "dx" or "dx_card" returns here without calling the
            // callback, so the caller never gets a reply.
            if (source.sourceType != "dx" && source.sourceType != "dx_card") {
                return
            }
            (source as? LifecycleOwner)?.let {
                DiabloMtopAPI.instance.request(it.lifecycleScope, params, object : MtopCallback<JSONObject> {
                    override fun onSuccess(request: DataRequest, data: JSONObject) {
                        dispatchSuccess(request, data.toJSONString(), callback)
                    }

                    override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
                        dispatchError(request, errorCode, errorMessage, callback)
                    }
                })
            }
        }
    }
}
