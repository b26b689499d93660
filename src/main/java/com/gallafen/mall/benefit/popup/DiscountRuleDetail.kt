/*
 * Holds one discount rule as eight nullable string fields, all starting as null, that callers set
 * and read directly. Nothing here parses or checks the values, so turning them into numbers is
 * left to whoever reads them.
 */
package com.gallafen.mall.benefit.popup

import androidx.annotation.Keep

@Keep
class DiscountRuleDetail {
    /**
     * 折扣
     */
    var ratio: String? = null

    /**
     * 折扣金额
     */
    var discount: String? = null

    /**
     * 一口价
     */
    var fixedPrice: String? = null

    /**
     * 满减金额
     */
    var amount: String? = null

    /**
     * 最高优惠金额
     */
    var maxDiscount: String? = null

    /**
     * 最高优惠限价
     */
    var maxLimitPrice: String? = null

    /**
     * 最高可用面值金额
     */
    var maxCanUseAmount: String? = null

    /**
     * 最低可用面值金额
     */
    var minCanUseAmount: String? = null

    override fun toString(): String {
        return "DiscountRuleDetail(ratio=$ratio, discount=$discount, fixedPrice=$fixedPrice, amount=$amount, maxDiscount=$maxDiscount, maxLimitPrice=$maxLimitPrice)"
    }
}
