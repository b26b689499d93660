/*
 * Builds the request parameters for one page of browsing-mode goods and calls
 * getBrowsingModeGoodsPagingInfo on a service made by MtopServiceFactory. It turns the response
 * into a single Result inside a cold flow. A successful response that carries a result becomes a
 * PaginationData holding that page's goods. A missing result or an unsuccessful response becomes a
 * Failure. The request runs only when the flow is collected, on the collector's dispatcher.
 */
package com.gallafen.mall.goodslist3.browsermode.goodslist

import com.alibaba.fastjson.JSON
import com.gallafen.common.bean.Track
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.api.BrowsingModeApi
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.pagination.PaginationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import request.RequestParams2
import response.ApiResponse
import app.pullup.Result2 as Result

class GoodsPagingRepository {
    fun getGoodsPagingList(
        page: Int,
        pageSize: Int = 10,
        gameId: String,
        selectId: String,
        scene: String,
    ): Flow<Result<PaginationData<GoodsListBean>>> = flow {
        // gameId is not sent on its own but wrapped in a JSON object string, so gameId "7" goes
        // out as {"gameId":"7"}.
        val requestParams = RequestParams2.builder()
            .put("page", page)
            .put("pageSize", pageSize)
            // gameCondition
            .putString("gameCondition", JSON.toJSONString(mapOf("gameId" to gameId)))
            .putString("selectId", selectId)
            .putString("scene", scene)
            .build()
        // An exception thrown by this call is not caught inside the flow and reaches the
        // collector.
        val response: ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> =
            MtopServiceFactory.instance.createService(BrowsingModeApi::class.java)
                .getBrowsingModeGoodsPagingInfo(requestParams)
        if (response.isSuccess) {
            val result = response.data?.result
            // A success without data is reported as an empty-data failure rather than as an empty
            // page.
            if (result == null) {
                emit(Result.Failure(DataException.createEmpty()))
                return@flow
            }
            val track: Track? = result.track
            val hasNextPage: Boolean = result.hasNextPage
            val dataComp: List<GoodsDeliverComponent>? = result.deliverComps
            // The list is empty when deliverComps is absent, and components without a goodListBean
            // are skipped.
            val list: List<GoodsListBean> = dataComp?.mapNotNull { it.goodListBean } ?: emptyList()
            // The page number is the requested one, not one read from the server; for example,
            // page 3 with hasNextPage false marks the last page.
            emit(Result.Success(PaginationData(track, page, hasNextPage, list)))
            return@flow
        } else {
            emit(Result.Failure(DataException(response.errorCode, response.errorMessage)))
            return@flow
        }

    }

}
