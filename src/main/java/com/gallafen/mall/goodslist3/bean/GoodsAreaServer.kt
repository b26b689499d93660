package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * One area and its server ids; either may be null.
 */
@Keep
class GoodsAreaServer(
    var areaId:Long? = null,
    var serverIdList:MutableList<Long>? = null
) {
    var areaName: String? = null
    // ServerSearchType: 1 picks servers by id, 2 a "start,end" range of server numbers
    var serverSearchType: Int = ServerSearchType.SELECT
    var serverNumberRange: String? = null
}
