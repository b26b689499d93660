/*
 * Routes a payment request to a channel chosen by the runtime type of the payment info. Alipay
 * info goes to a new AliPayProvider, WeChat info goes to the shared WXPay instance, and anything
 * else, null included, fails at once through the callback. Each route first logs pay_start with
 * the order id, the serialized extra info and the caller's from tag.
 */
package com.gallafen.pay

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.IPayInfo
import com.gallafen.pay.api.IPayService
import com.gallafen.pay.api.WxPayInfo
import com.gallafen.pay.wx.WXPay
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import pay.alipay.AliPayProvider

@ServiceRegister(serviceInterface = IPayService::class)
class PayService: IPayService {
    override fun pay(activity: Activity?, orderId: String?, payInfo: IPayInfo?, extInfo: JSONObject?, callback: IPayCallback?, from: String?) {
        // Stays null when extInfo is null or serialization throws, so the logs and channels then
        // receive null instead of the payment failing.
        var extInfoString: String? = null
        if (extInfo != null) {
            try {
                extInfoString = JSON.toJSONString(extInfo)
            } catch (exception: Exception) {
            }
        }
        when(payInfo) {
            is AliPayInfo -> {
                BizLogBuilder.createTech("pay_start").addArg("type", "alipay").addArg("k1", orderId)
                    .addArg("k2", extInfoString).addArg("from", from).commit2()
                AliPayProvider().pay(activity, orderId, payInfo, extInfoString, callback, from)
            }
            is WxPayInfo -> {
                BizLogBuilder.createTech("pay_start").addArg("type", "wxpay").addArg("k1", orderId)
                    .addArg("k2", extInfoString).addArg("from", from).commit2()
                // activity is left to the channel's default
                WXPay.instance.pay(orderId = orderId, payInfo = payInfo, extInfoStr = extInfoString, payCallback = callback, from = from)
            }
            else -> {
                // Null payInfo lands here too, since both is-checks are false for null; the caller
                // is told first, then the failure is logged with code 1001.
                callback?.onFail("1001", "订单信息不能为空")
                BizLogBuilder.createTech("pay_fail").addArg("code", "1001").addArg("from", from).addArg("k1", orderId)
                    .addArg("k2", extInfoString).addArg("message", "orderInfo_error").commit2()
            }
        }
    }

    override fun registerApp(extInfo: JSONObject?) {
        try {
            // A failure in Alipay SDK setup is only logged with its stack trace, so registerApp
            // does not throw Exception subclasses to its caller.
            AliPayProvider().initSdk(extInfo)
        } catch (e: Exception) {
            BizLogBuilder.createTech("pay_bridge_register_app_error").addArg("k1", e.stackTraceToString()).commit2()
        }
    }

    override fun getPayBridgeHandler(): BaseBridgeHandler {
        // A new handler is built on each call.
        return PayBridgeHandler()
    }
}
