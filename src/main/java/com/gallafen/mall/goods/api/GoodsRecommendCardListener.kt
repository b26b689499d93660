package com.gallafen.mall.goods.api

import com.gallafen.mall.goods.api.bean.GoodsRecommendCardData
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/**
 * 商品、发布推荐卡事件监听
 */
interface GoodsRecommendCardListener {

    /**
     * 推荐卡商品item曝光
     * @param data  为推荐卡中的商品bean，title为CardTitle
     */
    fun recGoodsExposure(data: IGoodsListBean, title: String, cardPosition: Int, itemPosition: Int)

    /**
     * 推荐卡商品Item点击事件
     * @param data  为推荐卡中的商品bean，title为CardTitle
     */
    fun recGoodsClick(data: IGoodsListBean, title: String, cardPosition: Int, itemPosition: Int)

    /**
     * 推荐卡点击了除商品以外的位置
     * @param data  为推荐卡片bean
     */
    fun otherItemClick(data: GoodsRecommendCardData, cardPosition: Int)

    /**
     * 推荐卡整体曝光
     * @param data  为推荐卡片bean
     */
    fun onExposure(data: GoodsRecommendCardData, cardPosition: Int)
}
