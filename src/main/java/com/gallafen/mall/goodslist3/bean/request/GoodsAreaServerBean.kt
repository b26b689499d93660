/*
 * Mutable holder for one filter's server-related selection, with every constructor argument copied
 * into a var property and defaults applied when omitted.
 */
package com.gallafen.mall.goodslist3.bean.request

import androidx.annotation.Keep

/**
 * 筛选器大服数据
 */
@Keep
class GoodsAreaServerBean(
    areaId: String = "",
    serverIdList: List<String>? = null,
    serverSearchType: Int = 1,
    serverNumberRange: String? = null,
) {
    var areaId = areaId

    var serverIdList = serverIdList

    var serverSearchType = serverSearchType

    var serverNumberRange = serverNumberRange
}
