package com.gallafen.mall.goodslist3.game.bean

/**
 * 热门推荐: a titled block of selection items; type "SIX" shows six in a grid and "THREE" one row
 * of three, with a "more" link when showMore is set.
 */
data class SelectionDTO(
    var type: String? = null,
    var mainTitle: String? = null,
    var showMore: Boolean? = null,
    var moreJumpUrl: String? = null,
    var itemList: List<SelectionItemDTO>? = null
)
