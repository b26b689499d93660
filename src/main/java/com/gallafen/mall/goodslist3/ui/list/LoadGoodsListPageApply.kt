/*
 * Applies a loaded goods page: only a successful response runs the pending apply step and advances
 * the page counters, but the response is published in every case.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

class LoadGoodsListPageApply(
    private val pendingResult: PendingGoodsPaginationResult,
    private val model: GoodsListViewModel3,
    private val requestPage: Int,
    private val requestRecommendGoods: Boolean
) : (() -> Unit) {
    override fun invoke() {
        val response = pendingResult.response
        if (response is ResponseResult.Success) {
            pendingResult.applyOnMain.invoke()
            model.currentPage = requestPage
            // Recommendation loads advance currentPage but not goodsPage.
            if (!requestRecommendGoods) {
                model.goodsPage = requestPage
            }
        }
        model._goodsPaginationLive.value = response
    }
}
