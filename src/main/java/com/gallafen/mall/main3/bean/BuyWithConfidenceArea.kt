/*
 * Groups a nullable header title, header icon URL and BuyWithConfidence list, each defaulting to
 * null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class BuyWithConfidenceArea(
    var headerTitle: String? = null,
    var headerIconUrl: String? = null,
    var list: List<BuyWithConfidence>? = null
)
