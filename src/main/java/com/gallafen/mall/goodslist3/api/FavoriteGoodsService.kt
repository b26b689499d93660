/*
 * Wraps the favorite endpoints of the injected FavoriteApi as suspend calls. Each method builds a
 * fresh RequestParams2 around one goods id and returns the api's ApiResponse unchanged, with no
 * caching or error handling in between.
 */
package com.gallafen.mall.goodslist3.api

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import request.RequestParams2
import response.ApiResponse

/**
 * 收藏/取消收藏仓储，负责通过 Mtop 调用相关接口
 */
class FavoriteGoodsService(
    private val diabloApi: FavoriteApi = MtopServiceFactory.create(FavoriteApi::class.java)
) {
    suspend fun addFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
        val requestParams = RequestParams2.newBuilder().apply {
            putString("goodsId", goodsId)
        }.build()

        return diabloApi.addFavoriteGoods(requestParams)
    }

    suspend fun isFavorite(goodsId: String): ApiResponse<DiabloDataResult<Map<String, Boolean>>> {
        val requestParams = RequestParams2.newBuilder().apply {
            // The id is wrapped in a one-element list and JSON-encoded, so "g1" goes out as
            // ["g1"]; addFavorite instead sends the bare id under goodsId.
            putString("goodsIdList", JSON.toJSONString(listOf(goodsId)))
        }.build()
        return diabloApi.isFavoriteGoods(requestParams)
    }

    suspend fun removeFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
        val requestParams = RequestParams2.newBuilder().apply {
            putString("goodsIdList", JSON.toJSONString(listOf(goodsId)))
        }.build()
        return diabloApi.removeFavoriteGoods(requestParams)
    }
}
