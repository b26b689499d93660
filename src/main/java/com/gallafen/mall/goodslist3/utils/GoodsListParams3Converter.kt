/*
 * Converts a GoodsListParams3 filter state to and from a JSONObject whose gameCondition,
 * searchCondition and commonCondition fields hold JSON-encoded strings. It can also render that
 * state as a route path with query parameters, or as a JSON list of subscription display items.
 * toJsonObject flattens the game and server fields into one string map and merges price, activity
 * and search conditions into one condition map; fromJsonObject parses those strings back through
 * the private helpers. On the way back only the entry under priceGroupKey (or "price") is split
 * off into priceCondition, and activity conditions stay inside searchCondition. The object keeps
 * no state, so its methods can be called in any order.
 */
package com.gallafen.mall.goodslist3.utils

import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.bean.GoodsClientAreaServer
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.SectionServer
import com.gallafen.mall.goodslist3.bean.resolveDisplayValues
import com.gallafen.mall.goodslist3.bean.resolveUserFacingGroupName
import com.gallafen.mall.goodslist3.menu.bean.SubscribeItemBean
import com.r2.diablo.arch.library.base.util.JsonUtils
import logging.Logger3

/**
 * GoodsListParams3 转换器
 *
 * 在 JSONObject、强类型 GoodsListParams3 与路由 Uri 之间转换
 */
object GoodsListParams3Converter {

    // ========== 解析辅助 ==========

    /** 将 JSONObject 的每个值解析为 targetClass，解析失败或为空的跳过 */
    private fun <T> parseEntries(json: JSONObject, targetClass: Class<T>): Map<String, T> {
        // Each value is turned back into its string form and then parsed as targetClass, so a
        // nested JSONObject is re-serialized first. An entry that fails is logged and dropped
        // without stopping the rest, and an empty input gives an empty map.
        val result = mutableMapOf<String, T>()
        json.entries.forEach {
            if (it.value != null) {
                val obj = try {
                    JSON.parseObject(it.value.toString(), targetClass)
                } catch (e: Exception) {
                    Logger3.error("GoodsListParams3Converter", "Failed to parse ${it.key}: ${e.message}")
                    null
                }
                if (obj != null) {
                    result[it.key] = obj
                }
            }
        }
        return result
    }

    /** 拆分逗号分隔的 ID 列表字段 */
    private fun splitClientIds(clientStr: String?): List<String>? {
        // Null or "" gives null rather than an empty list. "1,2" gives ["1","2"] with no trimming,
        // so "1, 2" keeps the leading space in " 2".
        if (clientStr.isNullOrEmpty()) return null
        val list = mutableListOf<String>()
        list.addAll(clientStr.split(","))
        return list
    }

    /** 解析 multiClientList JSON */
    private fun getMultiClientList(multiClientListStr: String?): List<GoodsClientAreaServer>? {
        if (multiClientListStr.isNullOrEmpty()) return null
        // Malformed JSON yields null instead of throwing, and that null is what the method
        // returns.
        val multiClientList = try {
            JSON.parseObject(multiClientListStr, object : TypeReference<List<GoodsClientAreaServer>>() {})
        } catch (e: Exception) {
            null
        }
        // 客户端ID为110的改为-1
        if (!multiClientList.isNullOrEmpty()) {
            // The parsed objects are changed in place: a server with clientId 110 comes out with
            // clientId -1, and all others are unchanged.
            multiClientList.forEach { server ->
                if (server.clientId == 110L) {
                    server.clientId = -1L
                }
            }
        }
        return multiClientList
    }

    /** 构建 serverConditionMap（取 *IdList 字段，排除 clientIdList） */
    private fun buildServerConditionMap(gameCondition: JSONObject?): MutableMap<String, List<String>>? {
        if (gameCondition == null) return null
        // Every key ending in "IdList" except clientIdList becomes a comma-split list, so
        // {"serverIdList":"5,6"} gives serverIdList -> ["5","6"]. That means serverIdList lands
        // here as well as in serverIds. Null or empty values are skipped, and a gameCondition with
        // no matching keys gives an empty map, not null.
        val map = mutableMapOf<String, List<String>>()
        for ((key, value) in gameCondition) {
            if (key.endsWith("IdList") && key != "clientIdList") {
                val valueStr = value?.toString()
                if (valueStr.isNullOrEmpty()) continue
                val list = mutableListOf<String>()
                list.addAll(valueStr.split(","))
                map[key] = list
            }
        }
        return map
    }

