/*
 * Assembles show or click StatBuilder events for the goods list. buildListStat fills the
 * page-level fields from GoodsListParams3, preferring values carried by the GoodsListBean when one
 * is given. buildGoodsItemStat reaches buildListStat through the GoodsListParams3 extension and
 * then adds per-item fields. The private helpers turn sort, keyword and filter selections into
 * strings and maps. Show events are de-duplicated against a set the caller owns, so the caller
 * decides how long a key stays suppressed.
 */
package com.gallafen.mall.goodslist3.utils

import android.text.TextUtils
import com.gallafen.common.bean.addTrackParams
import com.gallafen.common.stat.StatBuilder
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.goods.api.bean.getPlatform
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO

object GoodsListStatBuilder {
    fun buildListStat(isShow: Boolean, params: GoodsListParams3, goodsListBean: GoodsListBean?, isGameIndex: Boolean, statTrack: Boolean): StatBuilder {
        val builder = if (isShow) StatBuilder.show() else StatBuilder.click()
        with(builder) {
            // The promotion category's second-level name wins over params.cIdName, and the result
            // is reused for cname, a1 and cidfilter.
            val cIdName = goodsListBean?.goodsPromotionCategory?.secondCategoryName ?: params.cIdName
            val serverName = if (params.serverName.isNullOrBlank()) "全部客户端" else params.serverName
            val sortName = buildSortId(params.sortId, params.sortName)
            val conditionMap = buildConditionMap(params)
            // Read once so that game_os and gameplatformfilter always carry the same value.
            val deviceType = goodsListBean.getPlatform()?.value ?: params.platformName
            /** 基础埋点信息 */
            put("task_id", params.traceId)
            put("game_id", goodsListBean.getGame()?.valueId ?: params.gameId)
            put("game_name", goodsListBean.getGame()?.value ?: params.gameName)
            put("game_os", deviceType)
            put("pid", goodsListBean?.goodsPromotionCategory?.fid ?: params.pid)
            put("pname", goodsListBean?.goodsPromotionCategory?.firstCategoryName ?: params.pIdName)
            put("cid", goodsListBean?.goodsPromotionCategory?.cid ?: params.categoryId)
            put("cname", cIdName)
            // Null params fall back to fixed defaults: false for from_slip and true for
            // filteratesort.
            put("from_slip", params.fromSlip ?: false)
            put("filteratesort", params.isSingleFactor ?: true)
            put("query_id", params.queryId)
            // Keyword fields are written only when selectedKeywords is non-empty, yet the keyword
            // value itself comes from params.keyword.
            if (!params.selectedKeywords.isNullOrEmpty()){
                put("keyword", buildKeyword(params))
                put("keyword_type", params.keywordType)
            }
            /** track 埋点 */
            if (statTrack && goodsListBean != null){
                goodsListBean.track?.let {
                    addTrackParams(it)
                }
            }
            // The a1 to a4 fields repeat the *filter fields, except that a3 holds the sort id
            // while sortfilter holds the sort name.
            put("a1", cIdName)
            put("a2", serverName)
            put("a3", sortName)
            put("a4", conditionMap)
            put("cidfilter", cIdName)
            put("clientfilter", serverName)
            put("sortfilter", normalizeSortName(params.sortName));
            (conditionMap["price"]?.replace(",", "-"))?.let {
                put("pricefilte", it)
            }
            // In item stats, buildGoodsItemStat puts btn_name again afterwards when its btnName is
            // non-null.
            params.keywordType?.let {
                // 搜索关键词类型
                put("btn_name", it)
            }
            // 游戏平台
            put("gameplatformfilter", deviceType)
            // 活动页
            if (!params.activityfilter.isNullOrBlank()) {
                put("activityfilter", params.activityfilter)
            }
            // 通用范围
            params.searchCondition?.let {
                put("generalfilter", buildGeneralFilter(it))
            }
            put("k5", "goods_list3")
            // k6 is present only for game-index pages.
            if (isGameIndex) {
                put("k6", "game_index")
            }
        }
        return builder
    }

