/*
 * Payment service contract: pay takes order data, an IPayInfo payload and JSON extras and reports
 * through IPayCallback; registerApp takes JSON setup data; getPayBridgeHandler supplies a web view
 * bridge handler.
 */
package com.gallafen.pay.api

import android.app.Activity
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IPayService {
    @Retention(AnnotationRetention.SOURCE)
    annotation class PayApp {
        companion object {
            const val PAY_APP_ALIPAY = 0x01
            const val PAY_APP_WECHAT = 0x02
        }
    }

    fun pay(activity: Activity?, orderId: String?, payInfo: IPayInfo?, extInfo: JSONObject?, callback: IPayCallback?, from: String?)

    fun registerApp(extInfo: JSONObject?)

    fun getPayBridgeHandler(): BaseBridgeHandler
}
