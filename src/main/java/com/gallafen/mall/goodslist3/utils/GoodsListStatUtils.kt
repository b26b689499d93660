/*
 * Builds show or click log entries for a goods list and for single goods items from the list's
 * request parameters and, when present, the returned list bean. buildListStat chooses the builder
 * kind from isShow and resolves category, client, sort and platform values, reading bean fields
 * first and params as fallback. It then writes them under several keys, including a filter map
 * flattened by buildFilterMap and a text summary from buildGeneralFilter. buildGoodsStat starts
 * from GoodsListStatUtils2.buildBaseStat and adds per-item fields; for show events a caller-owned
 * set suppresses repeats.
 */
package com.gallafen.mall.goodslist3.utils

import android.text.TextUtils
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.goods.api.bean.getPlatform
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.resolveDisplayValues
import com.gallafen.mall.goodslist3.bean.resolveGroupName

object GoodsListStatUtils {
    /**
     * 构建筛选参数的映射表
     */
    private fun buildFilterMap(params3: GoodsListParams3): Map<String, String?> {
        return buildMap {
            // 添加价格筛选（单选）
            params3.priceCondition?.forEach { (key, value) ->
                value.conditionList?.firstOrNull()?.let { this[key] = it }
            }

            // 添加搜索条件（多选）
            params3.searchCondition?.forEach { (key, value) ->
                if (key == "service_guarantee") {
                    // Each selected guarantee becomes its own key with value "1" instead of being
                    // joined into one entry.
                    this.putAll(value.conditionList?.associateWith { "1" }.orEmpty())
                } else {
                    value.conditionList?.let { union ->
                        this.putAll(
                            union.mapNotNull {
                                val split = it.split("@")
                                // Entries that don't split into exactly two parts are dropped,
                                // e.g. "a@b@c" or "ab".
                                if (split.size != 2) return@mapNotNull null
                                split.first() to split.last()
                            }.groupBy(
                                keySelector = { pair -> pair.first },
                                valueTransform = { it.second }
                            ).mapValues {
                                it.value.joinToString(",")
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the builder itself, so callers can still add arguments.
     */
    fun buildListStat(
        isShow: Boolean,
        params: GoodsListParams3,
        goodsListBean: GoodsListBean?,
        isGameIndex: Boolean,
        statTrack: Boolean
    ) = (if (isShow) BizLogBuilder.createShow() else BizLogBuilder.createClick()).apply {
        // 参数准备
        val requestCcate: String? = goodsListBean?.goodsPromotionCategory?.secondCategoryName
            ?: params.cIdName
        // Blank counts as missing, so both "" and "  " fall back to the default label; this value
        // feeds both a2 and clientfilter.
        val requestCclient: String = params.serverName?.takeIf { it.isNotBlank() } ?: "全部客户端"
        val sortType: String? = resolveSortId(params.sortId, params.sortName)
        val filteredCondition: Map<String, String?> = buildFilterMap(params)
        val promotionCategoryOs: String? = goodsListBean.getPlatform()?.value ?: params.platformName

        //通用参数
        addArg("task_id",params.traceId)
        addArg("game_id",goodsListBean.getGame()?.valueId ?: params.gameId)
        addArg("game_name",goodsListBean.getGame()?.value ?: params.gameName)
        addArg("game_os",promotionCategoryOs)

        addArg("pid", goodsListBean?.goodsPromotionCategory?.fid ?: params.pid)
        addArg("pname", goodsListBean?.goodsPromotionCategory?.firstCategoryName ?: params.pIdName)
        addArg("cid", goodsListBean?.goodsPromotionCategory?.cid ?: params.categoryId)
        addArg("cname", requestCcate)

        // A missing from_slip defaults to false and a missing filteratesort to true.
        addArg("from_slip", params.fromSlip ?: false)
        addArg("filteratesort", params.isSingleFactor ?: true)

        addArg("query_id", params.queryId)
        // 关键词
        params.selectedKeywords?.takeIf { it.isNotEmpty() }?.let {
            addArg("keyword", buildKeyword(params))
            addArg("keyword_type", params.keywordType)
        }

        // Track data is applied only when statTrack is on and a bean with a non-null track exists.
        if (statTrack && goodsListBean != null) {
            goodsListBean.track?.let {
                StatParamHelper.applyTrack(this, it)
            }
        }

        // 筛选信息
        addArg("a1", requestCcate)
        addArg("a2", requestCclient)
        addArg("a3", sortType)
        addArg("a4", filteredCondition)

        // 分类相关
        addArg("cidfilter", requestCcate)
        addArg("clientfilter", requestCclient)
        addArg("sortfilter", params.sortName.normalizeSortName())

        // 其他参数
        val priceKey = params.priceGroupKey
            .ifEmpty { params.priceCondition?.keys?.firstOrNull().orEmpty() }
        // priceGroupKey wins unless empty, else the first price-condition key is used. Commas
        // become dashes, e.g. "100,200" is written as "100-200". If the key has no entry,
        // pricefilte is omitted.
        filteredCondition[priceKey]?.let {
            addArg("pricefilte", it.replace(",", "-"))
        }
        params.keywordType?.let {
            addArg("btn_name", it)
        }
        addArg("gameplatformfilter", promotionCategoryOs)
        if (!params.activityfilter.isNullOrBlank()) {
            addArg("activityfilter", params.activityfilter)
        }

        //一般筛选
        params.searchCondition?.let {
            addArg("generalfilter", buildGeneralFilter(it))
        }
        // k5 is always written; k6 is added only for the game index.
        addArg("k5", "goods_list3")
        if (isGameIndex) {
            addArg("k6", "game_index")
        }
    }

    /**
     * For show events the dedup key joins btnName, position and goodsId, e.g. "tab_3_123". A
     * repeat with a non-null item returns null, so nothing is logged. A null item is never
     * suppressed, though its key is still recorded. Clicks and a null hashSet skip dedup.
     */
    fun buildGoodsStat(
        isShow: Boolean,
        optionParams: GoodsListParams3,
        btnName: String?,
        position: Int?,
        goodsItem: GoodsListBean?,
        hashSet: MutableSet<String>?,
        isGameIndex: Boolean,
        statTrack: Boolean
    ): BizLogBuilder? {
        if (isShow) {
            val key = "${btnName}_${position}_${goodsItem?.goodsId}"
            if(hashSet?.contains(key) == true && goodsItem != null) return null
            hashSet?.add(key)
        }
        return GoodsListStatUtils2.buildBaseStat(
            optionParams,
            isShow,
            goodsItem,
            isGameIndex,
            statTrack
        ).apply {
            btnName?.let { addArg("btn_name", it) }
            addArg("position", position)

            goodsItem?.apply {
                val os = getPlatform()?.value ?: optionParams.platformName
                // Only discounts strictly between 0 and 10 get 折 appended; any other value, 10
                // included, leaves this part empty.
                val discountFormat =
                    if (goodsItem.discount > 0 && goodsItem.discount < 10) "${goodsItem.discount}折" else ""
                // Labels are comma-joined, so with no discount and labels [A, B], coupon_denom
                // becomes ",A,B".
                val labelListStr = goodsItem.goodsDiscount?.labelList?.joinToString(",") ?: ""

                addArg("publishtime", goodsItem.gmtCreate)
                addArg(
                    "cost_performance_ratio",
                    GoodsListStatUtils2.calcCostPerformanceRatio(this)
                )
                addArg("publisher", os)
                addArg("price", goodsItem.price)
                // The comma is always present. A null labelList is written as an empty text.
                addArg("coupon_denom", "${discountFormat},${labelListStr}")
                addArg("goods_name", title)
                addArg("goods_id", goodsId)
                addMapArgs(statArgs)
            }
        }
    }

    /**
     * Unlike resolveSortId, which only checks for empty, a blank name also falls back to the
     * default here.
     */
    private fun String?.normalizeSortName() = if (isNullOrBlank()) "综合排序" else this

    /**
     * Returns "999" for "综合排序" or a null/empty name; otherwise it returns sortId as text, which is
     * null if sortId is null. For example, ("价格", 3) gives "3".
     */
    private fun resolveSortId(sortId: Long?, sortName: String?): String? {
        return when {
            "综合排序" == sortName -> 999.toString()
            !TextUtils.isEmpty(sortName) -> sortId?.toString()
            else -> 999.toString()
        }
    }

    /**
     * Yields the keyword, or "" when it is null or empty.
     */
    private fun buildKeyword(optionParams: GoodsListParams3?): String {
        return StringBuilder().apply {
            if (!TextUtils.isEmpty(optionParams?.keyword)) {
                append("${optionParams?.keyword}")
            }
        }.toString()
    }

    /**
     * Each condition with display values becomes "group(mode):v1-v2", and entries are separated by
     * "|". selectType 2 is labelled 有一个就行 and any other value 全部都要有. For example, group G with
     * values [x, y] and selectType 2 gives "G(有一个就行):x-y". A null map, or one where no condition
     * has values, returns null.
     */
    fun buildGeneralFilter(condition: Map<String, SearchConditionDTO>?): String? {
        return StringBuilder().apply {
            condition?.forEach { name ->
                val key = name.key
                val value = name.value
                val r = value.resolveDisplayValues()
                if (r.isNotEmpty()) {
                    append(value.resolveGroupName(key))
                    append("(${if (value.selectType == 2) "有一个就行" else "全部都要有"})")
                    append(":")
                    append(r.joinToString("-"))
                    append("|")
                }
            }
        }.let {
            if (it.isNotEmpty()) {
                // Every appended entry ends with "|", so removing the last character drops only
                // the final separator.
                it.replace(it.length - 1, it.length, "").toString()
            } else {
                null
            }
        }
    }
}
