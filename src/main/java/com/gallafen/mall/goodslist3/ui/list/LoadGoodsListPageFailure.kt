/*
 * Publishes a fixed error response to the pagination stream, without touching the page counters or
 * the command outcome.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

class LoadGoodsListPageFailure(
    private val model: GoodsListViewModel3
) : (() -> Unit) {
    override fun invoke() {
        model._goodsPaginationLive.value = ResponseResult.Error("加载失败，请重试", "0")
    }
}
