/*
 * Holds the issue-benefit response as mutable, nullable properties with a no-argument constructor.
 * @Keep keeps code shrinking from removing the class, so the deserializer can fill it in. Both the
 * lists and their entries may be null.
 */
package com.gallafen.mall.benefit.popup

import androidx.annotation.Keep

/**
 * 发券接口返回数据
 */
@Keep
class IssueResult {

    /**
     * 凭证类型，取值见 RECEIPT_TYPE_PIC / RECEIPT_TYPE_DEFAULT
     */
    var receiptType: Int? = null

    /**
     * 凭证图片URL
     */
    var receiptPicUrl: String? = null

    /**
     * 凭证图片跳转链接
     */
    var receiptPicTargetLink: String? = null

    /**
     * 发券结果状态
     */
    var successStatus: Int? = null

    /**
     * 错误码列表
     */
    var errorCodeList: List<String?>? = null

    /**
     * 券列表
     */
    var couponList: List<CouponItem?>? = null

    /**
     * These are the expected receiptType values, but nothing in the class enforces them.
     */
    companion object {
        /**
         * 凭证图片类型
         */
        const val RECEIPT_TYPE_PIC: Int = 1

        /**
         * 默认凭证类型
         */
        const val RECEIPT_TYPE_DEFAULT: Int = 2
    }

    /**
     * Prints every property, and null values appear as the text "null".
     */
    override fun toString(): String {
        return "IssueResult(receiptType=${receiptType}, receiptPicUrl=${receiptPicUrl}, receiptPicTargetLink=${receiptPicTargetLink}, successStatus=${successStatus}, errorCodeList=${errorCodeList}, couponList=${couponList})"
    }
}
