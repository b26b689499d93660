/*
 * Delivers a command search result by passing the request token and a CommandSearchApply callback
 * to the view model's pagination controller, and returns the controller's Boolean result.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsListParams3

class CommandSearchApplyPage(
    private val model: GoodsListViewModel3,
    private val token: PendingGoodsPaginationGate.Token,
    private val pendingResult: PendingGoodsPaginationResult,
    private val tempParams: GoodsListParams3
) {
    fun invoke(): Boolean {
        return model.paginationRequestController.complete(
            token,
            onComplete = CommandSearchApply(pendingResult, model, tempParams)
        )
    }
}
