package com.gallafen.mall.goods.api.bean

/**
 * 游戏角色商品
 */
data class GoodsListBeanCharacter @JvmOverloads constructor(
        /**
         * 商品收藏人数
         */
        var goodsFavoriteCount: Int? = null,

        /**
         * 商品ID
         */
        var goodsId: Long? = null,

        /**
         * 英雄列表
         */
        var heroList: List<Hero>? = null,
        /**
         * 标签列表
         */
        var tagList: List<GoodsListBean.GoodsTag>? = null,

        /**
         * 安卓/IOS
         */
        var os: String? = null,

        /**
         * 商品价格
         */
        var price: String? = null,

        /**
         * 查询的 title
         */
        var realTitle: String? = null,

        /**
         * 赛季区名称
         */
        var seasonServerName: String? = null,

        /**
         * 卖点列表
         */
        var sellPointsList: List<SellPoints>? = null,
        
        /**
         * 卖家是否在线
         */
        var sellerOnlineState: Boolean? = null,

        /**
         * 服务器名称
         */
        var serverName: String? = null

)
