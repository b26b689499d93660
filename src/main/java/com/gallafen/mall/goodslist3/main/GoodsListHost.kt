package com.gallafen.mall.goodslist3.main

import com.gallafen.common.stat.BizLogBuilder

/**
 * A goods-list page that builds the stat events of its blocks: the goods list, the game zone
 * recommendation page and the game index that hosts them. [block] names the clicked or shown
 * block and [position] its place; the page adds its own game and filter args.
 */
interface GoodsListHost {
    fun generateGoodsStatBuilder(isShow: Boolean, block: String? = null, position: String? = null): BizLogBuilder?
}

/** The game index and the selection page reach their current child page under this name. */
typealias ItemEventListener = GoodsListHost
