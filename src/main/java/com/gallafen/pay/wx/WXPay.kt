/*
 * Drives a WeChat Pay request through the WeChat open SDK and turns its asynchronous result back
 * into callback calls and logs. One lazily created singleton holds the IWXAPI handle plus the
 * state of the payment in flight. pay validates the order fields, checks the WeChat app, stores
 * the callback and sends a PayReq. WXPayActivity later hands the SDK response to onPayResult,
 * which reports it and clears that state. Because this state lives in fields, only one payment is
 * tracked at a time, and a second pay before the result arrives replaces the first one's callback.
 */
package com.gallafen.pay.wx

import android.app.Activity
import android.text.TextUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pay.PayChannel
import com.gallafen.pay.api.IPayCallback
import com.gallafen.pay.api.WxPayInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.GlobalContext
import log.AppLog

class WXPay : PayChannel<WxPayInfo> {

    private var payInfo: WxPayInfo? = null

    private var payCallback: IPayCallback? = null
    /**
     * Set only by initApi, and stays null when the SDK classes are absent. A null api makes
     * isWxAvailable false and gives WXPayActivity nothing to dispatch to.
     */
    var api: IWXAPI? = null
        private set
    private var from: String? = null
    private var orderId: String? = null
    private var extInfo: String? = null

    companion object {
        /**
         * Built on first access; its init block then creates and registers the API, once per
         * process.
         */
        val instance: WXPay by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WXPay() }
    }

    init {
        initApi(this)
    }


    private fun initApi(wxPay: WXPay) {
        try {
            wxPay.api = WXAPIFactory.createWXAPI(GlobalContext.getInstance().application, "YOUR_WX_APP_ID")
            wxPay.api?.registerApp("YOUR_WX_APP_ID")
        } catch (e: NoClassDefFoundError) {
            AppLog.error("未找到微信支付SDK")
        }
    }

    // errorCode: 0 success, -1 failure, -2 cancelled by user
    fun onPayResult(errorCode: Int, errorMsg: String?) {
        // errCode 0 calls onSuccess and logs pay_success, and -2 calls cancel. -1 and any other
        // code both call onFail with the code as a string; for example, -5 becomes "-5".
        when (errorCode) {
            0 -> {
                payCallback?.onSuccess()
                BizLogBuilder.createTech("pay_success").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfo).addArg("type", "wxpay").commit2()
            }

            -1 -> {
                payCallback?.onFail(errorCode.toString(), errorMsg)
                BizLogBuilder.createTech("pay_fail").addArg("type", "wxpay").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfo).addArg("code", errorCode.toString()).addArg("message", errorMsg).commit2()
            }
            -2 -> {
                payCallback?.cancel()
                BizLogBuilder.createTech("pay_cancel").addArg("type", "wxpay").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfo).commit2()
            }
            else -> {
                payCallback?.onFail(errorCode.toString(), errorMsg)
                BizLogBuilder.createTech("pay_fail").addArg("type", "wxpay").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfo).addArg("code", errorCode.toString()).addArg("message", errorMsg).commit2()
            }
        }
        // Clearing after reporting means a repeated or late response finds no callback, so the
        // stored callback is notified at most once. The logs still fire, with null fields.
        payCallback = null
        from = null
        orderId = null
        extInfo = null
    }

    override fun pay(activity: Activity?, orderId: String?,
                     payInfo: WxPayInfo,
                     extInfoStr: String?, payCallback: IPayCallback?, from: String?) {
        // All seven signed fields must be non-empty, and TextUtils.isEmpty treats null and ""
        // alike. If any is empty the request fails with code 1001 before any state is stored.
        if (TextUtils.isEmpty(payInfo.appid) || TextUtils.isEmpty(payInfo.sign)
            || TextUtils.isEmpty(payInfo.timestamp) || TextUtils.isEmpty(
                payInfo.partnerid
            ) || TextUtils.isEmpty(payInfo.packageValue) || TextUtils.isEmpty(
                payInfo.nonceStr
            ) || TextUtils.isEmpty(payInfo.prepayId)
        ) {
            payCallback?.onFail("1001", "订单参数不合法")
            BizLogBuilder.createTech("pay_fail").addArg("type", "wxpay").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfoStr).addArg("code", "1001").addArg("message", "订单信息不能为空").commit2()
            return
        }
        // The log context is saved even if the availability check then fails. The callback and
        // payInfo are saved only once the request is about to be sent.
        this.from = from
        this.orderId = orderId
        this.extInfo = extInfoStr
        // Fails with code 1000 when the API is missing, WeChat is not installed, or its supported
        // API level is below the required minimum.
        if (!isWxAvailable) {
            payCallback?.onFail("1000", "暂不支持微信支付")
            BizLogBuilder.createTech("pay_fail").addArg("type", "wxpay").addArg("from", from).addArg("k1", orderId).addArg("k2", extInfoStr).addArg("code", "1000").addArg("message", "暂不支持微信支付").commit2()
            return
        }
        this.payCallback = payCallback
        this.payInfo = payInfo
        val req = PayReq()
        req.appId = this.payInfo?.appid
        req.partnerId = this.payInfo?.partnerid
        req.prepayId = this.payInfo?.prepayId
        req.packageValue = this.payInfo?.packageValue
        req.nonceStr = this.payInfo?.nonceStr
        req.timeStamp = this.payInfo?.timestamp
        req.sign = this.payInfo?.sign
        req.extData = "app data"
        // sendReq only hands the request to WeChat; the outcome arrives later through
        // WXPayActivity and onPayResult. The non-null assertion holds because isWxAvailable has
        // just checked api.
        api!!.sendReq(req)

    }


    // WeChat must be installed and recent enough to support payment
    private val isWxAvailable: Boolean
        get() = api != null && api!!.isWXAppInstalled && api!!.wxAppSupportAPI >= 570425345
}
