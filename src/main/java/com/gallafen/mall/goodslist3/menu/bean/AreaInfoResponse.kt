/*
 * Groups a client id with an optional noAreaInfo entry and separate area and server lists.
 */
package com.gallafen.mall.goodslist3.menu.bean

class AreaInfoResponse(
    var clientId: Long,
    var noAreaInfo: GoodsServerBean?,
    var areaList: List<GoodsServerBean>,
    var serverList: List<GoodsServerBean>
)
