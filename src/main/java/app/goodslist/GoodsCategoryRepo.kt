/*
 * Sends category-list requests for a game through a GoodsListMenuApi service, normalising the
 * platform and flag arguments first and logging the request parameters before the call.
 */
package app.goodslist

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.GameIndexCategoryResponseV2
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder
import logging.Logger2

class GoodsCategoryRepo(
    private val diabloApi: GoodsListMenuApi = MtopServiceFactory.createService(GoodsListMenuApi::class.java)
) {
    suspend fun loadCategoryList(
        gameId: String,
        platformId: Long,
        fromGameIndex: Boolean
    ): ApiResponse<DiabloDataResult<GameIndexCategoryResponseV2>> {
        val builder = MtopRequestBuilder.builder()
        builder.putString("gameId", gameId)
        // A platformId of zero or below falls back to 2, so a caller passing 0 or -1 gets platform
        // 2.
        builder.putLong("platformId", if (platformId <= 0L) 2L else platformId)
        // The Boolean is sent as an Int: true becomes 1 and false becomes 0.
        builder.putInt("fromGameIndex", if (fromGameIndex) 1 else 0)
        val body = builder.build()
        Logger2.info("GameIndexTag: getCategoryList:${body.paramsString()}")
        return diabloApi.getCategoryList(body)
    }

    suspend fun loadNotifyWithoutGoods(): ApiResponse<DiabloDataResult<Boolean>> {
        // Sends a request with no parameters added.
        return diabloApi.getNotifyWithoutGoods(MtopRequestBuilder.builder().build())
    }
}
