/*
 * Launches WeChat mini programs through the WeChat open SDK from one lazily built shared instance.
 * The constructor creates the API object; when the SDK classes are missing, wxApi stays null,
 * availability is false and every launch is refused. launchMiniProgram keeps the caller's callback
 * until onResp passes it the mini program's returned message once and clears it. launchPay opens a
 * fixed payment page and sets no callback.
 */
package com.gallafen.gcmall.wechat.miniprogram

import AppLog.Logger3
import app.GlobalContext
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pay.api.IOpenMiniProgramCallback
import com.gallafen.pay.api.WxMiniProgramPayInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder

/**
 * 微信小程序支付
 */
class WXMiniProgram {

    private var wxApi: IWXAPI? = null

    /**
     * 发起支付所用的小程序信息
     */
    private var payInfo: WxMiniProgramPayInfo? = null

    private var callback: IOpenMiniProgramCallback? = null

    companion object {
        /**
         * 对外提供一个该类的单例对象
         */
        private val lazyInstance: Lazy<WXMiniProgram> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WXMiniProgram()
        }

        val instance: WXMiniProgram
            get() = lazyInstance.value

        fun getLazyInstance(): WXMiniProgram = lazyInstance.value
    }

    constructor() {
        try {
            wxApi = WXAPIFactory.createWXAPI(GlobalContext.getInstance().application,
                "YOUR_WECHAT_APP_ID")
        } catch (e: NoClassDefFoundError) {
            Logger3.warn("未找到微信小程序SDK")
        }
    }

    /**
     * 微信小程序返回结果回调
     */
    fun onResp(resp: BaseResp?) {
        val miniProgramResp = resp as WXLaunchMiniProgram.Resp
        // 小程序回传的消息
        val extra = miniProgramResp.extMsg
        // The callback hears the result once and is then dropped, so a second response reaches no
        // one.
        callback?.onResp("100000", extra)
        callback = null
    }

    fun launchPay(payInfo: WxMiniProgramPayInfo) {
        // When WeChat is unusable, the failure is only logged as a tech event with code 10002; no
        // callback is told.
        if (!isWxAppAvailable) {
            BizLogBuilder.createTech("mini_program_fail")
                .addArg("type", "wchat_mini_program")
                .addArg("code", "10002")
                .addArg("message", "暂不支持微信小程序")
                .commit2()
            return
        }
        this.payInfo = payInfo
        // 跳转微信开启小程序
        val req = WXLaunchMiniProgram.Req()
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.userName = "YOUR_MINI_PROGRAM_ID"
        // Only a url that would cut the parameter short ('&' or '#') is encoded; any other url is
        // passed as it always was.
        req.path = "pages/PrePay/index?url=" + payInfo.url?.let { if (it.contains('&') || it.contains('#')) URLEncoder.encode(it, "UTF-8") else it }
        // 拉起小程序的类型
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        wxApi?.sendReq(req)
    }

    /**
     * 通用打开微信小程序
     */
    fun launchMiniProgram(payInfo: WxMiniProgramPayInfo, isPay: Boolean = false, payCallback: IOpenMiniProgramCallback?) {
        if (!isWxAppAvailable) {
            payCallback?.onFail("10002", "暂不支持微信小程序")
            return
        }
        this.payInfo = payInfo
        this.callback = payCallback
        // 跳转微信开启小程序
        val req = WXLaunchMiniProgram.Req()
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.userName = payInfo.userName
        req.path = payInfo.path
        // 拉起小程序的类型
        req.miniprogramType = payInfo.miniprogramType
        val result: Boolean? = wxApi?.sendReq(req)
        // On a successful send, a pay launch stays silent and waits for onResp; a plain launch
        // reports 10000 at once and keeps the callback for onResp.
        if (result == true) {
            if (!isPay) callback?.onResp("10000", "打开成功")
        } else {
            // A send that returns false reports 10001 and clears the callback, so onResp cannot
            // reach it.
            callback?.onFail("10001", "打开失败")
            callback = null
        }
    }

    /**
     * 检查是否支持微信小程序
     */
    private val isWxAppAvailable: Boolean
        get() = wxApi != null && wxApi!!.isWXAppInstalled && wxApi!!.wxAppSupportAPI >= 0x25000001

    /**
     * Returns null when the SDK could not be loaded in the constructor.
     */
    fun getWxApi(): IWXAPI? {
        return wxApi
    }
}
