package com.gallafen.mall.ui.dialog.evaluation

/**
 * Codes 1–6 are fixed values, not ordinals, so a new entry needs an unused code.
 */
enum class ESource(val code: Int) {
    ORDER_DETAIL(1), // 商品详情页
    TAOBAO_ORDER_DETAIL(2), // 商品详情页(淘宝)
    IM(3), // IM
    FULFILLMENT(4), // 交易单详情页
    REFUND_DETAIL(5), // 售后单详情
    TAOBAO_REFUND_DETAIL(6) // 售后单详情（淘宝）
}
