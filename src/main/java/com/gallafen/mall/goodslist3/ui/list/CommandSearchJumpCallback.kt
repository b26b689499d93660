/*
 * Publishes a Jump outcome carrying the given jump info, and leaves the params, page counters and
 * pagination stream untouched.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsJumpInfo

class CommandSearchJumpCallback(
    private val model: GoodsListViewModel3,
    private val jumpInfo: GoodsJumpInfo
) : (() -> Unit) {
    override fun invoke() {
        model._commandOutcomeLiveData.value = JumpAction.Jump(jumpInfo)
    }
}
