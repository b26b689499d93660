/*
 * Turns a recommended-search response into one PaginationData page. It checks the token first,
 * then stamps the response track on every component, and on goods also adds the list-state stat
 * arg and sets the track. It stores the components in the shared ref and builds the card entries
 * from them. A null result gives an empty page with a null track and no next page.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import kotlin.jvm.internal.Ref
import logging.AppLog

/**
 * 推荐列表搜索结果映射
 */
private class LoadRecommendGoodsListPaginationMapper(
    private val model: GoodsListViewModel3,
    private val token: PendingGoodsPaginationGate.Token,
    private val recommendPage: Int,
    private val sourceResultList: Ref.ObjectRef<List<GoodsDeliverComponent>>,
    private val page: Int,
    private val listStateSnapshot: Int
) : (GoodsSearchDeliverResult?) -> PaginationData<TypeEntry<*>> {
    override fun invoke(result: GoodsSearchDeliverResult?): PaginationData<TypeEntry<*>> {
        // This runs before the ref or any component is changed.
        model.ensureActivePagination(token)
        AppLog.log("GameIndexTag: loadRecommendGoodsList result:index:$recommendPage, ${result?.deliverComps?.size}, hasNextPage:${result?.hasNextPage}")
        val deliverComps = result?.deliverComps
        // The ref is written here so that code holding the same ref can read the components after
        // mapping.
        sourceResultList.element = if (result != null && deliverComps != null) {
            deliverComps.forEach { component ->
                component.track = result.track
                if (component.isGoods) {
                    val goodListBean = component.goodListBean
                    // listStateSnapshot was fixed when this mapper was built, so the stat reflects
                    // the list state at request time.
                    goodListBean.putStatArg(
                        "state", listStateSnapshot
                    )
                    goodListBean.track = result.track
                }
            }
            deliverComps
        } else {
            emptyList()
        }
        // page comes from the constructor; recommendPage is used here only in the log line.
        return PaginationData(
            track = result?.track,
            page = page,
            hasNextPage = result?.hasNextPage ?: false,
            cardList = sourceResultList.element.mapNotNull { it.toTypeEntry() }
        )
    }
}
