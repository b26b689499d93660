/*
 * Routes a command search failure through the pagination controller with its token, and returns
 * the controller's Boolean result.
 */
package com.gallafen.mall.goodslist3.ui.list

class CommandSearchFailurePage(
    private val model: GoodsListViewModel3,
    private val token: PendingGoodsPaginationGate.Token
) {
    fun invoke(): Boolean {
        return model.paginationRequestController.complete(
            token,
            onComplete = CommandSearchFailure(model)
        )
    }
}
