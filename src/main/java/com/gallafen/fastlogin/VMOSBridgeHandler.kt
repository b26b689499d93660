/*
 * Bridges two web-callable methods, commitVerifyTask and startFeeVerifyTask, to the VASDKStarter
 * verification SDK. Each posts a task that creates a random request id, logs a start event, adds
 * the device utdid to the incoming params and serializes them to JSON. It then starts the SDK with
 * a 60-second timeout, the page's fragment manager and a dialog view inflated from
 * fast_login_dialog_layout. The SDK reports to one of two listeners. Each parses the result as
 * VmosResult, logs it with the same request id, platform and throwable description, and returns
 * code, message and data through the bridge callback. The commit listener also calls the page's
 * commitVerifyTaskCallback function with the raw result JSON.
 */
package com.gallafen.fastlogin

import android.view.LayoutInflater

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.container.IBrowserContainer
import com.gallafen.fastlogin.model.VmosResult
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.vmos.vasdk.listeners.OnVAResultListener
import com.vmos.vasdk.ui.VASDKStarter

import executor.ThreadUtils

import java.util.UUID

class VMOSBridgeHandler :
    BaseBridgeHandler(
        BaseBridgeHandler.Builder()
            .setHandleName("VMOSBridgeHandler")
            .addMethod("commitVerifyTask")
            .addMethod("startFeeVerifyTask")
            .setInnerObserver(true)
    ) {

    /**
     * 异步处理回调方法
     *
     * @param source     桥接来源
     * @param method     回调事件
     * @param vmosParams 参数
     * @param callback   回调
     */
    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        vmosParams: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        if ("commitVerifyTask" == method) {
            ThreadUtils.post {
                val requestId = UUID.randomUUID().toString()
                BizLogBuilder.createTech("smart_publish_start")
                    .addArg("k6",requestId)
                    .addArg("k3", vmosParams?.get("platform")).commit2()
                // The utdid is added before serialization, so the SDK receives it inside the
                // params JSON. Null params give a null JSON string.
                vmosParams?.put("utdid", DeviceUtils.getUtdid())
                val s = if (vmosParams != null) JsonUtils.toJsonString(vmosParams) else null
                VASDKStarter().setDebug(false)
                    .setTimeout(60000)
                    .setParamsJson(s)
                    .startVerify(
                        (source.context as? FragmentActivity)?.supportFragmentManager,
                        { context, _ ->
                            LayoutInflater.from(context)
                                .inflate(R.layout.fast_login_dialog_layout, null, false)
                        },
                        VmosCommitResultListener(vmosParams,requestId, callback,source)
                    )
            }
        } else if ("startFeeVerifyTask" == method) {
            // The preparation matches commitVerifyTask. Only the log event name, the SDK entry
            // point and the listener differ.
            ThreadUtils.post {
                val requestId = UUID.randomUUID().toString()
                BizLogBuilder.createTech("fee_verify_start")
                    .addArg("k3", vmosParams?.get("platform"))
                    .addArg("k6",requestId)
                    .commit2()
                vmosParams?.put("utdid", DeviceUtils.getUtdid())
                val s = if (vmosParams != null) JsonUtils.toJsonString(vmosParams) else null
                VASDKStarter().setDebug(false)
                    .setTimeout(60000)
                    .setParamsJson(s)
                    .startFeeVerify(
                        (source.context as? FragmentActivity)?.supportFragmentManager,
                        { context, _ ->
                            LayoutInflater.from(context)
                                .inflate(R.layout.fast_login_dialog_layout, null, false)
                        },
                        VmosFeeResultListener(vmosParams,requestId, callback)
                    )
            }
        }
    }

    /**
     * Keeps the original params for the platform log field and the bridge source so it can push
     * the raw result into the page as well as answering the callback.
     */
    class VmosCommitResultListener(
        private val params: JSONObject?,
        private val requestId:String,
        private val callback: IWVBridgeHandler.Callback?,
        private val source: IWVBridgeSource,
    ) : OnVAResultListener {
        /**
         * The log reads the platform from the original params, not from the platform argument the
         * SDK passes here.
         */
        override fun onFinish(platform: String, resultJson: String, throwable: Throwable?) {
            val bean = JsonUtils.parseBean(resultJson, VmosResult::class.java)
            BizLogBuilder.createTech("smart_publish_ret")
                .addArg("code", bean?.code)
                .addArg("message", bean?.msg)
                .addArg("k1", bean?.data)
                .addArg("k3", params?.get("platform"))
                .addArg("k6", requestId)
                .addArg("k9", ThrowableUtils.describe(throwable))
                .commit2()
            // 先转义反斜杠，再转义引号，保证结果作为 JS 字符串字面量传入
            val sb = "commitVerifyTaskCallback(\"" + resultJson.replace("\\", "\\\\").replace("\"".toRegex(), "\\\\\"") + "\")"
            val h5Script = "javascript:$sb"
            // The callback gets only the parsed code, message and data. The full raw JSON reaches
            // the page only through the script below, and only when the source is an
            // IBrowserContainer.
            callback?.let {
                val result = JSONObject()
                result.put("code", bean?.code)
                result.put("message", bean?.msg)
                result.put("data",bean?.data)
                callback.onHandlerCallback(true, null, result)
            }
            (source as? IBrowserContainer)?.loadUrl(h5Script)
        }
    }

    /**
     * Logs and answers the callback in the same way as VmosCommitResultListener, but it runs no
     * script in the page.
     */
    class VmosFeeResultListener(private val params: JSONObject?,
                                private val requestId:String,
                                private val callback: IWVBridgeHandler.Callback?) : OnVAResultListener {
        override fun onFinish(platform: String, resultJson: String, throwable: Throwable?) {
            val bean = JsonUtils.parseBean(resultJson, VmosResult::class.java)
            BizLogBuilder.createTech("fee_verify_ret")
                .addArg("code", bean?.code)
                .addArg("message", bean?.msg)
                .addArg("k1", bean?.data)
                .addArg("k3", params?.get("platform"))
                .addArg("k6", requestId)
                .addArg("k9", ThrowableUtils.describe(throwable))
                .commit2()
            callback?.let {
                val result = JSONObject()
                result.put("code", bean?.code)
                result.put("message", bean?.msg)
                result.put("data",bean?.data)
                // If the result does not parse, code, message and data are all put as null, and
                // the success flag is still true.
                callback.onHandlerCallback(true, null, result)
            }
        }
    }
}
