package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

/**
 * One entry of the home security center card: an icon and title, a number with its unit, a right
 * text, and the texts that take turns on the left.
 */
@Keep
data class SecurityItem(
    var key: String? = null,
    var icon: String? = null,
    var title: String? = null,
    var number: String? = null,
    var unit: String? = null,
    var rightText: String? = null,
    var leftTextList: List<String>? = null,
    var jumpUrl: String? = null
)
