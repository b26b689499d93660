/*
 * Holds one coupon's data as nullable properties, with no logic of its own beyond toString. The
 * companion declares named Int codes whose prefixes match the Int fields, such as entity type,
 * discount rule type, rule condition and voucher target.
 */
package com.gallafen.mall.benefit.popup

import androidx.annotation.Keep

/**
 * No equals or hashCode is overridden, so two instances with equal fields still compare unequal.
 */
@Keep
class CouponItem {
    var prefeEntityType: Int? = null
    var discountRuleType: Int? = null
    var discountRuleCondition: Int? = null
    var voucherTarget: Int? = null
    var minCanUseAmount: String? = null
    var discountRuleDetail: DiscountRuleDetail? = null
    var showShortNote: String? = null
    var redeemCodeName: String? = null
    var expireTips: String? = null
    var redeemCodeDesc: String? = null
    var redeemCodeValue: String? = null
    var discountCodeName: String? = null
    var discountCodeDesc: String? = null
    var discountCodeValue: String? = null
    var targetUrl: String? = null

    /**
     * Lists every property except targetUrl, so two items that differ only in that link print the
     * same.
     */
    override fun toString(): String {
        return "CouponItem(" +
                "prefeEntityType=$prefeEntityType, " +
                "discountRuleType=$discountRuleType, " +
                "discountRuleCondition=$discountRuleCondition, " +
                "voucherTarget=$voucherTarget, " +
                "minCanUseAmount=$minCanUseAmount, " +
                "discountRuleDetail=$discountRuleDetail, " +
                "showShortNote=$showShortNote, " +
                "redeemCodeName=$redeemCodeName, " +
                "expireTips=$expireTips, " +
                "redeemCodeDesc=$redeemCodeDesc, " +
                "redeemCodeValue=$redeemCodeValue, " +
                "discountCodeName=$discountCodeName, " +
                "discountCodeDesc=$discountCodeDesc, " +
                "discountCodeValue=$discountCodeValue" +
                ")"
    }

    /**
     * Codes within a prefix are not contiguous, the PREFE_TYPE_ values being 1, 4, 5 and 999, so
     * they are separate markers rather than a range or ordinal.
     */
    companion object {
        /** 优惠券类型 */
        /**  商品优惠券  */
        const val PREFE_TYPE_GOODS = 1

        /** 现金券 */
        const val PREFE_TYPE_CASH = 5

        /** 店铺券 */
        const val PREFE_TYPE_SELLER_SUBSIDY = 4

        /** 虚拟id */
        const val PREFE_TYPE_VIRTUAL = 999

        /**
         * 券的优惠类型
         * 打折券
         */
        const val DISCOUNT_TYPE_DISCOUNT = 2

        /** 补贴券  */
        const val DISCOUNT_TYPE_SUBSIDY = 4

        /**
         * 券的优惠类型
         * 固定单价
         */
        const val DISCOUNT_TYPE_FIXED_PRICE = 5

        /* 保险券 */
        const val VOUCHER_TARGET_INSURANCE = 3

        /* 达到百分之多少类型 */
        const val CONDITION_PERCENT = 7
    }
}
