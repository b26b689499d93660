package com.gallafen.mall.goodslist3.main.view

import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean

/** The category quick filter: which category shows as selected, and a click on one. */
interface CategoryItemCallback {
    fun isItemSelected(item: GoodsCategoryBean?): Boolean
    fun onItemClick(item: GoodsCategoryBean?, position: Int)
}
