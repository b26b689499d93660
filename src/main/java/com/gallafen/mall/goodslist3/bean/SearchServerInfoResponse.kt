/*
 * Holds a mutable list of GoodsServerBean plus a mutable isFromSearch flag.
 */
package com.gallafen.mall.goodslist3.bean

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean

class SearchServerInfoResponse(
    var isFromSearch: Boolean,
    var serverList: List<GoodsServerBean>
)
