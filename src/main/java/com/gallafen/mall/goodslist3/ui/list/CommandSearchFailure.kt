/*
 * Reports a failed command search by setting a Noop outcome and publishing a fixed error response
 * to the pagination stream.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

class CommandSearchFailure(
    private val model: GoodsListViewModel3
) : (() -> Unit) {
    override fun invoke() {
        model._commandOutcomeLiveData.value = JumpAction.Noop
        model._goodsPaginationLive.value = ResponseResult.Error("加载失败，请重试", "0")
    }
}
