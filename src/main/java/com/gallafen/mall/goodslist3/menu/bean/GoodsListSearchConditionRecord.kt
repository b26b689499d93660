package com.gallafen.mall.goodslist3.menu.bean

/**
 * 商品收藏 搜索条件记录
 */
data class GoodsListSearchConditionRecord (
        var id: Long? = null,
        //是否已收藏
        var isSubscribe:Boolean = false,
        var conditionId: String? = null,
        var gameId: Long? = null,
        var fcid: Long? = null,
        var platformId: Int? = null,
        //用户的搜索条件参数
        var searchCondition: String? = null,
        //收藏搜索条件
        var travelContent: String? = null,
        //原始的搜索条件
        var displayTravelContent:String? = null,
        // 跳转到商品列表的链接
        var searchConditionUrl:String? = null
)
