/*
 * A data holder kept from code shrinking that pairs an optional icon with a title.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class SafetyAtmosphere (
    var icon :String? =null,
    var title :String? =null
)
