/*
 * Converts goods-list parameters between a BundleWrapper or Bundle and the GoodsListParams3 bean,
 * and copies parameter and option objects. fromBundle first reads flat keys. It then decodes the
 * queryMap JSON string into plain string entries plus nested price and search conditions. Finally
 * it lets non-null fields of a whole bean, serialized under the GoodsListParams3 key, override
 * those values. toBundle writes the flat keys together with the bean JSON and the queryMap JSON,
 * so fromBundle can read back a bundle that toBundle built. parseConditionMap is the shared helper
 * that turns a JSON object of conditions into an ordered map.
 */
package com.gallafen.mall.goodslist3.main

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.GoodsOptionGuideArgs
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.library.base.util.JsonUtils
import java.util.HashMap
import java.util.LinkedHashMap

object GoodsListParamsConverter {
    /**
     * A null bundle yields a default bean with none of the steps below applied.
     */
    fun fromBundle(bundle: BundleWrapper?): GoodsListParams3 {
        val params = GoodsListParams3()
        if (null == bundle) {
            return params
        }

        params.gameId = bundle.getLong("gameId")
        params.platformId = bundle.getLong("platformId")
        params.pid = bundle.getLong("pid")
        params.categoryId = bundle.getLong("categoryId")
        params.clientId = bundle.getLong("clientId")
        params.areaId = bundle.getLong("areaId")
        params.serverId = bundle.getLong("serverId")
        params.keyword = bundle.getString("keyword")
        params.keywordType = bundle.getString("keywordType")
        params.queryId = bundle.getString("queryId")
        params.from = bundle.getString("from")
        params.spm = bundle.getString("spm")
        params.ns = bundle.getString("ns")
        params.platformName = bundle.getString("platformName")
        params.gameName = bundle.getString("gameName")
        params.pIdName = bundle.getString("pIdName")
        params.cIdName = bundle.getString("cIdName")
        // serverNameStr is consulted only when serverName is null; toBundle writes only
        // serverName, so the fallback serves bundles built elsewhere.
        params.serverName = bundle.getString("serverName") ?: bundle.getString("serverNameStr")
        params.tabText = bundle.getString("tabText")
        params.sortName = bundle.getString("sortName")
        params.selectId = bundle.getString("selectId")
        params.sortId = bundle.getLong("sortId")
        params.scene = bundle.getString("scene")
        // The bundle key serverIdList pairs with the serverIds field, and toBundle uses the same
        // pairing.
        params.serverIds = bundle.getString("serverIdList")
        params.entranceKey = bundle.getString("entranceKey")
        params.serverConditionStyle = bundle.getInt("serverConditionStyle")


        // This fresh map reaches params only when the queryMap JSON parses to a non-empty object;
        // otherwise params.queryMap is left as it was.
        val queryMap: MutableMap<String, String> = HashMap()
        val bundleQueryMapJsonString = bundle.getString("queryMap")
        val queryMapFromBundle: JSONObject? = JsonUtils.parseBean(
            bundleQueryMapJsonString,
            JSONObject::class.java
        )

        queryMapFromBundle?.let {
            if (queryMapFromBundle.isNullOrEmpty()) {
                return@let
            }

            for (entry in queryMapFromBundle.entries) {
                val key = entry.key
                var value: Any? = entry.value
                // Entries with an empty key are skipped entirely.
                if (TextUtils.isEmpty(key)) {
                    continue
                }

                // price and search conditions are nested JSON, every other entry is kept as a plain string
                if ("priceCondition" == key && value != null) {
                    params.priceCondition = parseConditionMap(value.toString())
                } else if ("searchCondition" == key && value != null) {
                    params.searchCondition = parseConditionMap(value.toString())
                } else {
                    // This branch also receives priceCondition or searchCondition when their value
                    // is null, so {"priceCondition":null} is stored as priceCondition to "" in
                    // queryMap.
                    if (value == null) {
                        value = ""
                    }
                    queryMap[key] = value.toString()
                }
            }

            params.queryMap = queryMap
        }

        // A whole bean stored under this key wins over the values decoded above, but only for the
        // seven fields below and only where each is non-null. For example, a bean with a
        // searchCondition but no priceCondition replaces searchCondition and keeps the
        // priceCondition taken from queryMap.
        val bundleParams3JsonString = bundle.getString("GoodsListParams3")
        val bundleParams3: GoodsListParams3? = JsonUtils.parseBean(
            bundleParams3JsonString,
            GoodsListParams3::class.java
        )
        bundleParams3?.let {
            bundleParams3.searchCondition?.let {
                params.searchCondition = bundleParams3.searchCondition
            }
            bundleParams3.priceCondition?.let {
                params.priceCondition = bundleParams3.priceCondition
            }
            // This replaces the whole queryMap built from the queryMap key rather than merging
            // entries into it.
            bundleParams3.queryMap?.let {
                params.queryMap = bundleParams3.queryMap
            }
            bundleParams3.clientIdList?.let {
                params.clientIdList = bundleParams3.clientIdList
            }
            bundleParams3.serverConditionMap?.let {
                params.serverConditionMap = bundleParams3.serverConditionMap
            }
            bundleParams3.serverNoRangeList?.let {
                params.serverNoRangeList = bundleParams3.serverNoRangeList
            }
            bundleParams3.multiClientList?.let {
                params.multiClientList = bundleParams3.multiClientList
            }
        }

        return params
    }

