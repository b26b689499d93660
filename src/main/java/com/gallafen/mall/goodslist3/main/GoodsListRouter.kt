/*
 * Converts goods-list parameters between a GoodsListParams3 object and Android Bundles. toBundle
 * writes each common field under its own key and also writes the whole object as Gson JSON.
 * fromBundle reads that JSON first, and then any flat key present in the bundle overrides the JSON
 * value. Filter conditions can also travel as JSON strings inside a queryMap. resolveConditions
 * copies them into the typed fields and strips them from the merged queryMap, and conditions
 * without an effective selection are dropped.
 */
package com.gallafen.mall.goodslist3.main

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.hasEffectiveSelection
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * GoodsListRouter — Bundle ↔ GoodsListParams3 转换。
 *
 * - [fromBundle]  从 BundleWrapper 构建 GoodsListParams3（覆盖常用字段，复杂字段兜底 Gson）
 * - [toBundle]    把 GoodsListParams3 写回 Bundle
 * - [mergeQueryMaps] 合并多个 queryMap
 */
object GoodsListRouter {

    /**
     * The steps run in a fixed order: the JSON base, then flat-key overrides, then condition
     * recovery, and only then the filter. This order lets conditions from the queryMap and from
     * the JSON be filtered alike. A null bundle returns default params.
     */
    fun fromBundle(bundle: BundleWrapper?): GoodsListParams3 {
        if (bundle == null) return GoodsListParams3()
        val base = parseParams(bundle.getString("GoodsListParams3")) ?: GoodsListParams3()
        restoreParamsFromBundle(base, bundle)

        // This separate "queryMap" key acts as the legacy source, and params.queryMap wins over it
        // on shared keys.
        val queryMap = parseQueryMap(bundle.getString("queryMap"))
        resolveConditions(base, queryMap)
        base.searchCondition = filterEffectiveConditions(base.searchCondition)
        base.priceCondition = filterEffectiveConditions(base.priceCondition)
        return base
    }

    /** 数据转换逻辑：GoodsListParams3 字段扁平化到 Bundle */
    fun toBundle(params: GoodsListParams3): Bundle = Bundle().apply {
        // These keys match the ones read back in restoreParamsFromBundle. serverIds is stored
        // under "serverIdList".
        putLong("gameId", params.gameId)
        putLong("platformId", params.platformId)
        putLong("pid", params.pid)
        putLong("categoryId", params.categoryId)
        putLong("clientId", params.clientId)
        putLong("areaId", params.areaId)
        putLong("serverId", params.serverId)
        putString("keyword", params.keyword)
        putString("keywordType", params.keywordType)
        putString("queryId", params.queryId)
        putLong("sortId", params.sortId)
        putString("from", params.from)
        putString("spm", params.spm)
        putString("ns", params.ns)
        putString("platformName", params.platformName)
        putString("gameName", params.gameName)
        putString("pIdName", params.pIdName)
        putString("cIdName", params.cIdName)
        putString("pIdName", params.pIdName)
        putString("serverName", params.serverName)
        putString("tabText", params.tabText)
        putString("sortName", params.sortName)
        putString("selectId", params.selectId)
        putString("serverIdList", params.serverIds)
        putString("entranceKey", params.entranceKey)

        // 整体序列化失败时写入空串
        val json = runCatching { Gson().toJson(params) }.getOrDefault("")
        // fromBundle reads this string first. An empty string makes parseParams return null, so
        // only the flat keys are restored onto default params.
        putString("GoodsListParams3", json)
        putString("scene", params.scene)
        putInt("serverConditionStyle", params.serverConditionStyle)
    }

    /**
     * Packs a scope id, a category id and a generation into a new Bundle under dedicated keys.
     */
    fun createStateBundle(
        scopeId: String,
        categoryId: Long,
        generation: Long
    ): Bundle {
        return Bundle().apply {
            putString("goods_list_state_scope_id", scopeId)
            putLong("goods_list_state_category_id", categoryId)
            putLong("goods_list_state_generation", generation)
        }
    }

    /** 数据转换逻辑：合并多个 queryMap，并移除 searchCondition / priceCondition */
    fun mergeQueryMaps(vararg sources: Map<String, String>?): Map<String, String> {
        // putAll in argument order lets later sources overwrite earlier ones. For example, ({a=1},
        // null, {a=2, b=3}) gives {a=2, b=3}, and a keeps its first position.
        val result = LinkedHashMap<String, String>()
        sources.forEach { source ->
            if (source != null) {
                result.putAll(source)
            }
        }
        // resolveConditions holds these two entries in typed fields, so the merged map never
        // carries them.
        result.remove("searchCondition")
        result.remove("priceCondition")
        return result
    }

    /** 条件筛选状态恢复逻辑：从 queryMap 恢复 searchCondition / priceCondition，并合并 queryMap */
    fun resolveConditions(
        params: GoodsListParams3,
        legacyQueryMap: Map<String, String>?
    ) {
        val queryMap = params.queryMap
        // An already-set condition is never replaced. Otherwise the raw text comes from
        // params.queryMap first and the legacy map second. A malformed string sets an empty map,
        // and an empty string leaves the field null.
        if (params.searchCondition == null) {
            val raw = queryMap?.get("searchCondition") ?: legacyQueryMap?.get("searchCondition")
            if (raw != null) params.searchCondition = parseSearchConditions(raw)
        }
        if (params.priceCondition == null) {
            val raw = queryMap?.get("priceCondition") ?: legacyQueryMap?.get("priceCondition")
            if (raw != null) params.priceCondition = parseSearchConditions(raw)
        }
        // If both maps are null, params.queryMap stays null and does not become an empty map.
        if (legacyQueryMap != null || queryMap != null) {
            params.queryMap = mergeQueryMaps(legacyQueryMap, queryMap)
        }
    }

