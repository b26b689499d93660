package com.gallafen.mall.goodslist3.game.bean

import com.alibaba.fastjson.JSONObject

/**
 * 推荐模块：甄选、直播
 */
data class RecommendSelectionDTO(
    var compType: Int? = null,
    // davinci id
    var davinciId: String? = null,
    // 甄选数据
    var sections: List<SelectionItemDTO>? = null,
    // 排行榜数据
    var ranking: DeliverItem<RankingItem>? = null,
    // 当前直播
    var live: DeliverItem<LiveRoomInfoDTO>? = null,
    // 热门推荐
    var selection: SelectionDTO? = null,
    // dx组件数据
    var dxDataObject: JSONObject? = null
)
