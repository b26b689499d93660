/*
 * Wraps FavoriteApi so callers never build request bodies themselves. Each method assembles a
 * RequestParams2, calls one API method and returns its ApiResponse unchanged. The list loaders
 * page by endId with a fixed page size, the removal calls send id lists, and the remaining calls
 * send empty bodies. The class neither catches errors nor unwraps results.
 */
package com.gallafen.mall.favorite

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.favorite.model.BannerInfoDTO
import com.gallafen.mall.favorite.model.FavGoodsResult
import com.gallafen.mall.favorite.model.FavListResult
import com.gallafen.mall.favorite.model.FavTabNumResult
import com.gallafen.mall.favorite.model.ShopListBean
import request.RequestParams2
import response.ApiResponse

class FavoriteRepository {
    companion object {
        /**
         * Shared by loadGoodsList and loadShopList, so both lists request 15 items per call.
         */
        const val PAGE_SIZE = 15
    }

    /**
     * Each repository instance creates its own service proxy once and reuses it for every call.
     */
    private val api = MtopServiceFactory.createService(FavoriteApi::class.java)
    suspend fun markSeen(): ApiResponse<DiabloDataResult<Boolean>> {
        return api.markGoodsSeen(
            RequestParams2.builder().build()
        )
    }

    /**
     * Pages are keyed by endId, not by page number. The caller supplies the value for the next
     * page, and null is passed to addLong as is.
     */
    suspend fun loadGoodsList(endId: Long?): ApiResponse<DiabloDataResult<FavListResult<FavGoodsResult?>?>?> {
        val builder = RequestParams2.builder()
        builder.addInt("pageSize", PAGE_SIZE)
        builder.addLong("endId", endId)
        return api.fetchFavGoods(builder.build())
    }

    suspend fun loadShopList(endId :Long?): ApiResponse<DiabloDataResult<FavListResult<ShopListBean?>?>?> {
        val builder = RequestParams2.builder()
        builder.addLong("endId",endId)
        builder.addInt("pageSize", PAGE_SIZE)
        return api.fetchShopFavorites(builder.build())
    }

    suspend fun clearAllGoods():ApiResponse<DiabloDataResult<Boolean>>{
        return api.clearAllGoods(RequestParams2.builder().build())
    }

    suspend fun removeGoods(ids: List<Long>):ApiResponse<DiabloDataResult<Boolean>>{
        // The id list goes in unchanged: no dedup and no check for an empty list.
        return api.removeGoods(RequestParams2.builder().addList("goodsIdList",ids).build())
    }

    suspend fun removeShops(ids: List<Long>):ApiResponse<DiabloDataResult<Boolean>>{
        val builder = RequestParams2.builder()
        // The key differs from removeGoods (sellerIdList against goodsIdList) and must match what
        // the shop delete endpoint reads.
        builder.addList("sellerIdList",ids)
        return api.removeShops(builder.build())
    }

    suspend fun loadBannerInfo() : ApiResponse<DiabloDataResult<BannerInfoDTO>>{
        return api.fetchBannerInfo(RequestParams2.builder().build())
    }


    suspend fun loadTabNum(): ApiResponse<DiabloDataResult<FavTabNumResult>>{
        return api.fetchFavTabNum(RequestParams2.builder().build())
    }


}
