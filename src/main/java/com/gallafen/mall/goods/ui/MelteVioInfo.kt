package com.gallafen.mall.goods.ui

import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * 商品卡片信息
 */
class MelteVioInfo(
    val cardPosition: Int, val title: String, val goodsListBean: GoodsListBean
)
