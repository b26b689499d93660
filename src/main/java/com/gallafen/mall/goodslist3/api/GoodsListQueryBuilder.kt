/*
 * Turns a GoodsListParams3 into the string parameters of the goods-list search request.
 * buildQueryParams writes scalar ids directly, then JSON-encodes three nested maps: gameCondition
 * (game, server and client filters, with multiClientList serialized by serializeMultiClientList),
 * searchCondition (from buildSearchConditions) and commonCondition (trade_mode pairs plus
 * queryMap). A non-null conditionOverride takes the place of the stored price and search
 * conditions. GoodsListQueryBuilder only delegates to these functions and keeps no state.
 */
package com.gallafen.mall.goodslist3.api

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.bean.GoodsClientAreaServer
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.request.GoodsAreaServerBean
import com.gallafen.mall.goodslist3.bean.request.GoodsClientAreaServerBean
import log.AppLog
import request.RequestParams2

/**
 * 根据 [GoodsListParams3] 构建 Mtop 查询所需参数的集中处理。
 */

/**
 * 将过滤、搜索条件整合为搜索接口可识别的 Map。
 * @param conditionOverride 外部传入的临时筛选条件，不为空时替代原有的价格与搜索条件。
 */
fun GoodsListParams3.buildSearchConditions(
    conditionOverride: Map<String, SearchConditionDTO>?
): MutableMap<String, SearchConditionDTO> {

    // Entries go in a fixed order and each later putAll overwrites earlier keys, so an activity,
    // price, search or override entry named filter_low_quality replaces the flag entry.
    val result = mutableMapOf<String, SearchConditionDTO>()
    // A null isSingleFactor leaves filter_low_quality out entirely; true sends ["1"] and false
    // sends ["0"].
    if (isSingleFactor != null) {
        val condition1 = SearchConditionDTO().apply {
            groupName = "单因子"
            conditionList = listOf(if (isSingleFactor == true) "1" else "0")
        }
        result["filter_low_quality"] = condition1
    }
    activityCondition?.let {
        result.putAll(it)
    }
    // With no override, price conditions go in before search conditions, so a key present in both
    // ends up with the search value.
    if (conditionOverride == null) {
        priceCondition?.let {
            result.putAll(it)
        }
        searchCondition?.let {
            result.putAll(it)
        }
    } else {
        result.putAll(conditionOverride)
    }
    return result
}

/**
 * 构建接口请求所需的 [RequestParams2]，包含游戏、价格、服务器等全部条件。
 * 当传入 [conditionOverride] 时，将优先使用该临时条件并忽略默认的价格与搜索条件。
 */
