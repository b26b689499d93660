/*
 * Receives WeChat's answer to a pay request. The SDK launches this activity with an intent, which
 * the shared WXPay API parses before it calls back onResp. Pay responses go to WXPay.onPayResult
 * and the activity closes.
 */
package com.gallafen.pay.wx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pay.wx.WXPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api: IWXAPI? = WXPay.instance.api

        // If the API was never created, the intent is ignored and the activity stays open, since
        // onResp never runs.
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest delivery, so later reads of intent see this
        // response and not the one from onCreate.
        setIntent(intent)
        val api: IWXAPI? = WXPay.instance.api
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {}
    override fun onResp(baseResp: BaseResp?) {
        val commandType = baseResp?.type
        // Null or other command types are logged with code 1002 and return without finishing, so
        // the activity stays open.
        if (commandType == null || commandType != ConstantsAPI.COMMAND_PAY_BY_WX) {
            BizLogBuilder.createTech("pay_fail").addArg("code", "1002").addArg("type", "wxpay").addArg("message", "支付异常,微信回掉没走==COMMAND_PAY_BY_WX").commit2()
            return
        }
        WXPay.instance.onPayResult(baseResp.errCode, baseResp.errStr)
        finish() // 结束掉微信回调页面
    }
}
