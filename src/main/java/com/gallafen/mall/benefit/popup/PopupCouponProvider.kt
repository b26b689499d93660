/*
 * Builds mock data for the home-page popup's coupon receipt, driven entirely by
 * config.deliverCode. buildReceiveResult uses that code to choose the coupon count, expiry time,
 * styling and receipt mode. It fills the list by calling createCouponItem for each index from 0 up
 * to the count, and createCouponItem uses createDiscountRule for each rule detail. isDeliverFailed
 * and isDeliverBlocked read the same config separately. Nothing is cached, so every call builds
 * new objects from the current clock.
 */
package com.gallafen.mall.benefit.popup

import com.gallafen.operation.api.HomePopupConfig

/**
 * 首页弹窗 mock 优惠券数据。
 *
 * 由 `HomePopupConfig.deliverCode` 控制：
 * - `mock:expired`：2 张券，有效期已过。
 * - `mock:expiring`：约 15 秒后到期。
 * - 含 `coupons:N`：生成 N 张券（限制在 1..8），默认 1 张。
 * - `mock:receivedPic`：回执改为图片模式。
 * - `mock:fail`：模拟下发失败。
 */
object PopupCouponProvider {

    /**
     * Picks one of eight fixed templates by index % 8, so index 9 would give the same template as
     * index 1. The count is capped at 8, so one result never repeats a template. Fields that a
     * branch does not set keep CouponItem's own defaults.
     */
    private fun createCouponItem(index: Int): CouponItem {
        return CouponItem().apply {
            when (index % 8) {
                0 -> {
                    // 满减券 - 立减, 满200减99
                    prefeEntityType = 1
                    discountRuleType = 1
                    discountRuleCondition = 1
                    minCanUseAmount = "200.00"
                    discountRuleDetail = createDiscountRule(amount = "99.00")
                    discountCodeName = "满减券满减券满减券满减券"
                }

                1 -> {
                    // 折扣券 - 最多减50
                    prefeEntityType = 1
                    discountRuleType = 2
                    discountRuleCondition = 3
                    minCanUseAmount = "200.00"
                    discountRuleDetail =
                        createDiscountRule(discount = "1", maxDiscount = "50.00")
                    discountCodeName = "折扣券折扣券折扣券折扣券"
                }

                2 -> {
                    // 卖号补贴 - 立减金额
                    prefeEntityType = 4
                    discountRuleType = 4
                    minCanUseAmount = "200.00"
                    discountRuleDetail = createDiscountRule(amount = "99.00")
                    discountCodeName = "卖号补贴卖号补贴卖号补贴"
                }

                // Uses the same entity and rule type as the previous template, but its rule
                // carries a ratio instead of a fixed amount.
                3 -> {
                    prefeEntityType = 4
                    discountRuleType = 4
                    discountRuleCondition = 7
                    minCanUseAmount = "200.00"
                    discountRuleDetail =
                        createDiscountRule(ratio = "2", maxDiscount = "50.00")
                    discountCodeName = "卖号补贴卖号补贴卖号补贴"
                }

                4 -> {
                    // 现金红包 - 立减
                    prefeEntityType = 5
                    discountRuleType = 1
                    discountRuleDetail = createDiscountRule(amount = "99.00")
                    discountCodeName = "现金红包"
                }

                // Sets no rule type, minimum amount or rule detail, only a short note and a name.
                5 -> {
                    // 实物福利
                    prefeEntityType = 999
                    showShortNote = "福利"
                    discountCodeName = "iPhone17 pro 橙色 256g"
                }

                6 -> {
                    // 固定价购券 - 固定价, 12元购
                    prefeEntityType = 1
                    discountRuleType = 5
                    discountRuleCondition = 8
                    minCanUseAmount = "200.00"
                    discountRuleDetail =
                        createDiscountRule(fixedPrice = "12", maxLimitPrice = "500.00")
                    discountCodeName = "固定价购券固定价购券"
                }

                else -> {
                    // 保险抵扣券 (带兑换码)
                    prefeEntityType = 1
                    discountRuleType = 1
                    voucherTarget = 3
                    minCanUseAmount = "100.00"
                    discountRuleDetail = createDiscountRule(amount = "9.90")
                    redeemCodeName = "保险抵扣券(redeem)"
                    discountCodeName = "保险抵扣券(discount)"
                }
            }
            // Set after the when, so every template gets the same description.
            discountCodeDesc = "距到期仅剩2小时"
        }
    }