fun GoodsListParams3.buildQueryParams(
    conditionOverride: Map<String, SearchConditionDTO>? = null
): RequestParams2.MtopRequestBuilder {
    return RequestParams2.newBuilder().apply {
        putString("selectId", selectId)
        putLong("categoryId", categoryId)
        if (sortId > 0) {
            putLong("sortId", sortId)
        }
        putString("scene", scene)
        keyword?.let {
            putString("keyword", it)
        }
        // gameCondition
        val gameConditionMap = HashMap<String, String>()
        // gameId is always present; each numeric id below is added only when positive, and every
        // value is stored as a string.
        gameConditionMap["gameId"] = gameId.toString()
        if (platformId > 0) {
            gameConditionMap["platformId"] = platformId.toString()
        }
        if (clientId > 0) {
            gameConditionMap["clientId"] = clientId.toString()
        }
        if (serverId > 0) {
            gameConditionMap["serverId"] = serverId.toString()
        }
        if (areaId > 0) {
            gameConditionMap["serverAreaId"] = areaId.toString()
        }
        if (serverIds.isNullOrEmpty().not()) {
            gameConditionMap["serverIdList"] = serverIds
        }
        if (serverConditionMap.isNullOrEmpty().not()) {
            // Each list is joined with commas and stripped of spaces, so [3, 7] becomes "3,7";
            // these keys can overwrite the fixed keys set above.
            serverConditionMap.forEach { (key, value) ->
                gameConditionMap[key] = value.joinToString().replace(" ", "")
            }
        }
        if (!serverNoRangeList.isNullOrEmpty()) {
            // An encoding failure is logged and only this key is dropped; the rest of
            // gameCondition is still sent.
            try {
                gameConditionMap["serverNoRangeList"] = JSON.toJSONString(serverNoRangeList)
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
        if (!clientIdList.isNullOrEmpty()) {
            gameConditionMap["clientIdList"] = clientIdList.joinToString().replace(" ", "")
        }
        if (multiClientList.isNullOrEmpty().not()) {
            gameConditionMap["multiClientList"] = serializeMultiClientList(multiClientList)
        }
        // If the whole map cannot be encoded, an empty JSON object is sent instead of failing the
        // request.
        val gameConditionString = try {
            JSON.toJSONString(gameConditionMap)
        } catch (e: Exception) {
            "{}"
        }
        AppLog.info("GameIndexTag: goods list game condition:${gameConditionString}")
        putString("gameCondition", gameConditionString)

        // searchCondition
        val searchConditionMap = buildSearchConditions(conditionOverride)
        // Stays null unless trade_mode or queryMap contributes, which keeps commonCondition out of
        // the request when there is nothing to send.
        var accountCondition: HashMap<String, String>? = null
        val effectiveCondition = conditionOverride ?: searchCondition
        effectiveCondition?.let {
            if (it.get("trade_mode") != null) {
                accountCondition = HashMap()
                // Only values with exactly one @ are kept, keyed by the whole value: "a@5" adds
                // a@5 -> 5, while "a" or "a@b@c" is skipped.
                it["trade_mode"]?.conditionList?.forEach { condition ->
                    val conditionArray = condition.split("@")
                    if (conditionArray.size == 2) {
                        accountCondition?.put(condition, conditionArray.last())
                    }
                }
            }
            searchConditionMap.putAll(it)
        }
        if (searchConditionMap.isNotEmpty()) {
            putString("searchCondition", JSON.toJSONString(searchConditionMap))
        }

        // 高级筛选
        if (subscribeConditionId.isNotEmpty()) {
            putString("subscribeConditionId", subscribeConditionId)
        }
        if (subscribeType.isNotEmpty()) {
            putString("subscribeType", subscribeType)
        }

        // commonCondition
        if (!queryMap.isNullOrEmpty()) {
            // queryMap entries are merged after the trade_mode pairs, so an equal key from
            // queryMap wins; entries with empty keys are skipped.
            accountCondition = accountCondition ?: HashMap()
            this@buildQueryParams.queryMap.forEach {
                if (TextUtils.isEmpty(it.key)) {
                    return@forEach
                }
                accountCondition?.put(it.key, it.value)
            }
        }
        if (!accountCondition.isNullOrEmpty()) {
            putString(
                "commonCondition",
                JSON.toJSONString(accountCondition),
            )
        }
    }
}

/**
 * Converts each client's area selections into bean lists and returns them as a JSON array string,
 * or "[]" when encoding fails; a null list yields an empty array.
 */
fun serializeMultiClientList(clientList: List<GoodsClientAreaServer>?): String {
    val convertedList = mutableListOf<GoodsClientAreaServerBean>()
    clientList?.forEach { goodsClientAreaServer ->
        val parsedMultiClientObj = GoodsClientAreaServerBean()
        val multiAreaList = goodsClientAreaServer.multiAreaList
        if (!multiAreaList.isNullOrEmpty()) {
            // 区服个数
            multiAreaList.size.let { areaListSize ->
                parsedMultiClientObj.multiAreaList = mutableListOf<GoodsAreaServerBean>().apply {
                    multiAreaList.forEach { goodsAreaServer ->
                        GoodsAreaServerBean().let { goodsAreaServerBean ->
                            goodsAreaServerBean.serverSearchType = goodsAreaServer.serverSearchType
                            // Type 2 entries are always added; the range is copied only when it
                            // has exactly two non-empty comma-separated parts, so "10,20" is kept
                            // while "10," or "1,2,3" is left unset.
                            if (goodsAreaServer.serverSearchType == 2) {
                                goodsAreaServer.serverNumberRange?.let {
                                    if (it.isNotEmpty() && it.contains(",")) {
                                        it.split(",").let { rangeArray ->
                                            if (rangeArray.size == 2 && rangeArray[0].isNotEmpty() && rangeArray[1].isNotEmpty()) {
                                                goodsAreaServerBean.serverNumberRange = it
                                            }
                                        }
                                    }

                                }
                                add(goodsAreaServerBean)
                            } else {
                                // Other types need a non-empty serverIdList; non-positive ids are
                                // dropped and the rest become strings, so [0, 12] sends ["12"].
                                goodsAreaServer.serverIdList.takeUnless { it.isNullOrEmpty() }?.let { serverIdList ->
                                    val filteredServerIdList = mutableListOf<String>()
                                    serverIdList.forEach {
                                        if (it > 0) {
                                            filteredServerIdList.add(it.toString())
                                        }
                                    }
                                    val areaId = goodsAreaServer.areaId
                                    // 区服个数大于1个,areaId必传
                                    if ((areaId ?: 0L) <= 0 && areaListSize > 1) {
                                        // When the client has more than one area, an entry without
                                        // a positive areaId is skipped; a lone area may go out
                                        // with an empty areaId string.
                                        return@forEach
                                    }
                                    goodsAreaServerBean.areaId =
                                        if (areaId != null && areaId > 0) areaId.toString() else ""
                                    goodsAreaServerBean.serverIdList = filteredServerIdList
                                    add(goodsAreaServerBean)
                                }
                            }
                        }
                    }
                }
            }
        }
        // clientId 为 -1 时特殊处理
        if (goodsClientAreaServer.clientId != null && goodsClientAreaServer.clientId == -1L) {
            // A clientId of -1 is sent as "110"; null becomes an empty string and any other value
            // its decimal text.
            parsedMultiClientObj.clientId = "110"
        } else {
            parsedMultiClientObj.clientId = goodsClientAreaServer.clientId?.toString() ?: ""
        }
        convertedList.add(parsedMultiClientObj)
    }
    return try {
        JSON.toJSONString(convertedList)
    } catch (e: Exception) {
        "[]"
    }
}

/** The goods-list search and the filter panel build their request bodies through these. */
object GoodsListQueryBuilder {
    /** The game-trade goods search: every condition of [params]. */
    fun forGameTrade(params: GoodsListParams3): RequestParams2.MtopRequestBuilder = params.buildQueryParams()

    /**
     * Same as calling buildQueryParams on params; a null override keeps the stored price and
     * search conditions.
     */
    fun buildQueryParams(
        params: GoodsListParams3,
        conditionOverride: Map<String, SearchConditionDTO>?
    ): RequestParams2.MtopRequestBuilder = params.buildQueryParams(conditionOverride)

    /**
     * The full name is needed because an unqualified call here would resolve to this member and
     * call itself.
     */
    fun serializeMultiClientList(clientList: List<GoodsClientAreaServer>?): String =
        com.gallafen.mall.goodslist3.api.serializeMultiClientList(clientList)
}
