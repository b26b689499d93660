package com.gallafen.mall.goods.api

import android.view.View
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/**
 * 商品配置策略
 */
interface GoodsItemShowStrategy {
    /**
     * 价格文案配置
     */
    fun priceCut(itemView: View, goodsBean: IGoodsListBean)

    /**
     * 商品状态配置
     * 如抢购、降价快报
     */
    fun goodsStatus(itemView: View, goodsBean: IGoodsListBean)

    /**
     * 商品属性标签配置
     */
    fun refreshTagItem(itemView: View, goodsBean: IGoodsListBean, tagTextSize: Float = 10f, withTitleTag:Boolean = false)

    /**
     * "找相似"配置
     */
    fun initFindSimilarity(itemView: View, goodsBean: IGoodsListBean)
}
