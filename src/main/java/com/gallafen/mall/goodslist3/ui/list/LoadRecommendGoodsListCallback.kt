/*
 * When invoked, merges a successful recommended page into the goods list LiveData and does nothing
 * for any other response. For page 1 it publishes the start index to the removal LiveData and
 * keeps only the items before that index, so earlier recommendations are replaced. Later pages
 * append to the current list. It reads the components from sourceResultList, so it must run after
 * that ref is filled.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlin.jvm.internal.Ref

/**
 * 推荐列表来源结果写入回调
 */
private class LoadRecommendGoodsListCallback(
    private val paginationData: ResponseResult<PaginationData<TypeEntry<*>>>,
    private val recommendPage: Int,
    private val model: GoodsListViewModel3,
    private val recommendStartIndex: Int,
    private val sourceResultList: Ref.ObjectRef<List<GoodsDeliverComponent>>
) : () -> Unit {
    override fun invoke() {
        if (paginationData is ResponseResult.Success) {
            // 如果是第一页，则需要先移除推荐数据，再添加最新推荐数据
            val currentOriginGoodsList = if (recommendPage == 1) {
                model._removeGoodsStartLiveData.value = recommendStartIndex
                // take copies only the leading items; for example, a start index of 20 on a
                // 35-item list leaves 20 items before the append.
                model._goodsListLiveData.value?.take(recommendStartIndex)?.toMutableList()
            } else {
                model._goodsListLiveData.value
            }
            // If the current list is null, nothing is appended and null is written back.
            currentOriginGoodsList?.addAll(sourceResultList.element)
            model._goodsListLiveData.value = currentOriginGoodsList
        }
    }
}