    /** 解析 serverNoRangeList */
    private fun parseServerNoRangeList(string: String?): List<SectionServer>? {
        // Returns null both for empty input and for JSON that fails to parse as a SectionServer
        // array.
        if (string.isNullOrEmpty()) return null
        return try {
            JSON.parseArray(string, SectionServer::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // ========== 核心转换方法 ==========

    /**
     * GoodsListParams3 -> JSONObject
     * @param params GoodsListParams3 对象
     * @param queryMap 可选的查询条件 Map。传入后代替 params.searchCondition 合并到 searchCondition 中。
     */
    fun toJsonObject(
        params: GoodsListParams3?,
        queryMap: Map<String, SearchConditionDTO>? = null
    ): JSONObject {
        // Null params give an empty object, not one filled with defaults.
        if (params == null) return JSONObject()
        val json = JSONObject()
        // These five keys are written unconditionally, even when the value is null or zero.
        json["pid"] = params.pid
        json["selectId"] = params.selectId
        json["categoryId"] = params.categoryId
        json["priceGroupKey"] = params.priceGroupKey
        json["ns"] = params.ns

        // sortId is sent only when positive, so 0 or a negative id means no explicit sort.
        if (params.sortId > 0) {
            json["sortId"] = params.sortId
        }
        json["scene"] = params.scene
        params.keyword?.let {
            json["keyword"] = it
        }
        if (!params.subscribeConditionId.isNullOrEmpty()) {
            json["subscribeConditionId"] = params.subscribeConditionId
        }
        if (!params.subscribeType.isNullOrEmpty()) {
            json["subscribeType"] = params.subscribeType
        }
        // gameCondition
        val gameMap = HashMap<String, String>()
        gameMap["gameId"] = "${params.gameId}"
        if (params.platformId > 0)
            gameMap["platformId"] = "${params.platformId}"
        if (params.clientId > 0)
            gameMap["clientId"] = "${params.clientId}"
        // Only positive ids are written. areaId goes under the key serverAreaId, which
        // fromJsonObject reads back into areaId.
        if (params.serverId > 0)
            gameMap["serverId"] = "${params.serverId}"
        if (params.areaId > 0)
            gameMap["serverAreaId"] = "${params.areaId}"
        if (!params.serverIds.isNullOrEmpty()) {
            gameMap["serverIdList"] = params.serverIds
        }
        if (!params.ns.isNullOrEmpty()) {
            gameMap["ns"] = params.ns
        }
        val serverConditionMap = params.serverConditionMap
        if (!serverConditionMap.isNullOrEmpty()) {
            // joinToString uses ", ", and every space is then removed, so ["1","2"] becomes "1,2"
            // and spaces inside values vanish too. These puts run after serverIdList, so a
            // serverIdList key here replaces params.serverIds.
            serverConditionMap.forEach {
                gameMap[it.key] = it.value.joinToString().replace(" ", "")
            }
        }
        val clientIdList = params.clientIdList
        if (!clientIdList.isNullOrEmpty()) {
            gameMap["clientIdList"] = clientIdList.joinToString().replace(" ", "")
        }
        val serverNoRangeList = params.serverNoRangeList
        if (!serverNoRangeList.isNullOrEmpty()) {
            // serverNoRangeList and multiClientList are JSON text nested inside the gameCondition
            // JSON string, so they end up encoded twice in the output.
            gameMap["serverNoRangeList"] = JSON.toJSONString(serverNoRangeList)
        }
        val multiClientList = params.multiClientList
        if (!multiClientList.isNullOrEmpty()) {
            gameMap["multiClientList"] = GoodsListQueryBuilder.serializeMultiClientList(multiClientList)
        }
        // If serialization throws, gameCondition becomes "{}", which drops every game field
        // including gameId.
        val gameCondition = try {
            JSON.toJSONString(gameMap)
        } catch (e: Exception) {
            "{}"
        }
        json["gameCondition"] = gameCondition

        // searchCondition = priceCondition + activityCondition + (queryMap ?: searchCondition)
        val allConditions = mutableMapOf<String, SearchConditionDTO>()
        var allConditionQueryMap: HashMap<String, String>? = null

        params.priceCondition?.let { allConditions.putAll(it) }
        params.activityCondition?.let { allConditions.putAll(it) }
        val conditionsToAdd = queryMap ?: params.searchCondition
        conditionsToAdd?.let { cond ->
            // trade_mode 中含 @ 的条件值同时写入 commonCondition
            if (cond["trade_mode"] != null) {
                allConditionQueryMap = HashMap()
                cond["trade_mode"]?.conditionList?.forEach {
                    val arr = it.split("@")
                    if (arr.size == 2) {
                        allConditionQueryMap!![it] = arr.last()
                    }
                }
            }
            allConditions.putAll(cond)
        }

        // searchCondition is left out when price, activity and search sources are all empty.
        if (allConditions.isNotEmpty()) {
            json["searchCondition"] = JSON.toJSONString(allConditions)
        }

        // params.queryMap is applied after the trade_mode entries, so an equal key from it
        // overwrites them; entries with an empty key are skipped.
        params.queryMap?.let { commonCondition ->
            if (commonCondition.isNotEmpty()) {
                if (allConditionQueryMap == null) {
                    allConditionQueryMap = HashMap()
                }
                commonCondition.forEach {
                    if (!TextUtils.isEmpty(it.key))
                        allConditionQueryMap!![it.key] = it.value
                }
            }
        }
        // commonCondition is written only when at least one entry was collected.
        if (!allConditionQueryMap.isNullOrEmpty()) {
            json["commonCondition"] = JSON.toJSONString(allConditionQueryMap)
        }
        return json
    }

    /**
     * JSONObject -> GoodsListParams3
     */
    fun fromJsonObject(jsonObject: JSONObject): GoodsListParams3 {
        // String fields read with getString become null when the key is absent. categoryId and
        // sortId fall back to 0 through getLongValue, while pid and priceGroupKey fall back
        // explicitly to 0 and "".
        val params = GoodsListParams3()
        params.selectId = jsonObject.getString("selectId")
        params.categoryId = jsonObject.getLongValue("categoryId")
        params.sortId = jsonObject.getLongValue("sortId")
        params.scene = jsonObject.getString("scene")
        params.keyword = jsonObject.getString("keyword")
        params.pid = jsonObject.getLong("pid") ?: 0L
        params.ns = jsonObject.getString("ns")
        params.subscribeConditionId = jsonObject.getString("subscribeConditionId")
        params.subscribeType = jsonObject.getString("subscribeType")
        params.priceGroupKey = jsonObject.getString("priceGroupKey") ?: ""

        // 解析 gameCondition
        jsonObject.getString("gameCondition")?.let { gameConditionStr ->
            val gameMap = JSON.parseObject(gameConditionStr)
            // Keys mirror those written by toJsonObject: serverAreaId feeds areaId and
            // serverIdList feeds serverIds. Absent ids become 0 and an absent serverIds becomes
            // "".
            params.gameId = gameMap?.getLong("gameId") ?: 0L
            params.platformId = gameMap.getLong("platformId") ?: 0L
            params.clientId = gameMap.getLong("clientId") ?: 0L
            params.serverId = gameMap.getLong("serverId") ?: 0L
            params.areaId = gameMap.getLong("serverAreaId") ?: 0L
            params.serverIds = gameMap.getString("serverIdList") ?: ""
            // The list-valued fields come back through the helpers, which give null rather than
            // empty lists for absent or unparseable values.
            params.serverNoRangeList = parseServerNoRangeList(gameMap.getString("serverNoRangeList"))
            params.serverConditionMap = buildServerConditionMap(gameMap)
            params.clientIdList = splitClientIds(gameMap.getString("clientIdList"))
            params.multiClientList = getMultiClientList(gameMap.getString("multiClientList"))
        }

        // 解析 searchCondition + 分离 priceCondition
        jsonObject.getString("searchCondition")?.let { searchStr ->
            val searchJson = try {
                // A malformed searchCondition string is ignored, leaving priceCondition and
                // searchCondition as GoodsListParams3 set them.
                JSON.parseObject(searchStr)
            } catch (e: Exception) {
                null
            }
            if (searchJson != null) {
                val allConditions = parseSearchConditions(searchJson).toMutableMap()
                // 用 priceGroupKey 识别价格项
                val priceKey = params.priceGroupKey.ifEmpty { "price" }
                val priceCondition = mutableMapOf<String, SearchConditionDTO>()
                allConditions.remove(priceKey)?.let { priceCondition[priceKey] = it }
                params.priceCondition = priceCondition
                params.searchCondition = allConditions
            }
        }

        // 解析 commonCondition
        jsonObject.getString("commonCondition")?.let { commonStr ->
            val commonJson = try {
                // Malformed commonCondition leaves queryMap untouched.
                JSON.parseObject(commonStr)
            } catch (e: Exception) {
                null
            }
            if (commonJson != null) {
                params.queryMap = parseCommonCondition(commonJson)
            }
        }

        return params
    }

    /**
     * GoodsListParams3 -> Uri 字符串（用于路由跳转）
     */
    fun toSourceUrl(params: GoodsListParams3?): String {
        // Path segments are appended only for positive ids, each with its own prefix. For example
        // gameId 12, platformId 3, pid 0 and clientId 7 give "/jg12-3/o7", and a dash segment
        // attaches to whatever came before it.
        if (params == null) return ""
        val builder = StringBuilder()
        if (params.gameId > 0) builder.append("/jg${params.gameId}")
        if (params.platformId > 0) builder.append("-${params.platformId}")
        if (params.pid > 0) builder.append("/f${params.pid}")
        if (params.categoryId > 0) builder.append("-c${params.categoryId}")
        if (params.clientId > 0) builder.append("/o${params.clientId}")
        if (params.areaId > 0) builder.append("-a${params.areaId}")
        if (params.serverId > 0) builder.append("-s${params.serverId}")
        // The trailing slash means empty params still give a path of "/" to hang the query on.
        val uriBuilder = Uri.parse("$builder/").buildUpon()
        // rId is always the first query parameter, with the fixed value 107. queryMap entries
        // follow in map order, and Uri.Builder appends rather than replaces, so a queryMap key
        // equal to a later named parameter appears twice.
        uriBuilder.appendQueryParameter("rId", "107")
        params.queryMap?.let { queryMap ->
            for (param in queryMap) {
                uriBuilder.appendQueryParameter(param.key, param.value)
            }
        }
        params.spm?.let { uriBuilder.appendQueryParameter("spm", it) }
        params.from?.let { uriBuilder.appendQueryParameter("from", it) }
        params.keyword?.let { uriBuilder.appendQueryParameter("keyword", it) }
        params.queryId?.let { uriBuilder.appendQueryParameter("query_id", it) }
        params.entranceKey?.let { uriBuilder.appendQueryParameter("entranceKey", it) }
        // gameId is sent here even when 0, unlike the path segment, which is skipped for 0.
        uriBuilder.appendQueryParameter("gameId", "${params.gameId}")

        // ---------- tab/scene ----------
        params.scene?.let { uriBuilder.appendQueryParameter("scene", it) }
        // ---------- searchCondition ----------
        params.searchCondition?.let { searchCondition ->
            uriBuilder.appendQueryParameter("searchCondition", JsonUtils.toJsonString(searchCondition))
        }
        // ---------- priceCondition ----------
        params.priceCondition?.let { priceCondition ->
            if (priceCondition.isNotEmpty()) {
                val json = try {
                    JSON.toJSONString(priceCondition)
                } catch (e: Exception) {
                    ""
                }
                uriBuilder.appendQueryParameter("priceCondition", json)
            }
        }
        // ns
        params.ns?.let { ns ->
            if (ns.isNotEmpty())
                uriBuilder.appendQueryParameter("ns", ns)
        }
        // multiClientList
        params.multiClientList?.let { multiClientList ->
            if (multiClientList.isNotEmpty()) {
                val json = try {
                    JSON.toJSONString(multiClientList)
                } catch (e: Exception) {
                    ""
                }
                uriBuilder.appendQueryParameter("multiClientList", json)
            }
        }
        // clientIdList
        params.clientIdList?.let { clientIdList ->
            if (clientIdList.isNotEmpty()) {
                // clientIdList is sent as a JSON array such as ["1","2"], whereas gameCondition
                // holds "1,2", which is the form splitClientIds expects.
                val json = try {
                    JSON.toJSONString(clientIdList)
                } catch (e: Exception) {
                    ""
                }
                uriBuilder.appendQueryParameter("clientIdList", json)
            }
        }
        // serverNoRangeList
        params.serverNoRangeList?.let { list ->
            if (list.isNotEmpty()) {
                val json = try {
                    JSON.toJSONString(list)
                } catch (e: Exception) {
                    ""
                }
                uriBuilder.appendQueryParameter("serverNoRangeList", json)
            }
        }
        // serverConditionMap
        params.serverConditionMap?.let { map ->
            if (map.isNotEmpty()) {
                // serverConditionMap goes out as a JSON object of arrays, e.g.
                // {"serverIdList":["5","6"]}, unlike the comma-joined strings inside
                // gameCondition.
                val json = try {
                    JSON.toJSONString(map)
                } catch (e: Exception) {
                    ""
                }
                uriBuilder.appendQueryParameter("serverConditionMap", json)
            }
        }
        // The fixed host appears only in the log message. The returned string is the relative path
        // and query, with no scheme or host.
        Logger3.debug("GoodsListParams3Converter toSourceUrl: uri = https://m.market.example${uriBuilder.build()}")
        return uriBuilder.build().toString()
    }

    /**
     * GoodsListParams3 -> 订阅条件 JSON 字符串
     */
    fun toSubscribeJson(goodsListParams3: GoodsListParams3?): String {
        // Null params yield "[]". Items come out in a fixed order: server, sort, price, then
        // search conditions, and the server item is added whenever serverName is non-null.
        val list = mutableListOf<SubscribeItemBean>()
        goodsListParams3?.serverName?.let { serverName ->
            if (serverName != "全部服务器") {
                list.add(SubscribeItemBean("服 务 器", serverName))
            } else {
                list.add(SubscribeItemBean("服 务 器", goodsListParams3.serverName))
            }
        }
        goodsListParams3?.sortName?.let {
            list.add(SubscribeItemBean("排序方式", it))
        }
        // 添加价格条件
        goodsListParams3?.priceCondition?.entries?.firstOrNull()?.value?.let { priceCondition ->
            val displayValues = priceCondition.resolveDisplayValues()
            if (displayValues.isNotEmpty()) {
                list.add(
                    SubscribeItemBean(
                        priceCondition.resolveUserFacingGroupName("价格"),
                        displayValues.joinToString("｜")
                    )
                )
            }
        }
        // Sorting works on (key, value) pairs through OrderIdComparator, and toMap keeps that
        // order because it builds a LinkedHashMap.
        val sortedSearchCondition = goodsListParams3?.searchCondition
            ?.toList()
            ?.sortedWith(OrderIdComparator())
            ?.toMap()
        sortedSearchCondition?.values?.forEach { conditionValues ->
            if (conditionValues == null) return@forEach
            // Conditions that resolve to no display values add no item, so an unselected filter
            // does not appear in the list.
            val displayValues = conditionValues.resolveDisplayValues()
            if (displayValues.isNotEmpty()) {
                var displayType = conditionValues.resolveUserFacingGroupName("筛选条件")
                // A group name longer than five characters is cut to five only when it is made
                // entirely of characters in the range 4E00–9FA5. A seven-character Chinese name
                // keeps its first five, while a mixed name like "Price区间" stays whole.
                if (displayType.length > 5 && isChineseOnly(displayType)) {
                    displayType = displayType.substring(0, 5)
                }
                list.add(
                    SubscribeItemBean(
                        displayType,
                        displayValues.joinToString(","),
                        conditionValues.displayType
                    )
                )
            }
        }
        return JSON.toJSONString(list)
    }

    private fun isChineseOnly(text: String?): Boolean {
        // Empty text also gives false, because the pattern needs at least one character.
        if (text == null) return false
        return text.matches(Regex("[\\u4e00-\\u9fa5]+"))
    }

    // ========== 内部解析方法 ==========

    /** 解析 searchCondition JSONObject -> Map<String, SearchConditionDTO> */
    private fun parseSearchConditions(json: JSONObject): Map<String, SearchConditionDTO> {
        return parseEntries(json, SearchConditionDTO::class.java)
    }

    /** 解析 commonCondition JSONObject -> Map<String, String> */
    private fun parseCommonCondition(json: JSONObject): Map<String, String> {
        // Entries with null values are dropped, and the rest keep their toString form, so a number
        // 3 becomes "3".
        return json.entries.filter { it.value != null }.associate { it.key to it.value.toString() }
    }

    /** 按 SearchConditionDTO.orderId 升序，缺省为 1000 */
    class OrderIdComparator<T> : Comparator<T> {
        /**
         * Although generic over T, each argument is cast to a Pair whose second is
         * SearchConditionDTO?, so only the pair lists built in toSubscribeJson fit. A missing DTO
         * or orderId sorts as 1000, so orderIds 5, missing and 2000 come out in that order.
         */
        override fun compare(p1: T, p2: T): Int {
            val o1 = (p1 as Pair<*, *>).second as SearchConditionDTO?
            val o2 = (p2 as Pair<*, *>).second as SearchConditionDTO?
            val orderId1 = o1?.orderId ?: 1000
            val orderId2 = o2?.orderId ?: 1000
            return compareValues(orderId1, orderId2)
        }
    }
}
