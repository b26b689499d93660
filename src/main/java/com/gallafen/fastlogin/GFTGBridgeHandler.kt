/*
 * Exposes one bridge method, startGFTGTask, to web content. It runs a script-based verification in
 * ExecScriptFragment and reports the outcome back to the page. On a posted task it takes the
 * current activity and tags the run with a random request id. It logs the start, adds the device
 * utdid to the nested params object, and opens the fragment with the url and params. The
 * fragment's result goes to GFTGVerifyResultListener, which parses it, logs it under the same
 * request id, and returns the code plus an encrypted AccountVerificationResult through the bridge
 * callback.
 */
package com.gallafen.fastlogin

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.fastlogin.model.AccountVerificationResult
import com.gallafen.fastlogin.model.VmosResult
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

import app.security2.SecurityHelper

import executor.ThreadUtils

import java.util.UUID

class GFTGBridgeHandler :
    BaseBridgeHandler(
        BaseBridgeHandler.Builder()
            .setHandleName("GFTGBridgeHandler")
            .addMethod("startGFTGTask")
            .setInnerObserver(true)
    ) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        vmosParams: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        if ("startGFTGTask" == method) {
            ThreadUtils.post {
                val activity = GundamxFramework.getInstance().environment.currentActivity
                // The request id links this start log to the result log in the listener, since
                // both use key k6.
                val requestId = UUID.randomUUID().toString()
                val params = vmosParams?.getJSONObject("params")
                val platform = params?.getString("platform")
                BizLogBuilder.createTech("gftg_verify_start")
                    .addArg("k3", platform)
                    .addArg("k6",requestId)
                    .commit2()
                // The utdid goes into the nested params object, and the listener keeps that same
                // object to read "user" from.
                params?.put("utdid", DeviceUtils.getUtdid())
                ExecScriptFragment.show(
                    activity as FragmentActivity,
                    vmosParams?.getString("url"),
                    vmosParams?.getString("params"),
                    null,
                    GFTGVerifyResultListener(platform,requestId,params,callback  )
                )
            }
        }
    }

    /**
     * Carries the platform, request id, params and callback from the start of the task to the
     * moment the fragment delivers its result string.
     */
    class GFTGVerifyResultListener(
        private val platform: String?,
        private val requestId: String,
        private val params: JSONObject?,
        private val callback: IWVBridgeHandler.Callback?,
            ) : ExecScriptFragment.DialogResultListener {
        override fun onResult(result: String?) {
            val bean = JsonUtils.parseBean(result, VmosResult::class.java)
            BizLogBuilder.createTech("gftg_verify_ret")
                .addArg("code", bean?.code)
                .addArg("message", bean?.msg)
                .addArg("k1", bean?.data)
                .addArg("k3", platform)
                .addArg("k6", requestId)
                .commit2()
            // 构建返回结果
            val verificationResult = AccountVerificationResult()
            // Only code "3001" counts as success. Any other code, or a result that does not parse
            // (bean is null), gives isResult false.
            verificationResult.isResult = "3001" == bean?.code
            verificationResult.errorCode = bean?.code
            verificationResult.errorMsg = bean?.msg
            verificationResult.accountId = params?.getString("user")
            // For platform "qq" this is the empty string. For any other platform it is the
            // result's data, which may be null.
            verificationResult.channelUserId = if ("qq" == platform) "" else bean?.data // qq 传空串
            verificationResult.data = bean?.data
            verificationResult.verificationTime = System.currentTimeMillis()

            // Without a callback the result is only logged and nothing reaches the page.
            callback?.let {
                val result = JSONObject()
                result.put("code", bean?.code)
                // The page sees only the code in plain form. The whole verification result is
                // serialized to JSON and encrypted under the key name "PublicParameter" before it
                // is put in data.
                val encrypt = SecurityHelper.encryptWithKey(
                    "PublicParameter",
                    JsonUtils.toJsonString(verificationResult)
                )
                result.put("data", encrypt)
                // The success flag is true whatever the verification outcome, so the page has to
                // read code to tell a pass from a failure.
                callback.onHandlerCallback(true, null, result)
            }
        }
    }
}
