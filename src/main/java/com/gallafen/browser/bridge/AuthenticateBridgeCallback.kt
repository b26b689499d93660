package com.gallafen.browser.bridge

import com.alibaba.fastjson.JSONObject
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * Hands the result of a real-name / real-person flow that a web page started (startRNByNative,
 * startRNRPByNative, startRPByNative) back to the page's bridge callback: the result code, its
 * message and its data. args and source are the page's call, kept with the result.
 */
class AuthenticateBridgeCallback(
    val args: JSONObject?,
    val source: IWVBridgeSource,
    private val callback: IWVBridgeHandler.Callback?
) : IAuthenticateCallback {

    override fun onFinish(code: String?, msg: String?, data: String?) {
        val result = JSONObject()
        result["code"] = code
        result["msg"] = msg
        result["data"] = data
        callback?.onHandlerCallback(true, msg, result)
    }
}

typealias StartRNByNativeCallback = AuthenticateBridgeCallback
typealias StartRNRPByNativeCallback = AuthenticateBridgeCallback
typealias StartRPByNativeCallback = AuthenticateBridgeCallback
