/*
 * A selectable list item that exposes its goods bean; favourite info is null unless an
 * implementation overrides it.
 */
package com.gallafen.mall.goods.api.bean

import com.gallafen.mall.recyclerview.select.SelectItem

interface IGoodsListBean: SelectItem {
    val goodListBean : GoodsListBean
    val favGoodsInfo: FavGoodsInfo?
        get() = null
}
