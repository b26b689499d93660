/*
 * Sends either the subscribe or the cancel-subscribe network call for an empty-result subscribe
 * card, chosen by the card's current subscribed flag. Request values are read from the menu view
 * model's option params when invoke runs, so they reflect the filters at that moment. The raw API
 * response is returned to the caller unchanged.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.SubscribeScene
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.r2.diablo.arch.library.base.util.JsonUtils
import request.RequestParams2
import response.ApiResponse

class SubscribeClickRequest(
    private val item: EmptySubscribeGroup,
    private val fragment: GoodsListFragment3
) {

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend operator fun invoke(): ApiResponse<DiabloDataResult<GoodsListSearchSubscribeResultDTO>> {
        val goodsListMenuApi: GoodsListMenuApi = MtopServiceFactory.createApi(GoodsListMenuApi::class.java)
        val optionsParams = fragment.goodsListMenuViewModel3.mOptionParams

        // An already subscribed card cancels its subscription, otherwise a new one is created
        return if (item.subscribe == true) {
            // Cancelling sends only the category, platform and condition ids. A null or false
            // subscribe flag takes the subscribe branch instead.
            goodsListMenuApi.cancelSubscribe(
                RequestParams2.builder()
                    .putLong("fcid", optionsParams.categoryId)
                    .putLong("platformId", optionsParams.platformId)
                    .putString("conditionId", item.conditionId)
                    .build()
            )
        } else {
            // Subscribing also sends the game id and the current search filters in three forms: a
            // subscribe JSON, a JSON object string and a source URL. It adds the fixed
            // empty-result subscribe scene as well.
            goodsListMenuApi.subscribe(
                RequestParams2.builder()
                    .putLong("gameId", optionsParams.gameId)
                    .putLong("fcid", optionsParams.categoryId)
                    .putLong("platformId", optionsParams.platformId)
                    .putString("conditionId", item.conditionId)
                    .putString("travelContent", GoodsListParams3Converter.toSubscribeJson(optionsParams))
                    .putString(
                        "searchCondition",
                        JsonUtils.toJsonString(GoodsListParams3Converter.toJsonObject(optionsParams))
                    )
                    .putString("searchConditionUrl", GoodsListParams3Converter.toSourceUrl(optionsParams))
                    .putString("subscribeScene", SubscribeScene.GOODS_LIST_EMPTY_RESULT_SUBSCRIBE.sceneString)
                    .build()
            )
        }
    }
}
