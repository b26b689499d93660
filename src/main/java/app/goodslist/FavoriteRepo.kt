/*
 * Wraps three favorite-goods calls on a FavoriteApi service. Each method builds a fresh request
 * from one goods id, sends it and returns the ApiResponse unchanged, with no state kept between
 * calls.
 */
package app.goodslist

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.FavoriteApi
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

class FavoriteRepo(
    private val diabloApi: FavoriteApi = MtopServiceFactory.createService(FavoriteApi::class.java)
) {
    suspend fun addFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
        val builder = MtopRequestBuilder.builder()
        // Adding sends the bare id under goodsId, while the check and the removal below send a
        // list under goodsIdList.
        builder.putString("goodsId", goodsId)
        return diabloApi.addFavoriteGoods(builder.build())
    }

    suspend fun isFavorite(goodsId: String): ApiResponse<DiabloDataResult<Map<String, Boolean>>> {
        val builder = MtopRequestBuilder.builder()
        // The id is sent as a one-element JSON array, for example "42" becomes ["42"], which is
        // why the result is a map and not a single Boolean.
        builder.putString("goodsIdList", JSON.toJSONString(listOf(goodsId)))
        return diabloApi.isFavoriteGoods(builder.build())
    }

    suspend fun removeFavorite(goodsId: String): ApiResponse<DiabloDataResult<Boolean>> {
        val builder = MtopRequestBuilder.builder()
        builder.putString("goodsIdList", JSON.toJSONString(listOf(goodsId)))
        return diabloApi.removeFavoriteGoods(builder.build())
    }
}
