/*
 * Sends either a cancel or a subscribe request for an empty-result subscribe card, building
 * parameters from the menu view model's current option params at call time and returning the raw
 * API response.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.r2.diablo.arch.library.base.util.JsonUtils
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

/**
 * Cancels the subscription when the card is already subscribed, otherwise subscribes
 * to the current filter conditions.
 */
internal suspend fun GoodsListFragment3.requestSubscribe(item: EmptySubscribeGroup): ApiResponse<DiabloDataResult<GoodsListSearchSubscribeResultDTO>> {
    // Cancel sends only the category id, platform id and conditionId, and leaves out the game id
    // and the filter payloads.
    return if (item.subscribe == true) {
        val api =
            MtopServiceFactory.createService(GoodsListMenuApi::class.java)
        val params = MtopRequestBuilder.newBuilder()
            .putLong("fcid", goodsListMenuViewModel3.mOptionParams.categoryId)
            .putLong("platformId", goodsListMenuViewModel3.mOptionParams.platformId)
            .putString("conditionId", item.conditionId)
            .build()
        api.cancelSubscribe(params)
    } else {
        val api =
            MtopServiceFactory.createService(GoodsListMenuApi::class.java)
        // Subscribe adds the game id and three encodings of the same option params: a subscribe
        // JSON, the params as a JSON object string, and a source URL.
        val params = MtopRequestBuilder.newBuilder()
            .putLong("gameId", goodsListMenuViewModel3.mOptionParams.gameId)
            .putLong("fcid", goodsListMenuViewModel3.mOptionParams.categoryId)
            .putLong("platformId", goodsListMenuViewModel3.mOptionParams.platformId)
            .putString("conditionId", item.conditionId)
            .putString(
                "travelContent",
                GoodsListParams3Converter.toSubscribeJson(goodsListMenuViewModel3.mOptionParams)
            )
            .putString(
                "searchCondition",
                JsonUtils.toJsonString(GoodsListParams3Converter.toJsonObject(goodsListMenuViewModel3.mOptionParams))
            )
            .putString(
                "searchConditionUrl",
                GoodsListParams3Converter.toSourceUrl(goodsListMenuViewModel3.mOptionParams)
            )
            .build()
        // The if expression's value is the function's result, so the last call in each branch is
        // what gets returned.
        api.subscribe(params)
    }
}
