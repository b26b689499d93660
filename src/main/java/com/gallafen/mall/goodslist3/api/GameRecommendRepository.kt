/*
 * Builds the query parameters for two game-recommendation requests, the goods list and the home
 * layout, and forwards them to the remote service interface. Each method fills a fresh
 * RequestParams2 builder with game, platform and paging fields and builds it. It then logs the
 * result under the GameIndexTag prefix and returns the suspend call's ApiResponse unchanged. The
 * only state is the API object held by the repository.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.game.bean.GameRecHomeLayoutResult
import com.gallafen.mall.goodslist3.game.bean.GameRecommendResult
import logging.Logger3
import request.RequestParams2
import response.ApiResponse

/**
 * The API defaults to a service created by MtopServiceFactory for GameRecommendApi, and a caller
 * may pass another implementation.
 */
class GameRecommendRepository(
    private val diabloApi: GameRecommendApi =
        MtopServiceFactory.createService(GameRecommendApi::class.java)
) {

    /**
     * 获取游戏推荐列表
     * @param page 当前页码
     * @param pageSize 每页数量
     * @param gameId 游戏ID
     * @param platformId 平台ID
     * @param selectionId 筛选ID
     * @param sortBy 排序方式
     * @return 游戏推荐商品列表结果
     */
    suspend fun getGameGoodsList(
        page: Int = 1,
        pageSize: Int = 15,
        gameId: Long = 0L,
        platformId: Long = 2L,
        selectionId: String? = null,
        sortBy: String? = null
    ): ApiResponse<DiabloDataResult<GameRecommendResult>> {
        // With all defaults the request asks for page 1 of 15 items, platform 2 and gameId 0;
        // selectionId and sortBy may be null and are passed on as given.
        val builder = RequestParams2.newBuilder()
        builder.addLongField("gameId", gameId)
        builder.addLongField("platformId", platformId)
        builder.addIntField("page", page)
        builder.addIntField("pageSize", pageSize)
        builder.addField("selectionId", selectionId)
        builder.addField("sortBy", sortBy)

        // The same built object is both logged and sent, so the log line shows exactly what the
        // request carries.
        val queryParams = builder.build()
        Logger3.info("GameIndexTag: getGoodsList:" + queryParams.toLogString())
        return diabloApi.getGoodsList(queryParams)
    }

    /**
     * 获取游戏首页布局
     * @param page 当前页码
     * @param pageSize 每页数量
     * @param gameId 游戏ID
     * @param platformId 平台ID
     * @return 游戏首页布局结果
     */
    suspend fun getHomeLayout(
        page: Int = 1,
        pageSize: Int = 15,
        gameId: Long = 0L,
        platformId: Long = 2L,
    ): ApiResponse<DiabloDataResult<GameRecHomeLayoutResult>> {
        // These are the same fields as getGameGoodsList without selectionId and sortBy, because
        // the layout call takes no filter or sort.
        val builder = RequestParams2.newBuilder()
        builder.addLongField("gameId", gameId)
        builder.addLongField("platformId", platformId)
        builder.addIntField("page", page)
        builder.addIntField("pageSize", pageSize)

        val queryParams = builder.build()
        Logger3.info("GameIndexTag: getHomeLayout:" + queryParams.toLogString())
        return diabloApi.getHomeLayout(queryParams)
    }
}
