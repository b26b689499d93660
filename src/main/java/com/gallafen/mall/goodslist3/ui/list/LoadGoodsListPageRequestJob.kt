/*
 * Runs one page load for the goods list from either the recommended or the regular source, then
 * applies the result on the main thread, tagged with the pagination token. Cancellation is
 * swallowed, so nothing is written; any other exception is logged and reported as a page failure
 * for that token.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog

/**
 * 列表分页加载任务体
 */
internal suspend fun GoodsListViewModel3.loadGoodsListPageRequestJob(
    requestRecommendGoods: Boolean,
    requestPage: Int,
    paramsSnapshot: GoodsListParams3,
    token: PendingGoodsPaginationGate.Token
) {
    try {
        val paginationData = if (requestRecommendGoods) {
            loadRecommendGoodsList(requestPage, paramsSnapshot, token)
        } else {
            loadGoodsList(requestPage, paramsSnapshot, token)
        }
        // The token is checked again after the suspending load and before any UI state is touched;
        // anything thrown here goes to the catch blocks below.
        ensureActivePagination(token)
        withContext(Dispatchers.Main) {
            applyPendingPageResult(token, paginationData, requestPage, requestRecommendGoods)
        }
    } catch (cancellationException: CancellationException) {
        // 任务被取消时不做处理
    } catch (e: Exception) {
        AppLog.log("GameIndexTag error, ${e.stackTraceToString()}")
        // The failure is applied on the main thread, like a successful result.
        withContext(Dispatchers.Main) {
            applyPendingPageFailure(token)
        }
    }
}
