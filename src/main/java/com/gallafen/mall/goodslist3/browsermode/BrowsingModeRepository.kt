/*
 * Builds cold flows that each make one browsing-mode API call through MtopServiceFactory and turn
 * the response into a single Result2 value. Nothing is requested until a flow is collected, and
 * each new collection repeats the request. Both methods check the response the same way: first the
 * success flag, then the data and its result, and only then emit Success.
 */
package com.gallafen.mall.goodslist3.browsermode

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.goodslist3.api.BrowsingModeApi
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.browsingmode.BrowsingModeInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import app.pullup.Result2

import request.RequestParams2

class BrowsingModeRepository {
    fun getBrowsingModePageInfo(): Flow<Result2<BrowsingModeInfo>> {
        return flow {
            val api = MtopServiceFactory.create(BrowsingModeApi::class.java)
            val apiResponse = api.getBrowsingModePageInfo(RequestParams2.createBuilder().build())
            // An unsuccessful response becomes a Failure that carries the server's error code and
            // message, and the flow ends without emitting anything more.
            if (!apiResponse.isSuccess()) {
                emit(Result2.Failure(DataException(apiResponse.getErrorCode(), apiResponse.getErrorMessage())))
                return@flow
            }
            // A null data payload and a null result are treated alike: either one produces an
            // empty DataException.
            val result = apiResponse.getData()?.getResult()
            if (result == null) {
                emit(Result2.Failure(DataException.createEmpty()))
                return@flow
            }
            // Flatten the delivered components into the plain goods list
            result.selectGoodsList?.deliverComps?.takeIf { it.isNotEmpty() }?.map { it.goodListBean }?.let {
                result.goodsList = it
            }

            emit(Result2.Success(result))
        }
    }

    fun getBrowsingModeGoodsPagingInfo(
        selectionId: String,
        gameId: String,
        page: Int,
        pageSize: Int,
    ): Flow<Result2<GoodsSearchDeliverResult>> {
        return flow {
            val api = MtopServiceFactory.create(BrowsingModeApi::class.java)
            // page and pageSize are sent as given, with no range check, under the key names
            // defined in the companion object.
            val apiResponse = api.getBrowsingModeGoodsPagingInfo(RequestParams2.createBuilder().putString(SELECTION_ID, selectionId).putString(GAME_ID, gameId).putInt(PAGE, page).putInt(PAGE_SIZE, pageSize).build())
            if (!apiResponse.isSuccess()) {
                emit(Result2.Failure(DataException(apiResponse.getErrorCode(), apiResponse.getErrorMessage())))
                return@flow
            }
            val result = apiResponse.getData()?.getResult()
            if (result == null) {
                emit(Result2.Failure(DataException.createEmpty()))
                return@flow
            }
            emit(Result2.Success(result))
        }
    }

    /**
     * These strings are the request parameter names that the paging call sends to the server.
     */
    companion object {
        private const val SELECTION_ID = "selectionId"
        private const val GAME_ID = "gameId"
        private const val PAGE = "page"
        private const val PAGE_SIZE = "pageSize"
    }
}
