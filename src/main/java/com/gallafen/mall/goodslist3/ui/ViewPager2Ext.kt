package com.gallafen.mall.goodslist3.ui

import androidx.viewpager2.widget.ViewPager2

/** Moves the pager to [item]; called right after the adapter's count is set. */
fun ViewPager2.setCurrentItemCompat(item: Int, smoothScroll: Boolean) {
    setCurrentItem(item, smoothScroll)
}
