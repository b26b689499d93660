/*
 * Maps a list of any element type to its size.
 */
package com.gallafen.mall.goodslist3.ui.list

import androidx.arch.core.util.Function

internal class GoodsListSizeMapper : Function<List<*>, Int> {

    override fun apply(list: List<*>): Int {
        return list.size
    }
}
