package com.gallafen.mall.goodslist3.ui.list

import androidx.arch.core.util.Function
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent

/**
 * Maps a component list to the positions of the components of type "8".
 */
internal class GoodsDeliverIndexMapper : Function<List<GoodsDeliverComponent>, List<Int>> {

    /**
     * Indices refer to the input list. For example, types [1, 8, 3, 8] give [1, 3], and an empty
     * list gives an empty list.
     */
    override fun apply(list: List<GoodsDeliverComponent>): List<Int> {
        return list
            .withIndex()
            .filter { it.value.type == "8" }
            .map { it.index }
    }
}