    /**
     * Returns null for a null or empty string, but an empty map when parseBean yields no JSON
     * object or the object has no entries.
     */
    fun parseConditionMap(jsonStr: String?): Map<String, SearchConditionDTO?>? {
        if (TextUtils.isEmpty(jsonStr)) {
            return null
        }

        // A LinkedHashMap keeps keys in the order the parsed JSON object iterates them.
        val map: MutableMap<String, SearchConditionDTO?> = LinkedHashMap()
        val jsonObj: JSONObject? = JsonUtils.parseBean(jsonStr, JSONObject::class.java)
        if (null != jsonObj) {
            val entrySet: Set<Map.Entry<String, Any>> = jsonObj.entries
            for (entry in entrySet) {
                // Null-valued entries are dropped here, unlike fromBundle's queryMap, which keeps
                // them as empty strings.
                if (null == entry.value) {
                    continue
                }

                val key: String = entry.key
                // An entry whose value does not parse still keeps its key, mapped to null when
                // parseBean returns null.
                val searchConditionDTO: SearchConditionDTO? = JsonUtils.parseBean(
                    entry.value.toString(),
                    SearchConditionDTO::class.java
                )
                map[key] = searchConditionDTO
            }
        }

        return map
    }

    /**
     * Writes each flat key that fromBundle reads, except serverNameStr. It also stores the whole
     * bean as JSON, so price and search conditions, client and server lists and the server
     * condition map travel only inside that JSON.
     */
    fun toBundle(params: GoodsListParams3): Bundle {
        val bundle = Bundle()
        bundle.putLong("gameId", params.gameId)
        bundle.putLong("platformId", params.platformId)
        bundle.putLong("pid", params.pid)
        bundle.putLong("categoryId", params.categoryId)
        bundle.putLong("clientId", params.clientId)
        bundle.putLong("areaId", params.areaId)
        bundle.putLong("serverId", params.serverId)
        bundle.putString("keyword", params.keyword)
        bundle.putString("keywordType", params.keywordType)
        bundle.putString("queryId", params.queryId)
        bundle.putLong("sortId", params.sortId)
        bundle.putString("from", params.from)
        bundle.putString("spm", params.spm)
        bundle.putString("ns", params.ns)
        bundle.putString("platformName", params.platformName)
        bundle.putString("gameName", params.gameName)
        bundle.putString("pIdName", params.pIdName)
        bundle.putString("cIdName", params.cIdName)
        bundle.putString("pIdName", params.pIdName)
        bundle.putString("serverName", params.serverName)
        bundle.putString("tabText", params.tabText)
        bundle.putString("sortName", params.sortName)
        bundle.putString("selectId", params.selectId)
        bundle.putString("serverIdList", params.serverIds)
        bundle.putString("entranceKey", params.entranceKey)
        // When the bundle is read back, fromBundle applies this JSON's non-null nested fields
        // after the flat keys and the queryMap key.
        bundle.putString(
            "GoodsListParams3",
            JsonUtils.toJsonString(params)
        )
        bundle.putString("scene", params.scene)
        bundle.putInt("serverConditionStyle", params.serverConditionStyle)

        // The queryMap key is left out when params.queryMap is null; fromBundle then keeps
        // queryMap as whatever the bean JSON carries.
        params.queryMap?.let {
            bundle.putString(
                "queryMap",
                JsonUtils.toJsonString(
                    params.queryMap
                )
            )
        }

        return bundle
    }

    /** A deep copy through the bean's JSON form, so nested maps and lists are not shared. */
    fun copyParams(params: GoodsListParams3): GoodsListParams3 =
        JsonUtils.parseBean(JsonUtils.toJsonString(params), GoodsListParams3::class.java) ?: GoodsListParams3()

    /**
     * Builds a new list in the same order, each element produced by that element's own copy().
     */
    fun copyOptions(options: List<SearchCondition>): List<SearchCondition> = options.map { it.copy() }

    /**
     * Unlike copyParams and copyGuide, this relies on copy() rather than a JSON round trip.
     */
    fun copyRecommend(condition: RecommendCondition): RecommendCondition = condition.copy()

    /**
     * Uses the same JSON round trip as copyParams, falling back to a default GoodsOptionGuideArgs
     * when parsing yields null.
     */
    fun copyGuide(args: GoodsOptionGuideArgs): GoodsOptionGuideArgs =
        JsonUtils.parseBean(JsonUtils.toJsonString(args), GoodsOptionGuideArgs::class.java) ?: GoodsOptionGuideArgs()
}
