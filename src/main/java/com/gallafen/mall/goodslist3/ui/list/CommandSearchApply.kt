/*
 * Completes a command search: on success it installs the new params, clears the exposure set, runs
 * the pending apply step and resets both page counters to 1, then publishes the response with an
 * Empty outcome.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

class CommandSearchApply(
    private val pendingResult: PendingGoodsPaginationResult,
    private val model: GoodsListViewModel3,
    private val tempParams: GoodsListParams3
) : (() -> Unit) {
    override fun invoke() {
        val response = pendingResult.response
        if (response is ResponseResult.Success) {
            model._params.value = tempParams
            model.mHasExposureSet.clear()
            pendingResult.applyOnMain.invoke()
            model.currentPage = 1
            model.goodsPage = 1
            model._goodsPaginationLive.value = response
            model._commandOutcomeLiveData.value = JumpAction.Empty
        } else {
            // A response that is not a success leaves the params and page counters untouched and
            // reports Noop.
            model._goodsPaginationLive.value = response
            model._commandOutcomeLiveData.value = JumpAction.Noop
        }
    }
}