    /**
     * Every parameter defaults to null and all six are assigned. A field the caller does not name
     * is therefore set to null rather than left at DiscountRuleDetail's default.
     */
    private fun createDiscountRule(
        ratio: String? = null,
        discount: String? = null,
        fixedPrice: String? = null,
        amount: String? = null,
        maxDiscount: String? = null,
        maxLimitPrice: String? = null
    ): DiscountRuleDetail {
        return DiscountRuleDetail().apply {
            this.ratio = ratio
            this.discount = discount
            this.fixedPrice = fixedPrice
            this.amount = amount
            this.maxDiscount = maxDiscount
            this.maxLimitPrice = maxLimitPrice
        }
    }

    /**
     * The mode checks are exact string matches, so modes do not combine. "mock:expiring" and
     * "mock:receivedPic" contain no "coupons:", so they always yield one coupon.
     */
    fun buildReceiveResult(config: HomePopupConfig): CouponReceiveResult {
        val deliverCode = config.deliverCode.orEmpty()
        val isExpiredMode = deliverCode == "mock:expired"

        // 领取结果弹窗：根据下发结果展示 N 张优惠券，默认 1 张
        val couponCount = if (isExpiredMode) {
            2
        } else {
            // Takes everything after the first "coupons:" and needs it to be a whole integer.
            // "coupons:12" gives 12, coerced to 8; "coupons:0" becomes 1; "coupons:3;x" fails to
            // parse and falls back to 1; a code without the marker yields the default "1".
            deliverCode.substringAfter("coupons:", "1")
                .toIntOrNull()?.coerceIn(1, 8) ?: 1
        }
        val couponList = (0 until couponCount).map { createCouponItem(it) }

        return CouponReceiveResult().apply {
            issueResult = IssueResult().apply {
                receiptType = 2
                successStatus = 0
                errorCodeList = emptyList()
                this.couponList = couponList
            }
            // More than two coupons gives a linked button. Expired mode has exactly two, so it
            // always gets the plain text and a null link.
            buttonText = if (couponCount > 2) "去使用(下发)" else "我知道了(下发)"
            buttonLink = if (couponCount > 2) "https://www.mall.example  " else null
            expireTimePrefix = "有效期仅剩"
            expireText = "优惠券已过期"
            // 已过期 mock：给过去的时间；mock:expiring：约 15 秒后到期
            // 其他 mock：默认给将来时间（9 天 9 小时 9 分 9 秒后）
            expireTime = when {
                isExpiredMode -> System.currentTimeMillis() - 1000L
                deliverCode == "mock:expiring" -> System.currentTimeMillis() + 15000L
                else -> System.currentTimeMillis() + 810549000L
            }
            // In expired mode the images and colours are not assigned and keep the result's
            // defaults.
            if (!isExpiredMode) {
                topImgUrl = "https://img.mall.example/popup/top.png"
                bottomImgUrl = "https://img.mall.example/popup/bottom.png"
                couponListBgColor = "#F75023"
                buttonTextColor = "#FF4400"
            }
            // mock:receivedPic：回执改为图片模式
            if (deliverCode == "mock:receivedPic") {
                // Replaces the IssueResult built above, so its coupon list and error list are not
                // copied into the picture-mode receipt.
                issueResult = IssueResult().apply {
                    this.receiptType = 1
                    receiptPicUrl = "https://img.mall.example/popup/receipt.png"
                    receiptPicTargetLink = "https://www.mall.example  "
                    successStatus = 0
                }
            }
        }
    }

    /**
     * 是否需要模拟下发失败（`mock:fail`）。
     */
    fun isDeliverFailed(config: HomePopupConfig): Boolean {
        val code = config.deliverCode.orEmpty()
        // Exact match only. A null deliverCode becomes empty and never counts as failed.
        return code == "mock:fail"
    }

    /**
     * 是否模拟阻止下发，当前恒为 false。
     */
    fun isDeliverBlocked(config: HomePopupConfig): Boolean {
        // The config is not read.
        return false
    }
}
