/*
 * Delivers a loaded page by giving the pagination controller the request token and a
 * LoadGoodsListPageApply built from the pending result, the requested page and the recommendation
 * flag, and returns the controller's Boolean result.
 */
package com.gallafen.mall.goodslist3.ui.list

class LoadGoodsListPagePage(
    private val model: GoodsListViewModel3,
    private val token: PendingGoodsPaginationGate.Token,
    private val pendingResult: PendingGoodsPaginationResult,
    private val requestPage: Int,
    private val requestRecommendGoods: Boolean
) {
    fun invoke(): Boolean {
        return model.paginationRequestController.complete(
            token,
            onComplete = LoadGoodsListPageApply(
                pendingResult = pendingResult,
                model = model,
                requestPage = requestPage,
                requestRecommendGoods = requestRecommendGoods
            )
        )
    }
}
