/*
 * Holds Zhima credit state; isCredit is required, while creditLevel and skipUrl may be null.
 */
package com.gallafen.mall.zhima.model

import androidx.annotation.Keep

@Keep
data class ZhimaCredit(
    var creditLevel: String?,
    var isCredit: Boolean,
    var skipUrl: String?
)
