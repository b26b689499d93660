/*
 * Links a client id to its list of GoodsAreaServer entries.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
class GoodsClientAreaServer(
    var clientId:Long? = null,
    var multiAreaList: MutableList<GoodsAreaServer>? = null
)
