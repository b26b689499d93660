/*
 * Converts a CouponItem into the JymCouponCard.Data that a coupon card displays. toCouponCard
 * first checks for the prize type 999, which gets a simple prize card. Every other item gets a
 * coupon card built from three helpers: the amount parts, the threshold line and the max-discount
 * line, each read from the item and its discountRuleDetail. Name, value and expiry text take the
 * redeem-code field and fall back to the discount-code field when the first is null or empty. The
 * object holds no state.
 */
package com.gallafen.mall.benefit.popup

import com.gallafen.mall.uicomponents.coupon.JymCouponCard

object CouponCardMapper {

    fun toCouponCard(item: CouponItem): JymCouponCard.Data {
        val ruleDetail = item.discountRuleDetail
        // Prize items skip amount and threshold entirely, and a blank showShortNote falls back to
        // the fixed "福利" text.
        if (item.prefeEntityType == 999) {
            return JymCouponCard.Data(
                prizeText = item.showShortNote?.takeIf { it.isNotBlank() } ?: "福利",
                title = resolveCodeName(item),
                expireDesc = resolveExpireTips(item),
                bgStyle = JymCouponCard.BgStyle.PRIZE,
            )
        }

        val amountText = buildAmountParts(item, ruleDetail)
        return JymCouponCard.Data(
            tag = if (item.prefeEntityType == 4) "多赚" else null,
            amount = amountText.amount,
            discountValue = amountText.discountValue,
            unit = amountText.unit,
            subDesc = buildThresholdText(item, ruleDetail),
            extraDesc = buildMaxDiscountText(item, ruleDetail),
            title = resolveCodeName(item),
            expireDesc = resolveExpireTips(item),
            bgStyle = JymCouponCard.BgStyle.COUPON,
        )
    }

    /**
     * Tries expireTips, then redeemCodeDesc, then discountCodeDesc, skipping empty strings, though
     * the last one is returned even if empty or null.
     */
    private fun resolveExpireTips(item: CouponItem): String? {
        return item.expireTips?.takeIf { it.isNotEmpty() }
            ?: item.redeemCodeDesc?.takeIf { it.isNotEmpty() }
            ?: item.discountCodeDesc
    }

    private fun resolveCodeName(item: CouponItem): String? {
        return item.redeemCodeName?.takeIf { it.isNotEmpty() } ?: item.discountCodeName
    }

    private fun resolveCodeValue(item: CouponItem): String? {
        return item.redeemCodeValue?.takeIf { it.isNotEmpty() } ?: item.discountCodeValue
    }

    /**
     * Trailing zeros are stripped only when a decimal point is present, so "10" stays "10" while
     * "8.50" gives "8.5", "20.00" gives "20" and ".0" collapses to "" and then "0".
     */
    private fun formatDiscountValue(raw: String?): String {
        val normalized = raw?.trim().orEmpty()
        if (normalized.isEmpty()) return ""
        if (!normalized.contains('.')) return normalized
        return normalized
            .trimEnd('0')
            .trimEnd('.')
            .ifEmpty { "0" }
    }

    /**
     * True when the trimmed text parses as a double other than 0.0, and false for unparseable or
     * null-parsing text.
     */
    private fun isPositiveNumber(value: String): Boolean =
        value.trim().toDoubleOrNull()?.let { it != 0.0 } ?: false

    private fun buildMaxDiscountText(
        item: CouponItem,
        detail: DiscountRuleDetail?,
    ): String? {
        val maxDiscount = formatDiscountValue(detail?.maxDiscount)
        if (maxDiscount.isEmpty()) return null
        // A max-discount line exists only for rule types 2 and 4, and only when maxDiscount is
        // non-empty after formatting.
        return when (item.discountRuleType) {
            2 -> "最高减${maxDiscount}元"
            4 -> "最高补贴${maxDiscount}元"
            else -> null
        }
    }

    private fun buildThresholdText(
        item: CouponItem,
        detail: DiscountRuleDetail?,
    ): String? {
        val isNonSaleVoucher = item.voucherTarget == 3
        val isFixedRule = item.discountRuleType == 5
        // A zero or unparseable maxLimitPrice falls back to minCanUseAmount, for example
        // maxLimitPrice "0" with minCanUseAmount "50" gives maxLimit "50".
        val maxLimitPrice = detail?.maxLimitPrice
            ?.takeIf(::isPositiveNumber)
            ?: item.minCanUseAmount
        val maxLimit = formatDiscountValue(maxLimitPrice)
        val minCanUse = formatDiscountValue(item.minCanUseAmount)

        // Fixed-price rules (type 5) need maxLimit and all other rules need minCanUse, otherwise
        // no threshold is shown.
        if ((!isFixedRule && minCanUse.isEmpty()) || (isFixedRule && maxLimit.isEmpty())) {
            return null
        }
        // Branch order matters: voucherTarget 3 wins over prefeEntityType 4. For example,
        // voucherTarget 3 with rule type 5 and limit "100.00" gives "保险100元以下".
        return when {
            isNonSaleVoucher && isFixedRule ->
                maxLimit.takeIf { it.isNotEmpty() }?.let { "保险${it}元以下" }
            isNonSaleVoucher ->
                minCanUse.takeIf { it.isNotEmpty() }?.let { "保险满${it}元" }
            item.prefeEntityType == 4 ->
                minCanUse.takeIf { it.isNotEmpty() }?.let { "售价满${it}元" }
            isFixedRule ->
                maxLimit.takeIf { it.isNotEmpty() }?.let { "￥${it}以下可用" }
            else ->
                minCanUse.takeIf { it.isNotEmpty() }?.let { "满￥${it}可用" }
        }
    }

    /**
     * Checks in order ratio (condition 7), discount (rule type 2) and fixed price (rule type 5). A
     * blank field falls through to the next check. For example, rule type 2 with discount "8.50"
     * returns "8.5" with unit 折.
     */
    private fun buildAmountParts(
        item: CouponItem,
        detail: DiscountRuleDetail?,
    ): CouponAmountParts {
        // 按比例折扣，单位 %
        if (item.discountRuleCondition == 7) {
            detail?.ratio?.takeIf { it.isNotBlank() }?.let {
                return CouponAmountParts(discountValue = formatDiscountValue(it), unit = "%")
            }
        }

        // 折扣，单位 折
        if (item.discountRuleType == 2) {
            detail?.discount?.takeIf { it.isNotBlank() }?.let {
                return CouponAmountParts(discountValue = formatDiscountValue(it), unit = "折")
            }
        }

        // 固定价格，单位 元购
        if (item.discountRuleType == 5) {
            detail?.fixedPrice?.takeIf { it.isNotBlank() }?.let {
                return CouponAmountParts(discountValue = formatDiscountValue(it), unit = "元购")
            }
        }

        // 其余直接用 amount，为空时取券码面值
        val amount = detail?.amount?.takeIf { it.isNotBlank() }
            ?: resolveCodeValue(item)
        // This fallback amount is passed on unformatted, so any trailing zeros are kept.
        return CouponAmountParts(amount = amount)
    }

    /**
     * buildAmountParts fills either amount alone or discountValue together with unit, never both.
     */
    class CouponAmountParts(
        val amount: String? = null,
        val discountValue: String? = null,
        val unit: String? = null,
    )
}
