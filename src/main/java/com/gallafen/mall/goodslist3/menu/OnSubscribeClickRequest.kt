/*
 * Sends the request behind a subscribe toggle on a saved search filter. The item's current
 * isSubscribe flag chooses between cancel and subscribe, and the API response is returned as is. A
 * cancel sends only the identifiers. A subscribe also sends the search condition built from
 * goodsListParams3. The function does not change item.isSubscribe itself.
 */
package com.gallafen.mall.goodslist3.menu

import android.text.TextUtils
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.SubscribeScene
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.r2.diablo.arch.library.base.util.JsonUtils
import request.RequestParams2
import response.ApiResponse

// Cancels the subscription when the item is already subscribed, otherwise subscribes to it
suspend fun onSubscribeClickRequest(item: GoodsListSearchSubscribeDTO): ApiResponse<DiabloDataResult<GoodsListSearchSubscribeResultDTO>>{
    // A new service client is created on every call. No client is kept between clicks.
    val client = MtopServiceFactory.createService(GoodsListMenuApi::class.java)

    // An already-subscribed item is cancelled. The request needs only fcid, platformId and
    // conditionId to identify the subscription.
    return if (item.isSubscribe) {
        val params = RequestParams2.newBuilder()
            .put("fcid", item.fcid)
            .put("platformId", item.platformId)
            .putField("conditionId", item.conditionId)
            .build()
        client.cancelSubscribe(params)
    } else {
        val params = RequestParams2.newBuilder()
            .put("gameId", item.goodsListParams3?.gameId)
            .put("fcid", item.fcid)
            .put("platformId", item.platformId)
            .putField("conditionId", item.conditionId)
            .putField("travelContent", GoodsListParams3Converter.toSubscribeJson(item.goodsListParams3))
            .putField("searchCondition", JsonUtils.toJsonString(GoodsListParams3Converter.toJsonObject(item.goodsListParams3)))
            .putField("searchConditionUrl",   if (TextUtils.isEmpty(item.searchConditionUrl)) {
                GoodsListParams3Converter.toSourceUrl(item.goodsListParams3)
            } else {
                item.searchConditionUrl
            })
            .putField("subscribeScene", SubscribeScene.GOODS_LIST_RECENT_SUBSCRIBE.sceneString)
            .build()
        client.subscribe(params)
    }
}
