/*
 * Carries price-trend push settings as three integers, each defaulting to zero when unset.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsPriceTrendPushConfig(
    // 推送状态
    var pushStatus: Int = 0,
    // 免打扰-间隔天数
    var gapDays: Int = 0,
    // 免打扰-时间段
    var timePeriod: Int = 0
)
