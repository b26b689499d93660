/*
 * Launches WeChat mini programs through one lazily created WXMiniProgram that holds the WeChat API
 * handle. launchPrePay opens a fixed mini program page and passes the pay URL. openMiniProgram
 * opens the caller's userName and path and reports the outcome through a callback. Both first
 * check that WeChat is installed and that its API level is high enough. The callback is kept as
 * shared state until handleResp passes on the mini program's extMsg and clears it.
 */
package com.gallafen.pay.miniProgram

import appcontext.AppContext
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.stat.Stat
import com.gallafen.pay.api.IOpenMiniProgramCallback
import com.gallafen.pay.api.WxMiniProgramPayInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import messaging.MessageDisplay
import java.net.URLEncoder

class WXMiniProgram constructor() {
    private var vSoulPayInfo: WxMiniProgramPayInfo? = null
    var api: IWXAPI? = null
        private set
    private var iOpenMiniProgramCallback: IOpenMiniProgramCallback? = null

    init {
        try {
            // If the SDK classes are missing, the error is caught and a message is shown, so api
            // stays null and isMiniProgramSupported returns false.
            api = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), "YOUR_WECHAT_APP_ID")
        } catch (e: NoClassDefFoundError) {
            MessageDisplay.show("未找到微信小程序SDK")
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy runs the constructor at most once, even when getInstance is called
         * from several threads.
         */
        private val instance: Lazy<WXMiniProgram> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WXMiniProgram() }

        fun getInstance(): WXMiniProgram {
            return instance.value
        }
    }

    internal fun handleResp(resp: BaseResp?){
        val WxMiniProgramResp = resp as WXLaunchMiniProgram.Resp
        val extMsg = WxMiniProgramResp.extMsg
        // The callback is cleared after use, so a later response cannot reach the same caller
        // again.
        iOpenMiniProgramCallback?.onResp("100000",extMsg)
        iOpenMiniProgramCallback=null
    }

    /**
     * @param wxMiniProgramPayInfo 小程序支付数据
     */
    fun launchPrePay(wxMiniProgramPayInfo: WxMiniProgramPayInfo) {
        if (!isMiniProgramSupported()) {
            // This path has no callback, so the only record of the failure is this stat event.
            Stat.newEvent("mini_program_fail")
                    .put("type", "wchat_mini_program")
                    .put("code", "10002")
                    .put("message", "暂不支持微信小程序")
                    .commit()
            return
        }

        vSoulPayInfo = wxMiniProgramPayInfo

        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        // The URL is encoded only when it has & or #, which would otherwise split the query or
        // start a fragment. For example, a&b becomes a%26b.
        req.path = "pages/PrePay/index?url=" + wxMiniProgramPayInfo.url?.let { if (it.contains('&') || it.contains('#')) URLEncoder.encode(it, "UTF-8") else it }
        req.miniprogramType = 0
        api?.sendReq(req)
    }

    /**
     * @param wxMiniProgramPayInfo OpenMiniProgramSDK支付数据
     * @param iOpenMiniProgramCallback 跳转小程序回调结果
     */
    fun openMiniProgram(
        wxMiniProgramPayInfo: WxMiniProgramPayInfo,
        iOpenMiniProgramCallback: IOpenMiniProgramCallback?
    ) {
        if (!isMiniProgramSupported()) {
            iOpenMiniProgramCallback?.onFail("10002","暂不支持微信小程序")
            return
        }
        vSoulPayInfo = wxMiniProgramPayInfo
        this.iOpenMiniProgramCallback = iOpenMiniProgramCallback
        val req = WXLaunchMiniProgram.Req()
        req.userName = wxMiniProgramPayInfo.userName
        req.path = wxMiniProgramPayInfo.path
        req.miniprogramType = 0
        val sendReqResult = api?.sendReq(req)
        // Only an explicit true counts as success. On success the callback is kept for handleResp;
        // on failure it is dropped.
        if (sendReqResult == true) {
            iOpenMiniProgramCallback?.onResp("10000","打开成功")
        } else {
            iOpenMiniProgramCallback?.onFail("10001","打开失败")
            this.iOpenMiniProgramCallback = null
        }
    }

    /**
     * @return 是否支持微信小程序
     */
    private fun isMiniProgramSupported(): Boolean {
        // 需已安装微信且微信SDK版本不低于所需最低版本
        return api?.isWXAppInstalled == true && api?.wxAppSupportAPI  ?:  0 >= 620756993
    }
}