    /** 公共工具：移除 Bundle 中的参数 keys */
    fun removeParamKeys(bundle: Bundle?) {
        bundle ?: return
        bundle.remove("GoodsListParams3")
        bundle.remove("queryMap")
        bundle.remove("optionList")
        bundle.remove("conditionSetList")
        bundle.remove("recommendConditionList")
        bundle.remove("optionMap")
    }

    fun parseParams(json: String?): GoodsListParams3? {
        // Null or empty input and any Gson exception both yield null, and the caller chooses the
        // default.
        if (json.isNullOrEmpty()) return null
        return runCatching { Gson().fromJson(json, GoodsListParams3::class.java) }.getOrNull()
    }

    private fun parseQueryMap(json: String?): Map<String, String>? {
        // Empty keys are dropped and each value is stringified, with null becoming an empty
        // string. For example, {"a":1,"":"x","b":null} gives {a="1", b=""}.
        val jo = JsonUtils.parseBean(json, JSONObject::class.java) ?: return null
        return jo.mapNotNull { (key, value) ->
            key.takeIf { it.isNotEmpty() }?.let { it to (value?.toString() ?: "") }
        }.toMap()
    }

    /** JSON 转搜索条件，仅保留有效选择；解析失败时返回空表。 */
    fun parseSearchConditions(json: String?): Map<String, SearchConditionDTO>? {
        // Null or empty input gives null. Text that Gson cannot parse gives an empty map.
        // Otherwise the result is the parsed map filtered to effective selections, and a JSON null
        // also ends as an empty map.
        if (json.isNullOrEmpty()) return null
        val type = SearchConditionMapType().type
        val map: Map<String, SearchConditionDTO>? = try {
            Gson().fromJson(json, type)
        } catch (_: Exception) {
            return emptyMap()
        }
        return filterEffectiveConditions(map).orEmpty()
    }

    /** 过滤掉没有有效选择的条件。 */
    private fun filterEffectiveConditions(
        conditions: Map<String, SearchConditionDTO>?
    ): Map<String, SearchConditionDTO>? {
        // A null map stays null, so an absent condition remains distinguishable from one whose
        // entries were all filtered out.
        return conditions?.filterValues { it.hasEffectiveSelection() }
    }

    private fun restoreParamsFromBundle(base: GoodsListParams3, bundle: BundleWrapper) {
        // A field is overwritten only when its key is in the bundle. This way JSON values survive
        // when the caller did not pass that key separately.
        val extra = bundle.getBundle() ?: return
        if (extra.containsKey("gameId")) base.gameId = bundle.getLong("gameId")
        if (extra.containsKey("platformId")) base.platformId = bundle.getLong("platformId")
        if (extra.containsKey("pid")) base.pid = bundle.getLong("pid")
        if (extra.containsKey("categoryId")) base.categoryId = bundle.getLong("categoryId")
        if (extra.containsKey("clientId")) base.clientId = bundle.getLong("clientId")
        if (extra.containsKey("areaId")) base.areaId = bundle.getLong("areaId")
        if (extra.containsKey("serverId")) base.serverId = bundle.getLong("serverId")
        if (extra.containsKey("keyword")) {
            val keyword = bundle.getString("keyword")
            if (keyword != base.keyword) {
                base.keyword = keyword
            }
        }
        if (extra.containsKey("keywordType")) base.keywordType = bundle.getString("keywordType")
        if (extra.containsKey("queryId")) base.queryId = bundle.getString("queryId")
        if (extra.containsKey("sortId")) base.sortId = bundle.getLong("sortId")
        if (extra.containsKey("from")) base.from = bundle.getString("from")
        if (extra.containsKey("spm")) base.spm = bundle.getString("spm")
        if (extra.containsKey("ns")) base.ns = bundle.getString("ns")
        if (extra.containsKey("platformName")) base.platformName = bundle.getString("platformName")
        if (extra.containsKey("gameName")) base.gameName = bundle.getString("gameName")
        if (extra.containsKey("pIdName")) base.pIdName = bundle.getString("pIdName")
        if (extra.containsKey("cIdName")) base.cIdName = bundle.getString("cIdName")
        // Either key counts as present. "serverName" is read first, and "serverNameStr" is used
        // when that read returns null.
        if (extra.containsKey("serverName") || extra.containsKey("serverNameStr")) {
            base.serverName = bundle.getString("serverName") ?: bundle.getString("serverNameStr")
        }
        if (extra.containsKey("tabText")) base.tabText = bundle.getString("tabText")
        if (extra.containsKey("sortName")) base.sortName = bundle.getString("sortName")
        if (extra.containsKey("selectId")) base.selectId = bundle.getString("selectId")
        if (extra.containsKey("serverIdList")) base.serverIds = bundle.getString("serverIdList")
        if (extra.containsKey("entranceKey")) base.entranceKey = bundle.getString("entranceKey")
        if (extra.containsKey("scene")) base.scene = bundle.getString("scene")
        if (extra.containsKey("serverConditionStyle")) {
            base.serverConditionStyle = bundle.getInt("serverConditionStyle")
        }
    }
    /**
     * Subclassing TypeToken keeps the generic map type at runtime, so Gson builds
     * SearchConditionDTO values instead of plain maps.
     */
    private class SearchConditionMapType : TypeToken<Map<String, SearchConditionDTO>>()
}
