/*
 * Holds the coupon banner payload returned by getVallaVanBanner; every field is nullable and
 * starts as null.
 */
package com.gallafen.mall.index.bean

import androidx.annotation.Keep

@Keep
class VallaVanBannerDTO {
    var jumpUrl: String? = null // 点击跳转链接
    var remainSeconds: Long? =null // 倒计时时间，秒
    var content: String? =null // 展示内容
    var show: Boolean? = null // 是否展示
    var tempId: Long? = null
}
