/*
 * Declares the callback run after a swipe; it fires only for items whose view type matches
 * itemType.
 */
package com.gallafen.mall.recyclerview.swiped

import androidx.recyclerview.widget.RecyclerView

/**
 * T 的类型是从外部传进来的，内部不会检测。
 * itemType 是关联的类型，类型不一致时不会回调。
 */
interface OnSwipeListener <T> {
    fun itemType(): Int
    fun onItemSwiped(holder: RecyclerView.ViewHolder, itemPosition: Int, data: T)
}
