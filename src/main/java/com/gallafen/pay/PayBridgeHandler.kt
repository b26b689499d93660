/*
 * Lets web pages start payments and related actions through a bridge handler: a page calls one of
 * the registered method names, handleAsync reads the JSON params, and the call is routed to Alipay
 * or WeChat payment, Alipay authorization, WeChat mini-program launch, or app registration. Both
 * payment paths go through pay(), which hands an IPayInfo to the IPayService found through
 * ServiceLocator. The result then goes back two ways: a page-named JavaScript function built by
 * payCallBack, and the bridge callback. handleSync only takes over payByWXMiniProgram, launching
 * it without waiting for a result; every other sync call goes to the base class.
 */
package com.gallafen.pay

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.AuthTask
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.container.IBrowserContainer
import com.gallafen.gcmall.wechat.miniprogram.WXMiniProgram
import com.gallafen.pay.ali.AuthResult
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IOpenMiniProgramCallback
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo
import com.gallafen.pay.api.IPayService
import com.gallafen.pay.api.WxMiniProgramPayInfo
import com.gallafen.pay.api.WxPayInfo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLog

/**
 * 支付相关的 Bridge 桥
 */
class PayBridgeHandler : BaseBridgeHandler(
        BaseBridgeHandler.Builder()
                .setHandleName("PayBridgeHandler")
                .addMethod("payByAlipay")
                .addMethod("payByWX")
                .addMethod("payByWXMiniProgram")
                .addMethod("openWXMiniProgram")
                .addMethod("bindAlipay")
                .addMethod("registerApp")
                .setInnerObserver(true)
) {

    /**
     * Shared by payByAlipay and payByWX. An empty callbackUrl means no navigation after success,
     * and a null or empty callbackResult means no page function is called. Results reach an
     * IBrowserContainer directly and reach any other source as named bridge events.
     */
    private fun pay(
        orderId: String?,
        payInfo: IPayInfo,
        extInfo: JSONObject?,
        callbackUrl: String,
        source: IWVBridgeSource?,
        payType: String,//目前微信/字符串 alipay_pay_fail/
        callbackResult: String?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // If no IPayService is registered, the safe call skips everything: neither the page
        // function nor the bridge callback is ever invoked.
        val payService = ServiceLocator.get(IPayService::class.java)
        // The safe cast passes a null Activity when the source context is not an Activity, and
        // "web" is passed as the final argument.
        payService?.pay(
            source?.context as? Activity,
            orderId,
            payInfo,
            extInfo,
            object : IPayCallback {
                // On success the page function runs first, then navigation, then the bridge
                // callback.
                override fun onSuccess() {
                    val successUrl = payCallBack("success", "支付成功", callbackResult)
                    if (successUrl != null) {
                        // A source that is an IBrowserContainer runs the script itself; any other
                        // source gets the same javascript: string as an "evaluateJavascript"
                        // bridge event.
                        if (source is IBrowserContainer)
                            source.evaluateJavascript(successUrl)
                        else
                    source?.onBridgeEvent("evaluateJavascript", successUrl, null)
                    }

                    // Navigation happens only when the page supplied a non-empty callbackUrl.
                    if (!TextUtils.isEmpty(callbackUrl)) {
                        if (source is IBrowserContainer) {
                            // A URL containing this path opens through Navigation instead of the
                            // current page. The callback is reported here and the method returns
                            // early, so the callback below does not fire a second time.
                            if (callbackUrl.contains("tbconversation/fulfillment")) {
                                Navigation.jumpTo(callbackUrl, null)
                                callback?.onHandlerCallback(true, "", null)
                                return
                            } else {
                                source.loadUrl(callbackUrl)
                            }
                        } else {
                            // A source that is not a container is asked to load the URL through a
                            // "loadUrl" bridge event.
                            source?.onBridgeEvent("loadUrl", callbackUrl, null)
                        }
                    }

                    callback?.onHandlerCallback(true, "", null)
                }

                // A toast is shown only when msg is non-empty.
                override fun onFail(errorCode: String?, msg: String?) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastMessage(msg)
                    }
                    val failUrl = payCallBack(errorCode, msg, callbackResult)
                    if (failUrl != null) {
                        if (source is IBrowserContainer)
                            source.evaluateJavascript(failUrl)
                        else
                            source?.onBridgeEvent("evaluateJavascript", failUrl, null)
                    }

                    // The failure reports code and msg twice: once as the message text and once as
                    // a JSON object with "code" and "msg" keys.
                    callback?.onHandlerCallback(
                            false, "errorCode = $errorCode" +
                            " msg  = $msg", JSONObject().apply {
                        this["code"] = errorCode
                        this["msg"] = msg
                    })

                }

                // Unlike success and failure, cancel reports to the bridge callback before running
                // the page function, which receives code "cancel".
                override fun cancel() {
                    callback?.onHandlerCallback(false, "取消支付", JSONObject().apply {
                        this["msg"] = "取消支付"
                    })

                    val cancelUrl = payCallBack("cancel", "取消支付", callbackResult)
                    if (cancelUrl != null) {
                        if (source is IBrowserContainer)
                            source.evaluateJavascript(cancelUrl)
                        else
                            source?.onBridgeEvent("evaluateJavascript", cancelUrl, null)
                    }
                }
            },
            "web")
    }

    // The JSON is embedded in a single-quoted JS string literal, so backslashes and quotes are escaped
    internal fun payCallBack(code: String?, msg: String?, method: String?) = if (!TextUtils.isEmpty(method)) {
        "javascript:$method('${JsonUtils.toJsonString(hashMapOf("code" to code, "msg" to msg)).replace("\\", "\\\\").replace("'", "\\'")}')"
    } else {
        // A null or empty method name yields null, and every caller treats null as "no page
        // function to call". For example, with method onPay and msg it's, the msg inside the
        // quoted argument becomes it\'s.
        null
    }

    /**
     * Method names not matched below fall to else and are ignored, so their callback is never
     * invoked.
     */
    override fun handleAsync(source: IWVBridgeSource, method: String?, params: JSONObject?, callback: IWVBridgeHandler.Callback?) {
        when (method) {
            "payByAlipay" -> {
                try {
                    // Missing params are logged as a pay_fail tech event with code -1 and reported
                    // as a failure before any field is read.
                    if (params == null) {

                        BizLogBuilder.createTech("pay_fail")
                                .addArg("type", "alipay")
                                .addArg("code", "-1")
                                .addArg("message", "orderInfo_error")
                                .commit2()

                        callback?.onHandlerCallback(false, "支付宝支付: 无支付订单信息", null)
                        return
                    }
                    val callbackUrl = params.getString("callbackUrl")
                    val callbackResult = params.getString("callbackResult")
                    val orderPayInfo = params.getString("orderPayInfo")
                    val orderId = params.getString("orderId")
                    // An exception while reading extInfo, such as a value that is not a JSON
                    // object, only drops extInfo; the payment still goes ahead.
                    val extInfo = try {
                        params.getJSONObject("extInfo")
                    } catch (e: Exception) {
                        null
                    }
                    pay(orderId, AliPayInfo(orderPayInfo), extInfo, callbackUrl, source, "alipay_pay_fail", callbackResult, callback)
                } catch (e: JSONException) {
                    // Only JSONException is turned into a parse-error callback here; other
                    // exception types are not caught by this branch.
                    callback?.onHandlerCallback(false, "支付宝支付: 数据解析错误", null)
                }
            }

            "bindAlipay" -> {
                BizLogBuilder.createTech("bindAlipay_start").commit2()
                val authInfo = params?.getString("authInfo")
                // AuthTask.auth blocks until the Alipay authorization finishes, so it runs in a
                // GlobalScope coroutine. The callback is therefore invoked from that coroutine's
                // thread, not from the caller's thread.
                GlobalScope.launch {
                    try {
                        val authTask = AuthTask(source.context as? Activity)
                        // fastjson's getBoolean returns null for a missing key, so the loading
                        // indicator defaults to true when the key or the whole params is absent.
                        val showAlipayLoading: Boolean? = params?.getBoolean("showAlipayLoading")
                        val authResult = authTask.auth(authInfo, showAlipayLoading ?: true)
                        AppLog.info("bindAlipay: auth result received")
                        val ret = JSON.toJSONString(AuthResult(authResult))
                        callback?.onHandlerCallback(true, null, ret)
                        BizLogBuilder.createTech("bindAlipay_success")
                                .addArg("k1",ret)
                                .commit2()
                    } catch (e: Exception) {
                        // The root cause message is logged, but the page still receives success
                        // true with an AuthResult built from an error text. The page has to read
                        // the result content to tell a failure apart.
                        AppLog.error(e)
                        BizLogBuilder.createTech("bindAlipay_fail")
                            .addArg("message", ThrowableUtils.getRootMessage(e))
                            .commit2()
                        callback?.onHandlerCallback(true, null, AuthResult("拉起支付宝SDK出错"))
                    }
                }
            }
            "payByWX" -> {
                try {

                    // params is serialized to text by string interpolation and parsed into
                    // WxPayInfo, which carries the order, ext info and callback fields.
                    val payInfo = JsonUtils.parseBean("${params}", WxPayInfo::class.java)
                    if (payInfo != null) {
                        // A missing callbackUrl becomes empty so that pay skips navigation.
                        val callbackUrl = payInfo.callbackUrl ?: ""
                        pay(payInfo.orderId, payInfo, payInfo.extInfo ,callbackUrl, source, "wx_pay_fail", payInfo.callbackResult, callback)
                    }else {
                        // A null parse result is reported as missing order info rather than a
                        // parse error.
                        callback?.onHandlerCallback(false, "微信支付: 无支付订单信息", null)
                    }
                } catch (e: JSONException) {
                    callback?.onHandlerCallback(false, "微信支付: 数据解析错误", null)
                }

            }
            "payByWXMiniProgram" -> {
                // Captured before parsing. Each k9 value is the time in milliseconds from this
                // call to the outcome being logged, and k10 is always true on this path.
                val startTime = SystemClock.uptimeMillis()
                try {
                    BizLogBuilder.createTech("mini_program_start")
                            .addArg("type", "wchat_mini_program")
                            .addArg("k10", true)
                            .commit2()

                    val miniProgramInfo = JsonUtils.parseBean("${params}", WxMiniProgramPayInfo::class.java)
                    if (miniProgramInfo != null) {
                        WXMiniProgram.getLazyInstance().launchMiniProgram(miniProgramInfo, true, object : IOpenMiniProgramCallback {
                            override fun onFail(errorCode: String?, msg: String?) {
                                BizLogBuilder.createTech("mini_program_fail")
                                        .addArg("type", "wchat_mini_program")
                                        .addArg("code", errorCode)
                                        .addArg("k9", SystemClock.uptimeMillis() - startTime)
                                        .addArg("k10", true)
                                        .addArg("message", msg)
                                        .commit2()
                                // Failures return the SDK error code and message in a JSON object
                                // with an empty message text.
                                callback?.onHandlerCallback(false, "", JSONObject().apply {
                                    this["code"] = errorCode
                                    this["msg"] = msg
                                })
                            }

                            override fun onResp(stateCode: String?, extMsg: String?) {
                                BizLogBuilder.createTech("mini_program_success")
                                        .addArg("code", stateCode)
                                        .addArg("message", extMsg)
                                        .addArg("k9", SystemClock.uptimeMillis() - startTime)
                                        .addArg("k10", true)
                                        .addArg("type", "wchat_mini_program")
                                        .commit2()
                                callback?.onHandlerCallback(true, "", JSONObject().apply {
                                    this["code"] = stateCode
                                    this["msg"] = extMsg
                                })
                            }
                        })
                    } else {
                        // A params value that parses to nothing is logged and reported with the
                        // fixed code 10001.
                        BizLogBuilder.createTech("mini_program_fail")
                                .addArg("type", "wchat_mini_program")
                                .addArg("code", "10001")
                                .addArg("k9", SystemClock.uptimeMillis() - startTime)
                                .addArg("k10", true)
                                .addArg("message", "微信小程序: 无打开信息")
                                .commit2()
                        callback?.let {
                            val obj = JSONObject().apply {
                                this["code"] = "10001"
                                this["msg"] = "微信小程序: 无打开信息"
                            }
                            // This branch passes the payload as a JSON string, while the other
                            // branches here pass a JSONObject or null.
                            it.onHandlerCallback(false, "微信小程序: 无打开信息", obj.toJSONString())
                        }
                    }
                } catch (e: Exception) {
                    // This catch covers any exception, unlike the JSONException-only catches
                    // above, and logs it with code -1 and the exception message.
                    BizLogBuilder.createTech("mini_program_fail")
                            .addArg("type", "wchat_mini_program")
                            .addArg("code", "-1")
                            .addArg("k9", SystemClock.uptimeMillis() - startTime)
                            .addArg("k10", true)
                            .addArg("message", e.message)
                            .commit2()
                    callback?.onHandlerCallback(false, "调用失败:${e.message}", null)
                }

            }

            "openWXMiniProgram" -> {
                // Same parsing as payByWXMiniProgram, but without timing args, without a try block
                // and with no start log when parsing yields nothing.
                val miniProgramInfo = JsonUtils.parseBean("${params}", WxMiniProgramPayInfo::class.java)
                if (miniProgramInfo != null) {
                    BizLogBuilder.createTech("mini_program_start")
                            .addArg("type", "wchat_mini_program")
                            .commit2()

                    // The second argument is left at its default value, and only the callback is
                    // given, by name.
                    WXMiniProgram.getLazyInstance().launchMiniProgram(miniProgramInfo, payCallback = object : IOpenMiniProgramCallback {
                        override fun onFail(errorCode: String?, msg: String?) {
                            BizLogBuilder.createTech("mini_program_fail")
                                    .addArg("type", "wchat_mini_program")
                                    .addArg("code", errorCode)
                                    .addArg("message", msg)
                                    .commit2()
                            callback?.onHandlerCallback(false, "", JSONObject().apply {
                                this["code"] = errorCode
                                this["msg"] = msg
                            })
                        }

                        override fun onResp(stateCode: String?, extMsg: String?) {
                            BizLogBuilder.createTech("mini_program_success")
                                    .addArg("code", stateCode)
                                    .addArg("message", extMsg)
                                    .addArg("type", "wchat_mini_program")
                                    .commit2()
                            callback?.onHandlerCallback(true, "", JSONObject().apply {
                                this["code"] = stateCode
                                this["msg"] = extMsg
                            })
                        }
                    })
                } else {
                    // Reports the same code 10001 payload as payByWXMiniProgram, also as a JSON
                    // string.
                    callback?.let {
                        val obj = JSONObject().apply {
                            this["code"] = "10001"
                            this["msg"] = "微信小程序: 无打开信息"
                        }
                        it.onHandlerCallback(false, "微信小程序: 无打开信息", obj.toJSONString())
                    }
                }
            }
            "registerApp" -> {
                // The raw params are logged as JSON args and then forwarded to the pay service.
                BizLogBuilder.createTech("pay_bridge_register_app").addJsonArgs(params).commit2()
                ServiceLocator.get(IPayService::class.java)?.registerApp(params)
                // Success is reported even when no IPayService is registered and nothing was
                // forwarded.
                callback?.onHandlerCallback(true, "执行成功", null)
            }
            else -> Unit
        }
    }

    /**
     * Only payByWXMiniProgram is handled synchronously, and no result of the launch comes back to
     * the page from this path.
     */
    override fun handleSync(source: IWVBridgeSource, method: String?, params: JSONObject?): String {

        if (method == "payByWXMiniProgram") {
            val miniProgramInfo = JsonUtils.parseBean("${params}", WxMiniProgramPayInfo::class.java)
            if (miniProgramInfo != null) {
                BizLogBuilder.createTech("mini_program_start")
                    .addArg("type", "wchat_mini_program")
                    .commit2()
                WXMiniProgram.getLazyInstance().launchPay(miniProgramInfo)
            }
            // "true" is returned whether or not the params parsed into mini-program info.
            return "true"
        }

        // Every other method uses the base handler's synchronous behaviour.
        return super.handleSync(source, method, params)
    }

}
