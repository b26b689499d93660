/*
 * Holds the data shown after a popup coupon is claimed: header and footer images, list background
 * color, button text, color and link, the expiry timestamp with its display texts, and the issue
 * result. Every field is nullable and starts null. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.gallafen.mall.benefit.popup

import androidx.annotation.Keep

@Keep
class CouponReceiveResult {

    /** 头部插图 */
    var topImgUrl: String? = null

    /** 券列表底色 */
    var couponListBgColor: String? = null

    /** 底部插图 */
    var bottomImgUrl: String? = null

    /** 底部按钮文案 */
    var buttonText: String? = null

    /** 底部按钮字体颜色 */
    var buttonTextColor: String? = null

    /** 按钮跳转链接 */
    var buttonLink: String? = null

    /** 优惠券有效期的结束时间戳 */
    var expireTime: Long? = null

    /** 优惠券有效期显示时间文案前缀 */
    var expireTimePrefix: String? = null

    /** 优惠券有效期显示文案 */
    var expireText: String? = null

    /** 领券结果 */
    var issueResult: IssueResult? = null

    /**
     * Lists every field by name, for logging.
     */
    override fun toString(): String {
        return "CouponReceiveResult(topImgUrl=" + topImgUrl + ", couponListBgColor=" + couponListBgColor +
            ", bottomImgUrl=" + bottomImgUrl + ", buttonText=" + buttonText + ", buttonTextColor=" +
            buttonTextColor + ", buttonLink=" + buttonLink + ", expireTime=" + expireTime + ", expireTimePrefix=" +
            expireTimePrefix + ", expireText=" + expireText + ", issueResult=" + issueResult + ")"
    }
}
