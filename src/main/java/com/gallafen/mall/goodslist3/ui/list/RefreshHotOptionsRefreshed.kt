/*
 * Requests page 1 of the goods search to read the hot category condition, and returns the raw
 * condition JSON together with its parsed tips. Each failure case throws instead of returning
 * null. A missing condition gives a null JSON and an empty tips result.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * 刷新热门筛选项
 */
internal suspend fun GoodsListViewModel3.refreshHotOptionsRefreshed(
    paramsSnapshot: JSONObject
): Pair<JSONObject?, GoodsSearchTipsResult> {
    // Parsing from the serialized string builds a new params object, so the change below does not
    // touch paramsSnapshot.
    val searchParams = JsonUtils.parseBean(
        paramsSnapshot.toJSONString(),
        GoodsListParams3::class.java
    ) ?: throw IllegalArgumentException("锦囊词请求参数无法解析")
    // Auto-subscribe is turned off for this tips request.
    searchParams.newUserGuideAutoSubscribe = false
    val tipsDataResult = repository.searchGoodsList(searchParams, isRefresh = false, page = 1)
    if (tipsDataResult == null || !tipsDataResult.isSuccess) {
        throw IllegalStateException("锦囊词请求失败")
    }
    // The cast throws ClassCastException if the result is of another type.
    val tipsSearchResult = (tipsDataResult.data
        ?.result
        ?: throw IllegalArgumentException("锦囊词响应缺少结果")) as GoodsSearchDeliverResult
    val tipsJson = tipsSearchResult.extData?.hotCategoryCondition
    val tipsResult = if (tipsJson == null) {
        GoodsSearchTipsResult()
    } else {
        JsonUtils.parseBean(tipsJson.toJSONString(), GoodsSearchTipsResult::class.java)
            ?: throw IllegalArgumentException("锦囊词响应无法解析")
    }
    return Pair(tipsJson, tipsResult)
}
