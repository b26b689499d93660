package com.gallafen.mall.goodslist3.menu.view

/** A click on one tab of the drop-down option menu; index is the tab's place in the options. */
interface OnTabClickListener {
    fun onTabClick(index: Int)
}
