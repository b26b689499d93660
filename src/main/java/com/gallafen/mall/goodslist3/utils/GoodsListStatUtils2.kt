/*
 * A set of names that all pass their arguments straight on to GoodsListStatUtils: buildListStat
 * for list events and buildGoodsStat for goods-card events. No function adds logic of its own;
 * they only reorder or fill in arguments. Several of them rename parameters whose values land in
 * slots of a different meaning, so read the call order, not the names.
 */
package com.gallafen.mall.goodslist3.utils

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/**
 * The names under which the goods-list pages ask for their stat events. The events themselves
 * are built by [GoodsListStatUtils]: list-level events (filters, sort, game) and goods-card
 * events (with de-duplication of exposures through the page's set).
 */
object GoodsListStatUtils2 {

    /**
     * The defaults (not shown, no goods, not the game index, tracking on) are what buildBizLog
     * relies on.
     */
    fun createStatBuilder(
        params: GoodsListParams3,
        isShow: Boolean = false,
        goodsItem: GoodsListBean? = null,
        isGameIndex: Boolean = false,
        statTrack: Boolean = true
    ): BizLogBuilder = GoodsListStatUtils.buildListStat(isShow, params, goodsItem, isGameIndex, statTrack)

    fun createOptionStat(
        params: GoodsListParams3,
        isShow: Boolean,
        goodsItem: GoodsListBean?,
        isGameIndex: Boolean,
        statTrack: Boolean
    ): BizLogBuilder = createStatBuilder(params, isShow, goodsItem, isGameIndex, statTrack)

    fun buildBaseStat(
        params: GoodsListParams3,
        isShow: Boolean,
        goodsItem: GoodsListBean?,
        isGameIndex: Boolean,
        statTrack: Boolean
    ): BizLogBuilder = createStatBuilder(params, isShow, goodsItem, isGameIndex, statTrack)

    /**
     * The arguments go on by position: buildGameId becomes isShow, bizType becomes goodsItem,
     * reqXxl becomes isGameIndex, and reqAb becomes statTrack.
     */
    fun buildStat(
        listParams: GoodsListParams3,
        buildGameId: Boolean,
        bizType: GoodsListBean?,
        reqXxl: Boolean,
        reqAb: Boolean
    ): BizLogBuilder = createStatBuilder(listParams, buildGameId, bizType, reqXxl, reqAb)

    /**
     * Declared nullable, but createStatBuilder returns a non-null builder, so this never gives
     * null.
     */
    fun buildBizLog(params: GoodsListParams3): BizLogBuilder? = createStatBuilder(params)

    /**
     * buildGoodsStat takes expose first and listParams second, the other way round from this
     * wrapper.
     */
    fun buildGoodsStat(
        listParams: GoodsListParams3,
        expose: Boolean,
        btnName: String?,
        gspm: Int?,
        goodsItem: GoodsListBean?,
        hasExposureSet: MutableSet<String>?,
        isGameIndex: Boolean,
        hideGameint: Boolean
    ): BizLogBuilder? = GoodsListStatUtils.buildGoodsStat(
        expose, listParams, btnName, gspm, goodsItem, hasExposureSet, isGameIndex, hideGameint
    )

    /**
     * position fills the gspm slot and isPropTradeBtn fills isGameIndex. No goods item and no
     * exposure set are passed, and hideGameint is always true.
     */
    fun buildClickStat(
        params: GoodsListParams3,
        isShow: Boolean,
        btnName: String?,
        position: Int?,
        isPropTradeBtn: Boolean
    ): BizLogBuilder? = buildGoodsStat(params, isShow, btnName, position, null, null, isPropTradeBtn, true)

    /**
     * The ratio text is whatever the goods bean's cost-performance tag holds; nothing is computed
     * here.
     */
    fun calcCostPerformanceRatio(goodsItem: GoodsListBean): String? = goodsItem.getCostPerformanceTag()
}

/** A goods card's stat event on the browser and game zone pages; a repeated exposure gives null. */
fun GoodsListParams3.createGoodsBizLog(
    cEvent: Boolean,
    attitudeAction: String? = null,
    positionIndex: Int? = null,
    itemBean: GoodsListBean? = null,
    hashSet: MutableSet<String>? = null,
    isCard: Boolean = true
): BizLogBuilder? = GoodsListStatUtils.buildGoodsStat(
    cEvent, this, attitudeAction, positionIndex, itemBean, hashSet, false, isCard
)

/**
 * btnName goes in as attitudeAction, position as positionIndex and goodsItem as itemBean. There is
 * no exposure set, and isCard keeps its default of true.
 */
fun GoodsListParams3.buildGoodsListStat(
    isShow: Boolean,
    btnName: String? = null,
    position: Int? = null,
    goodsItem: GoodsListBean? = null
): BizLogBuilder? = createGoodsBizLog(isShow, btnName, position, goodsItem)
