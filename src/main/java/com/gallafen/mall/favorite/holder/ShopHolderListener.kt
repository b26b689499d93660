package com.gallafen.mall.favorite.holder

import com.gallafen.mall.favorite.model.ShopListBean

/**
 * The favourite shop row's callbacks: a tap on the row, and the row's delayed exposure
 * (onItemLongClick, which the list logs with its duplicate check).
 */
interface ShopHolderListener {
    fun onItemClick(item: ShopListBean?, position: Int)
    fun onItemLongClick(item: ShopListBean?, position: Int)
}
