/*
 * Pays an Alipay order. pay checks the order string, then a background thread passes it to the
 * Alipay PayTask, reads resultStatus from the semicolon-separated result, and posts the outcome to
 * the UI thread. handlePayResult turns that status into a success, cancel or fail callback plus a
 * matching tech log. A missing SDK class produces code 11000.
 */
package pay.alipay

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pay.PayChannel
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayCallback
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import executor.ThreadUtils
import AppLog.Logger3
import cloudgame.CloudGameApi

class AliPayProvider : PayChannel<AliPayInfo> {

    override fun pay(
        activity: Activity?,
        orderId: String?,
        payInfo: AliPayInfo,
        extInfoStr: String?,
        payCallback: IPayCallback?,
        from: String?,
    ) {
        // An empty order string fails at once with code 1001 and logs pay_fail, without starting a
        // background task.
        if (TextUtils.isEmpty(payInfo.orderPayInfo)) {
            payCallback?.onFail("1001", "订单信息不能为空")
            BizLogBuilder.createTech("pay_fail")
                .addArg("type", "alipay")
                .addArg("from", from)
                .addArg("code", "1001")
                .addArg("", orderId)
                .addArg("", extInfoStr)
                .addArg("message", "订单信息不能为空")
                .commit2()
            return
        }
        ThreadUtils.runInBackground {
            // Here this is the provider, used for extractField; from, orderId and extInfoStr
            // arrive in runPay as stat, tag and extInfo.
            runPay(activity, payInfo, this, from, orderId, extInfoStr, payCallback)
        }
    }

    fun initSdk(extInfo: JSONObject?) {
        CloudGameApi.init(
            GundamxFramework.getInstance().environment.applicationContext,
            ""
        )
    }

    private companion object {
        /**
         * Runs on a background thread and catches only NoClassDefFoundError; in both handled
         * outcomes the callback is invoked on the UI thread.
         */
        fun runPay(
            activity: Activity?,
            channel: AliPayInfo,
            provider: AliPayProvider,
            stat: String?,
            tag: String?,
            extInfo: String?,
            payCallback: IPayCallback?,
        ) {
            try {
                val payInfo = PayTask(activity).pay(channel.orderPayInfo, true)
                // A limit of 0 means no limit, so every segment is kept. If several segments start
                // with resultStatus the last one wins, and if none does, status stays null.
                val result = Regex(";").split(payInfo, 0).toTypedArray()
                var status: String? = null
                for (r in result) {
                    if (r.startsWith("resultStatus")) {
                        status = provider.extractField(r, "resultStatus")
                    }
                }
                ThreadUtils.runOnUiThread {
                    handlePayResult(status, payCallback, stat, tag, extInfo, channel)
                }
            } catch (e: NoClassDefFoundError) {
                ThreadUtils.runOnUiThread {
                    notifyPayError(payCallback)
                }
                BizLogBuilder.createTech("pay_fail")
                    .addArg("type", "alipay")
                    .addArg("code", "11000")
                    .addArg("from", stat)
                    .addArg("", tag)
                    .addArg("", extInfo)
                    .addArg("message", PayResultMessages.messageFor("11000"))
                    .commit2()
                Logger3.logThrowable(e)
            }
        }

        fun handlePayResult(
            status: String?,
            payCallback: IPayCallback?,
            stat: String?,
            tag: String?,
            extInfo: String?,
            channel: AliPayInfo,
        ) {
            // Both 9000 and 8000 count as success and 6001 as cancellation; any other status,
            // including null, is a failure.
            when {
                TextUtils.equals(status, "9000") || TextUtils.equals(status, "8000") -> {
                    payCallback?.onSuccess()
                    BizLogBuilder.createTech("pay_success")
                        .addArg("from", stat)
                        .addArg("", tag)
                        .addArg("", extInfo)
                        .addArg("type", "alipay")
                        .commit2()
                }
                TextUtils.equals(status, "6001") -> {
                    payCallback?.cancel()
                    BizLogBuilder.createTech("pay_cancel")
                        .addArg("type", "alipay")
                        .addArg("code", "6001")
                        .addArg("from", stat)
                        .addArg("", tag)
                        .addArg("", extInfo)
                        .addArg("message", PayResultMessages.messageFor("6001"))
                        .commit2()
                }
                else -> {
                    // A null status, meaning no resultStatus segment was found, is reported as
                    // 6004, while the message lookup still uses the raw status.
                    val code = status ?: "6004"
                    payCallback?.onFail(code, PayResultMessages.messageFor(status))
                    BizLogBuilder.createTech("pay_fail")
                        .addArg("type", "alipay")
                        .addArg("from", stat)
                        .addArg("", tag)
                        .addArg("", extInfo)
                        .addArg("code", status ?: "6004")
                        .addArg("value", channel.orderPayInfo)
                        .addArg("message", PayResultMessages.messageFor(status))
                        .commit2()
                }
            }
        }

        /**
         * Reports the missing-SDK case to the caller with code 11000 and its table message.
         */
        fun notifyPayError(payCallback: IPayCallback?) {
            payCallback?.onFail("11000", PayResultMessages.messageFor("11000"))
        }
    }

    // Returns the text between "key={" and the last "}" of the content
    private fun extractField(content: String, key: String): String? {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return null
        }
        // Example: for resultStatus={9000} the label resultStatus={ is 14 characters long and
        // starts at index 0, and the last } is at index 18, so substring(14, 18) gives 9000.
        val keyLabel = "$key={"
        return if (content.isNotEmpty()) {
            content.substring(
                content.indexOf(keyLabel) + keyLabel.length,
                content.lastIndexOf("}")
            )
        } else {
            null
        }
    }
}