    /**
     * Returns null when a show event was already recorded; click events are never suppressed.
     */
    fun buildGoodsItemStat(isShow: Boolean, optionParams: GoodsListParams3, btnName: String?, position: Int?, goodsItem: GoodsListBean?, hashSet: MutableSet<String>?, isGameIndex: Boolean, statTrack: Boolean): StatBuilder?{
        // 去重机制
        if (isShow) {
            // For example "buy_3_1001"; a null part appears as the text "null".
            val key = "${btnName}_${position}_${goodsItem?.goodsId}"
            // A null goodsItem is never suppressed, although its key is still added to the set.
            if (hashSet?.contains(key) == true && goodsItem != null) {
                return null
            }
            hashSet?.add(key)
        }
        // Item fields are applied after the list fields, so any key they share takes the item's
        // value.
        return optionParams.buildListStat(isShow, goodsItem, isGameIndex, statTrack).apply {
            btnName?.let { put("btn_name", it) }
            put("position", position)
            goodsItem?.let {
                val deviceType = goodsItem.getPlatform()?.value ?: optionParams.platformName
                val discount = goodsItem.discount
                // A discount outside the open range 0 to 10 gives empty text.
                val discountText = if (discount > 0 && discount < 10) "$discount" + "折" else ""
                val couponTag = goodsItem.goodsDiscount?.labelList?.joinToString(",") ?: "";
                put("publishtime", goodsItem.gmtCreate)
                put("cost_performance_ratio", goodsItem.getCostPerformanceTag())
                put("publisher", deviceType)
                put("price", goodsItem.price)
                // The comma is always present, so with no discount and no labels the value is ",".
                put("coupon_denom", "${discountText},${couponTag}")
                put("goods_name", goodsItem.title)
                put("goods_id", goodsItem.goodsId)
                args(goodsItem.statArgs)
            }
        }
    }

    private fun normalizeSortName(sortName:String?):String?{
        return if (sortName.isNullOrBlank()) "综合排序" else sortName
    }

    private fun buildSortId(sortId: Long?, sortName:String?): String?{
        // A blank name or "综合排序" maps to "999"; otherwise the result is sortId as text, or null.
        return if ("综合排序" == sortName || TextUtils.isEmpty(sortName)) "999" else sortId?.toString()
    }

    /**
     * Returns params.keyword, or "" when that is null or empty.
     */
    private fun buildKeyword(optionParams: GoodsListParams3?): String{
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(optionParams?.keyword)) {
            builder.append(optionParams?.keyword)
        }
        return builder.toString()
    }

    private fun buildConditionMap(optionParams: GoodsListParams3): Map<String, String> {
        // Insertion order is kept, and a search key equal to a price key overwrites the price
        // value.
        val conditionMap = linkedMapOf<String, String>()
        // 价格
        optionParams.priceCondition?.entries?.forEach { condition ->
            condition.value.conditionList?.firstOrNull()?.let {
                conditionMap[condition.key] = it
            }

        }
        // 筛选条件
        optionParams.searchCondition?.entries?.forEach { condition ->
            if (condition.key == "service_guarantee") {
                // Each service-guarantee item becomes its own key with the value "1".
                condition.value.conditionList?.let {
                    conditionMap.putAll(it.map { item -> item to "1" }.toMap())
                }
                return@forEach
            }

            // ["color@red","color@blue","size@L","bad"] gives color="red,blue" and size="L"; items
            // without exactly one "@" are dropped.
            val kv = condition.value.conditionList?.map {
                val split = it.split("@")
                if (split.size == 2) {
                    split.firstOrNull() to split.lastOrNull()
                } else {
                    null
                }
            }?.filterNotNull()?.groupBy { pair -> pair.first ?: "" }
                ?.mapValues { map -> map.value.map { pair -> pair.second }.joinToString(",") } ?: mapOf()
            conditionMap.putAll(kv)
        }
        return conditionMap
    }

    fun buildGeneralFilter(condition: Map<String, SearchConditionDTO>?): String? {
        val builder = StringBuilder()
        condition?.forEach conditionEntry@ {
            val builder1 = StringBuilder()
            // Entries with a null list are skipped, and an empty list adds nothing.
            val conditionStrings = it.value.statConditionList ?: return@conditionEntry
            for (s in conditionStrings) {
                builder1.append(s).append("-")
            }
            if (builder1.isNotEmpty()) {
                // Strips the trailing "-", so ["A","B"] in group G with selectType 2 gives
                // "G(有一个就行):A-B".
                builder1.replace(builder1.length - 1, builder1.length, "")
                builder.append(it.value.groupName)
                builder.append("(" + (if (it.value.selectType == 2) "有一个就行" else "全部都要有") + ")")
                builder.append(":")
                builder.append(builder1)
                builder.append("|")
            }
        }
        return if (builder.isNotEmpty()) {
            // Groups are joined by "|" with the trailing one removed; a string with no groups
            // gives null.
            builder.replace(builder.length - 1, builder.length, "").toString()
        } else {
            null
        }
    }
}
