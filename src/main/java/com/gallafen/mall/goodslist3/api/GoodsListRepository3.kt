/*
 * Assembles request parameters for the game-trade goods list (search, paging, hot-option refresh,
 * empty-result recommendations and subscription) and sends them through Mtop service interfaces.
 * searchGoodsList starts from GoodsListQueryBuilder.forGameTrade and adds the converter's URL and
 * JSON forms of the params. loadMoreGoods and loadLessEmptyRecommend instead build a gameCondition
 * JSON map by hand from the same GoodsListParams3. searchGoodsList also changes the params it is
 * given by clearing the auto-subscribe flag. refreshHotOptions and subscribe create a
 * GoodsListMenuApi service on each call rather than using the injected GoodsListApi.
 */
package com.gallafen.mall.goodslist3.api

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.HotConditionResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.privacymanage.api.IPrivacyManageService
import com.gallafen.mall.utils.BaseFlowMapper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import kotlinx.coroutines.flow.flow
import logging.Logger3
import request.RequestParams2
import response.ApiResponse

/**
 * Extends BaseFlowMapper to get mapResultFlow, which subscribe uses.
 */
class GoodsListRepository3(
    private val diabloApi: GoodsListApi =
        MtopServiceFactory.createService(GoodsListApi::class.java)
) : BaseFlowMapper() {

    /**
     * Besides the game-trade fields from forGameTrade, the request carries the personal-recommend
     * switch, the login uid, paging, hasPriceTrend, and the params rendered both as a source URL
     * and as subscribe JSON.
     */
    suspend fun searchGoodsList(
        params: GoodsListParams3, hasPriceTrend: Boolean = false, page: Int = 1, pageSize: Int = 15
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
        val builder = GoodsListQueryBuilder.forGameTrade(params)
        // The lookup may find no privacy service; then the ?. call yields null, and that null is
        // what gets passed as personalRecommend.
        val privacyManageService = ServiceLocator.findByClass(IPrivacyManageService::class.java)
        builder.addField(
            "personalRecommend", privacyManageService?.getPersonalRecommendSwitchState()
        )
        builder.addIntField("page", page)
        builder.addField("uid", UserLoginHelper.uid)
        builder.apply {
            addIntField("pageSize", pageSize)
            addField("searchConditionUrl", GoodsListParams3Converter.toSourceUrl(params))
            addField("travelContent", GoodsListParams3Converter.toSubscribeJson(params))
            addBooleanField("hasPriceTrend", hasPriceTrend)
            // The field is added only when true, so ordinary searches carry no
            // newUserGuideAutoSubscribe key at all.
            if (params.newUserGuideAutoSubscribe) {
                addBooleanField("newUserGuideAutoSubscribe", true)
            }
        }
        // The flag is reset only after build(), so this request still carries it, while any later
        // call with the same params object, such as the next page, leaves it out.
        val queryParams = builder.build()
        // 自动订阅标记只随本次请求发送一次
        params.newUserGuideAutoSubscribe = false
        Logger3.info("GameIndexTag: searchCondition:${queryParams.toLogString()}}")
        return diabloApi.goodsListCommonSearch(queryParams)
    }

    /**
     * Asks the hot-condition API again for the list's hot option strip, with the game and the
     * list's current search params (as JSON).
     */
    suspend fun refreshHotOptions(
        params: JSONObject, gameId: Long
    ): ApiResponse<DiabloDataResult<HotConditionResult>> {
        // fastjson's getLongValue yields 0 for a missing key, so an absent categoryId or
        // platformId is sent as 0; the whole params object also goes out as the searchCondition
        // string.
        val queryParams = RequestParams2.newBuilder()
            .addLongField("gameId", gameId)
            .addLongField("categoryId", params.getLongValue("categoryId"))
            .addLongField("platformId", params.getLongValue("platformId"))
            .addField("searchCondition", params.toJSONString())
            .build()
        // The menu service is created on every call rather than kept as a field.
        return MtopServiceFactory.createService(GoodsListMenuApi::class.java).getHotOptionInfo(queryParams)
    }

    /**
     * 游戏交易通过此接口分页拿搜索结果
     */
    suspend fun loadMoreGoods(
        params: GoodsListParams3,
        page: Int = 1,
        pageSize: Int = 15,
        selectGameId: Long = 0L,
        excludeContent: String? = ""
    ): ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>> {
        val builder = RequestParams2.newBuilder()
        // gameCondition is a JSON object of strings, and a positive selectGameId overrides
        // params.gameId. For example, selectGameId 0 with params.gameId 12 gives {"gameId":"12"}.
        // platformId is added only when it is above 0.
        HashMap<String, String>().let { map ->
            map["gameId"] = """${if (selectGameId <= 0L) params.gameId else selectGameId}"""
            if (params.platformId > 0L)
                map["platformId"] = "${params.platformId}"
            builder.addField("gameCondition", JSON.toJSONString(map))
        }
        builder.addField("selectId", params.selectId)
        builder.addLongField("categoryId", params.categoryId)
        builder.addIntField("page", page)
        builder.addIntField("pageSize", pageSize)

        //游戏交易过滤已经查询过的物品id字串
        if (!excludeContent.isNullOrEmpty()) {
            builder.addField("excludeFilterLessGoods", excludeContent)
        }

        val queryParams = builder.build()
        Logger3.info("GameIndexTag: loadMoreRecList:" + queryParams.toLogString())
        // The response type is the same GoodsSearchDeliverResult as in searchGoodsList, although a
        // different endpoint is called.
        return diabloApi.lessEmptyResult(queryParams)
    }

    /**
     * 商品结果为空时获取推荐列表
     */
    suspend fun loadLessEmptyRecommend(
        params: GoodsListParams3
    ): ApiResponse<DiabloDataResult<LessEmptyRecommendResult>> {
        // gameId and categoryId are sent as top-level fields and again inside gameCondition.
        // keyword is added only when non-null, so an empty keyword string is still sent.
        val builder = RequestParams2.newBuilder()
        val gameId = params.gameId
        val categoryId = params.categoryId
        val keyword = params.keyword
        builder.addLongField("gameId", gameId)
        builder.addLongField("categoryId", categoryId)
        keyword?.let { builder.addField("keyword", keyword) }
        // gameCondition always holds gameId, and all its values are strings. platformId, clientId
        // and serverId enter only when positive, and each list field enters only when non-empty.
        val gameCondition = HashMap<String, String>().apply {
            put("gameId", "" + params.gameId)
            if (params.platformId > 0) put("platformId", "" + params.platformId)
            if (params.clientId > 0) put("clientId", "" + params.clientId)
            if (params.serverId > 0) put("serverId", "" + params.serverId)
            // 游戏交易多选服的选中的ids
            val idsString = params.serverIds
            if (!idsString.isNullOrEmpty()) {
                put("serverIdList", idsString)
            }
            val realServerIdMap = params.serverConditionMap
            if (!realServerIdMap.isNullOrEmpty()) {
                // Each entry of serverConditionMap becomes its own key, and its list is joined
                // with the default ", " separator and then stripped of spaces, so [3, 5] gives
                // "3,5". A key equal to one already in the map, such as gameId, overwrites that
                // value.
                for ((key, list) in realServerIdMap) {
                    put(key, list.joinToString().replace(" ", ""))
                }
            }
            // 游戏交易客户端多选的选中的ids
            val clientIdList = params.clientIdList
            if (!clientIdList.isNullOrEmpty()) {
                // replace removes every space, including any space inside an element's own text,
                // not only those added by the separator.
                put("clientIdList", clientIdList.joinToString().replace(" ", ""))
            }
            // 区服范围选择
            val filterServerNoRanges = params.serverNoRangeList
            if (!filterServerNoRanges.isNullOrEmpty()) {
                // If serializing the range list fails, the error is logged and the key is left
                // out, and the request still goes ahead.
                try {
                    put("serverNoRangeList", JSON.toJSONString(filterServerNoRanges))
                } catch (e: Exception) {
                    Logger3.error(e)
                }
            }
            val goodsClientAreaServers = params.multiClientList
            if (!goodsClientAreaServers.isNullOrEmpty()) {
                // This list is serialized by GoodsListQueryBuilder rather than directly with JSON
                // like the range list.
                put(
                    "multiClientList",
                    GoodsListQueryBuilder.serializeMultiClientList(goodsClientAreaServers)
                )
            }
        }
        // If serializing the whole map throws, gameCondition falls back to "{}" instead of failing
        // the call.
        val jsonStr = try {
            JSON.toJSONString(gameCondition)
        } catch (e: Exception) {
            "{}"
        }
        Logger3.debug("GameIndexTag: goods list game condition:$jsonStr")
        builder.addField("gameCondition", jsonStr)

        // Both fields are non-null Strings, since isNotEmpty is called on them without a null
        // check; each is sent only when non-empty.
        if (params.subscribeConditionId.isNotEmpty()) {
            builder.addField("subscribeConditionId", params.subscribeConditionId)
        }
        if (params.subscribeType.isNotEmpty()) {
            builder.addField("subscribeType", params.subscribeType)
        }

        val queryParams = builder.build()
        return diabloApi.loadLessEmptyRecommendSearch(queryParams)
    }

    /**
     * Returns a cold flow, so nothing is sent until it is collected, and each collection sends the
     * request again. Note that fCid goes out under the key fcid and subscribeType under
     * subscribeScene.
     */
    fun subscribe(
        gameId: Long,
        fCid: Long,
        platformId: Long,
        conditionId: String?,
        travelContent: String,
        searchCondition: String,
        searchConditionUrl: String,
        subscribeType: String
    ) = flow {
        val queryParams = RequestParams2.newBuilder().addLongField("gameId", gameId)
            .addLongField("fcid", fCid)
            .addLongField("platformId", platformId)
            .addField("conditionId", conditionId)
            .addField("travelContent", travelContent)
            .addField("searchCondition", searchCondition)
            .addField("searchConditionUrl", searchConditionUrl)
            .addField("subscribeScene", subscribeType)
            .build()
        val goodsListMenuApi =
            MtopServiceFactory.createService(GoodsListMenuApi::class.java)
        // mapResultFlow is given the identity lambda, so this code changes no field of the emitted
        // response.
        emit(goodsListMenuApi.subscribe(queryParams))
    }.mapResultFlow { it }
}
