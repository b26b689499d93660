/*
 * Builds requests for the category-menu endpoints of the injected GoodsListMenuApi and returns the
 * api's suspend results directly. loadCategoryList logs its described parameters before the call,
 * and loadNotifyWithoutGoods sends an empty parameter set.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.bean.GameIndexCategoryResponseV2
import log.AppLog
import request.RequestParams2
import response.ApiResponse

/**
 * 分类菜单相关仓储，负责获取分类列表等数据。
 */
class GoodsListMenuService(
    private val diabloApi: GoodsListMenuApi = MtopServiceFactory.create(GoodsListMenuApi::class.java)
) {
    suspend fun loadCategoryList(
        gameId: String,
        platformId: Long,
        fromGameIndex: Boolean
    ): ApiResponse<DiabloDataResult<GameIndexCategoryResponseV2>> {
        val requestParams = RequestParams2.newBuilder().apply {
            putString("gameId", gameId)
            // Any zero or negative platformId falls back to 2, so -1 and 0 both send 2L.
            putLong("platformId", if (platformId <= 0) 2L else platformId)
            // The flag travels as an int: true becomes 1, false becomes 0.
            putInt("fromGameIndex", if (fromGameIndex) 1 else 0)
        }.build()
        AppLog.info("GameIndexTag: getCategoryList:${requestParams.describe()}")
        return diabloApi.getCategoryList(requestParams)
    }

    suspend fun loadNotifyWithoutGoods():
            ApiResponse<DiabloDataResult<Boolean>> {
        val params = RequestParams2.newBuilder().build()
        return diabloApi.getNotifyWithoutGoods(params)
    }
}
