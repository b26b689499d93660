/*
 * Groups Partner entries under an optional title as a list of Partner lists, both nullable.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class PartnersInfo(
    var title: String? = null,
    var partnerInfo: List<List<Partner>>? = null,
)
