/*
 * Builds goods search and recommendation requests from a GoodsListParams3 and sends them through a
 * GoodsListApi service. searchGoods starts from a query prepared by GoodsListQueryBuilder and adds
 * privacy, paging and user fields. loadMoreGoods and loadLessEmptyRecommend start from an empty
 * request and pack the game and server filters into a JSON string sent as gameCondition. Each call
 * logs its parameters and returns the service's ApiResponse unchanged.
 */
package app.goodslist

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.api.GoodsListApi
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.arch.componnent.axis.AxisManager
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder
import logging.Logger2

class GoodsSearchRepo(
    private val diabloApi: GoodsListApi = MtopServiceFactory.createService(GoodsListApi::class.java)
) {
    suspend fun searchGoods(
        params: GoodsListParams3,
        page: Int = 1,
        pageSize: Int = 15
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
        val builder = GoodsListQueryBuilder.forGameTrade(params)
        // The privacy service is looked up on every call. If AxisManager returns null,
        // personalRecommend is given a null value.
        val privacyAxis = AxisManager.getAxis(IPrivacyManageService::class.java)
        builder.putString(
            "personalRecommend",
            privacyAxis?.personalRecommendSwitchState
        )
        builder.putInt("page", page)
        // The current user's uid is read from UserLoginHelper on each call, so it follows login
        // changes.
        builder.putString("uid", UserLoginHelper.uid)
        builder.putInt("pageSize", pageSize)
        val body = builder.build()
        Logger2.debug("GameIndexTag: searchCondition:${body.paramsString()}}")
        return diabloApi.goodsListCommonSearch(body)
    }

    suspend fun loadMoreGoods(
        params: GoodsListParams3,
        page: Int = 1,
        pageSize: Int = 15,
        selectGameId: Long = 0L,
        excludeContent: String? = ""
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
        val builder = MtopRequestBuilder.builder()
        val gameCondition = HashMap<String, String>()
        // A positive selectGameId overrides the game in params. For example, with params.gameId 7,
        // a selectGameId of 0 sends gameId "7", while a selectGameId of 9 sends "9".
        val requestGameId = if (selectGameId > 0) selectGameId else params.gameId
        gameCondition["gameId"] = requestGameId.toString()
        // platformId is added only when it is positive, so a value of zero or below leaves the key
        // out of the JSON.
        if (params.platformId > 0) {
            gameCondition["platformId"] = params.platformId.toString()
        }
        builder.putString("gameCondition", JSON.toJSONString(gameCondition))
        builder.putString("selectId", params.selectId)
        builder.putLong("categoryId", params.categoryId)
        builder.putInt("page", page)
        builder.putInt("pageSize", pageSize)
        // The exclusion filter is skipped for null and for the default empty string alike.
        if (!excludeContent.isNullOrEmpty()) {
            builder.putString("excludeFilterLessGoods", excludeContent)
        }
        val body = builder.build()
        Logger2.debug("GameIndexTag: loadMoreRecList:${body.paramsString()}")
        return diabloApi.lessEmptyResult(body)
    }

    suspend fun loadLessEmptyRecommend(
        params: GoodsListParams3
    ): ApiResponse<DiabloDataResult<LessEmptyRecommendResult>> {
        val builder = MtopRequestBuilder.builder()
        builder.putLong("gameId", params.gameId)
        builder.putLong("categoryId", params.categoryId)
        params.keyword?.let { builder.putString("keyword", it) }
        val serverIdCondition = HashMap<String, String>()
        serverIdCondition["gameId"] = params.gameId.toString()
        if (params.platformId > 0L) {
            serverIdCondition["platformId"] = params.platformId.toString()
        }
        if (params.clientId > 0L) {
            serverIdCondition["clientId"] = params.clientId.toString()
        }
        if (params.serverId > 0L) {
            serverIdCondition["serverId"] = params.serverId.toString()
        }
        if (!params.serverIds.isNullOrEmpty()) {
            serverIdCondition["serverIdList"] = params.serverIds!!
        }
        if (!params.serverConditionMap.isNullOrEmpty()) {
            // These entries are written after the fixed keys, so a map key such as gameId replaces
            // the value set earlier.
            for ((key, value) in params.serverConditionMap!!) {
                // Each list is joined with commas and then stripped of spaces. For example, [1, 2,
                // 3] becomes "1,2,3".
                serverIdCondition[key] = value.joinToString().replace(" ", "")
            }
        }
        if (!params.clientIdList.isNullOrEmpty()) {
            serverIdCondition["clientIdList"] =
                params.clientIdList!!.joinToString().replace(" ", "")
        }
        if (!params.serverNoRangeList.isNullOrEmpty()) {
            try {
                // If serialising the ranges throws, the error is logged and serverNoRangeList is
                // left out of the condition.
                val json = JSON.toJSONString(params.serverNoRangeList)
                serverIdCondition["serverNoRangeList"] = json
            } catch (e: Exception) {
                Logger2.error(e)
            }
        }
        if (!params.multiClientList.isNullOrEmpty()) {
            serverIdCondition["multiClientList"] =
                GoodsListQueryBuilder.serializeMultiClientList(params.multiClientList)
        }
        // If serialising the whole map fails, the code falls back to an empty JSON object, so the
        // request is still sent but without any game filters.
        val condition = try {
            JSON.toJSONString(serverIdCondition)
        } catch (e: Exception) {
            "{}"
        }
        Logger2.info("GameIndexTag: goods list game condition:$condition")
        builder.putString("gameCondition", condition)
        return diabloApi.loadLessEmptyRecommendSearch(builder.build())
    }
}
