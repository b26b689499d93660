/*
 * Turns one recommend response into list entries and appends them to the list held by
 * _goodsListLiveData. Every component receives the response's track, and goods cards also get the
 * current list state as a stat arg. On recommend page 1 the held list is first cut back to
 * mRecItemIndexStart, which drops any earlier recommend items, and that index is posted to
 * _removeGoodsStartLiveData.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.common.bean.Track
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.pagination.PaginationPage
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import logging.Logger2

internal class GoodsListViewModel3LoadRecommendGoodsListPaginationData(
    private val recommendPage: Int,
    private val model: GoodsListViewModel3,
    private val page: Int
) {
    operator fun invoke(result: GoodsSearchDeliverResult?): PaginationPage<TypeEntry<*>> {
        Logger2.debug("GameIndexTag: loadRecommendGoodsList result:index:$recommendPage, ${result?.deliverComps?.size}, hasNextPage:${result?.hasNextPage}")
        var track: Track? = null
        //recommend数据转换
        val dComps: List<GoodsDeliverComponent> = when {
            result != null && (result!!.deliverComps != null) -> {
                result!!.deliverComps!!.forEach { component ->
                    component.track = result!!.track
                    if (component.isGoods) {
                        component.goodListBean.apply {
                            putStatArg("state", model.currentListState)
                            this.track = result!!.track
                        }
                    }
                }
                result!!.deliverComps!!
            }
            else -> listOf()
        }
        //处理推荐的翻页
        var history2  = (model._goodsListLiveData.value as? MutableList<GoodsDeliverComponent>)
        if (recommendPage == 1) {
            // Example: with a start index of 12 and 30 held items, the first 12 are kept in a new
            // list.
            history2 = history2?.take(model.mRecItemIndexStart)?.toMutableList()
            model._removeGoodsStartLiveData.postValue(model.mRecItemIndexStart)
        }
        // On later recommend pages this appends to the very list object the LiveData holds before
        // posting it again.
        history2?.addAll(dComps)
        model._goodsListLiveData.postValue(history2)

        track = result?.track

        return PaginationPage(
            track, page,
            result?.hasNextPage ?: false,
            dComps.mapNotNull {
                it.toTypeEntry()
            }
        )
    }
}
