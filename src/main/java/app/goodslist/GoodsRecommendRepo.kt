/*
 * Requests recommended goods and the recommendation home layout for a game through a
 * GameRecommendApi service. Both methods put the same game, platform and paging parameters into a
 * fresh request, log its parameters at debug level and return the service's ApiResponse as it
 * comes.
 */
package app.goodslist

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GameRecommendApi
import com.gallafen.mall.goodslist3.game.bean.GameRecHomeLayoutResult
import com.gallafen.mall.goodslist3.game.bean.GameRecommendResult
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder
import logging.Logger2

class GoodsRecommendRepo(
    private val diabloApi: GameRecommendApi = MtopServiceFactory.createService(GameRecommendApi::class.java)
) {
    /**
     * By default this asks for page 1 of 15 items on platform 2 with gameId 0. selectionId and
     * sortBy are optional and are handed to putString even when they are null.
     */
    suspend fun loadGoodsList(
        page: Int = 1,
        pageSize: Int = 15,
        gameId: Long = 0,
        platformId: Long = 2,
        selectionId: String? = null,
        sortBy: String? = null
    ): ApiResponse<DiabloDataResult<GameRecommendResult>> {
        val builder = MtopRequestBuilder.builder()
        builder.putLong("gameId", gameId)
        builder.putLong("platformId", platformId)
        builder.putInt("page", page)
        builder.putInt("pageSize", pageSize)
        builder.putString("selectionId", selectionId)
        builder.putString("sortBy", sortBy)
        val body = builder.build()
        Logger2.debug("GameIndexTag: getGoodsList:${body.paramsString()}")
        return diabloApi.getGoodsList(body)
    }

    /**
     * Takes the same paging and game arguments as loadGoodsList but has no selection or sort
     * filter.
     */
    suspend fun loadHomeLayout(
        page: Int = 1,
        pageSize: Int = 15,
        gameId: Long = 0,
        platformId: Long = 2
    ): ApiResponse<DiabloDataResult<GameRecHomeLayoutResult>> {
        val builder = MtopRequestBuilder.builder()
        builder.putLong("gameId", gameId)
        builder.putLong("platformId", platformId)
        builder.putInt("page", page)
        builder.putInt("pageSize", pageSize)
        val body = builder.build()
        Logger2.debug("GameIndexTag: getHomeLayout:${body.paramsString()}")
        return diabloApi.getHomeLayout(body)
    }
}
