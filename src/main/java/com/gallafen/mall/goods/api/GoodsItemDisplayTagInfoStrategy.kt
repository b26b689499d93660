/*
 * A single-method contract that fills a FlowLayout with one goods bean's tags.
 */
package com.gallafen.mall.goods.api

import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout

interface GoodsItemDisplayTagInfoStrategy {
    fun refreshTagItem(tagItemContainer: FlowLayout, goodsBean: IGoodsListBean, tagTextSize: Float)
}
