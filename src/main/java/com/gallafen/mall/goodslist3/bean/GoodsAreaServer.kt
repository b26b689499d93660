package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * One area and its server ids; either may be null.
 */
@Keep
class GoodsAreaServer(
    var areaId:Long? = null,
    var serverIdList:MutableList<Long>? = null
)
