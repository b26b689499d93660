package com.gallafen.pay.api

import androidx.annotation.Keep

/**
 * PayService.pay has no branch for this type and fails it with 1001.
 */
@Keep
class WxMiniProgramPayInfo : IPayInfo {
    // 商户小程序的原始 id
    var userName: String? = null

    // 小程序WAP链接地址
    @Deprecated("兼容旧版，我们自己的小程序")
    var url: String? = null

    // 拉起的小程序的路径 如/pages/index/index
    var path: String? = null

    // 拉起小程序的类型 0-正式版/1-开发版/2-体验版
    var miniprogramType: Int = 0

}
