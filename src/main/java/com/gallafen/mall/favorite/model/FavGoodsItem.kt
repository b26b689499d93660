package com.gallafen.mall.favorite.model

import com.gallafen.mall.goods.api.bean.FavGoodsInfo
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean

/**
 * A row of the goods favourites list: the goods, its favourite record and its select state.
 */
data class FavGoodsItem(
    override val goodListBean: GoodsListBean,
    override val favGoodsInfo: FavGoodsInfo?,
    override var isSelected: Boolean,
    override var selectEnable: Boolean
) : IGoodsListBean
