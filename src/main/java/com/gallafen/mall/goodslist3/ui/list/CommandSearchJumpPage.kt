/*
 * Hands the request token and a CommandSearchJumpCallback for the jump info to the pagination
 * controller, and returns the controller's Boolean result.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsJumpInfo

class CommandSearchJumpPage(
    private val model: GoodsListViewModel3,
    private val token: PendingGoodsPaginationGate.Token,
    private val jumpInfo: GoodsJumpInfo
) {
    fun invoke(): Boolean {
        return model.paginationRequestController.complete(
            token,
            onComplete = CommandSearchJumpCallback(model, jumpInfo)
        )
    }
}
