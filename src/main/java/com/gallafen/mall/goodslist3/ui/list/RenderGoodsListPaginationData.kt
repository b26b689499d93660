/*
 * Builds one page of goods-list pagination data from a search response: it decorates goods cards,
 * adds filter-tip, subscribe, keyword and game-recommend components, and writes side results into
 * the Ref holders the caller passes in. The caller reads those Ref elements after the call
 * returns. The function checks the pagination token at the start and again after the recommend
 * setup.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.text.TextUtils
import app.GlobalContext
import com.gallafen.common.ext.orFalse
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlin.jvm.internal.Ref
import logging.Logger
import response.ApiResponse

/** Returns the component's content as [T], parsing it from the raw data on first access. */
private inline fun <reified T> GoodsDeliverComponent.contentAs(): T? {
    // The parsed object is cached in content, so JSON is parsed at most once per component while
    // parsing succeeds. A failed parse leaves content null, so the next call parses again.
    if (content == null) {
        content = try {
            JsonUtils.parseObject(data.toString(), T::class.java)
        } catch (e: Exception) {
            Logger.error(e)
            null
        }
    }
    // The safe cast yields null when the cached content is another type. For example, a component
    // first read as GoodsSearchTipsResult returns null when later asked for GoodsListBean.
    return content as? T
}

/**
 * Returns the final component list mapped through toTypeEntry, with null entries dropped. Every
 * other output goes through the Ref parameters.
 */
private suspend fun renderGoodsListPaginationData(
    model: GoodsListViewModel3,
    token: PendingGoodsPaginationGate.Token,
    page: Int,
    result: GoodsSearchDeliverResult?,
    nextFeedbackEntrance: Ref.ObjectRef<FloatBallBean?>,
    params: GoodsListParams3,
    nextVoucherItems: Ref.ObjectRef<List<GoodsHotOptionBean>>,
    nextSourceItems: Ref.ObjectRef<List<GoodsDeliverComponent>>,
    nextLoadRecommendGoods: Ref.BooleanRef,
    nextAbTestId: Ref.ObjectRef<String?>,
    nextExperimentId: Ref.ObjectRef<String?>,
    nextListState: Ref.IntRef,
    nextExcludeFilterLessGoods: Ref.ObjectRef<String?>,
    nextSelectGameId: Ref.LongRef,
    nextRecItemIndexStart: Ref.IntRef,
    subscribeResult: ApiResponse<DiabloDataResult<List<GoodsListSearchSubscribeDTO>>>?,
): PaginationData<TypeEntry<*>> {
    model.ensureActivePagination(token)
    // items is null when result or deliverComps is null. In that case every later insertion is
    // skipped and nextSourceItems ends up as an empty list.
    val items = result?.deliverComps?.let { deliverComps ->
        val showGuide = GlobalContext.getInstance().getKeyValueStorage().get("goods_card_exchange_guide", true)
        if (showGuide) {
            // Only the first type "8" component gets the guide flag. The storage read defaults to
            // true when the key is absent.
            deliverComps.firstOrNull { it.type == "8" }?.contentAs<GoodsListBean>()?.showGuide = showGuide
        }
        result.goodsMergeImgConfig?.let { imgConfig ->
            val heightRatio = imgConfig.imageAspectRatio?.toFloatOrNull()
            val imageQuality = imgConfig.imageQuality
            val cardRadius = imgConfig.imageCardRadius?.toFloatOrNull()
            deliverComps.filter { it.type == "8" }.forEach { component ->
                component.contentAs<GoodsListBean>()?.let { bean ->
                    if (heightRatio != null && heightRatio > 0f) {
                        bean.imageHeightRatio = heightRatio
                    }
                    if (!imageQuality.isNullOrEmpty()) {
                        bean.imageQuality = imageQuality
                    }
                    if (cardRadius != null && cardRadius > 0f) {
                        bean.imageCardRadius = cardRadius
                    }
                }
            }
        }
        // A new mutable list lets components be inserted and appended below.
        deliverComps.toMutableList()
    }
    val hotCategoryCondition = result?.extData?.hotCategoryCondition
    // The feedback entrance is rebuilt on the first page or while none is set yet. show_num counts
    // the contents already in the live pagination, which does not yet include this page.
    if (page == 1 || model._feedbackEntranceLiveData.value == null) {
        val feedbackEntrance = result?.extData?.feedbackEntrance
        feedbackEntrance?.mArgs = mutableMapOf<String, Any>(
            "show_num" to ((model._goodsPaginationLive.value?.data as? PaginationData<*>)?.contents?.size ?: 0),
            "game_id" to params.gameId,
        )
        feedbackEntrance?.block = "feedback"
        nextFeedbackEntrance.element = feedbackEntrance
        Logger.debug("GameIndexTag: loadGoodsList, feedbackEntrance = $feedbackEntrance")
    }
    if (hotCategoryCondition != null) {
        // Wrapping the raw hot-category data in a component lets contentAs parse it into
        // GoodsSearchTipsResult.
        val component = GoodsDeliverComponent().apply { data = hotCategoryCondition }
        component.contentAs<GoodsSearchTipsResult>()?.let { tips ->
            if (!tips.activityConditionList.isNullOrEmpty()
                || !tips.hotCategoryConditionDTOList.isNullOrEmpty()
                || tips.filterLowQuality != null
            ) {
                // Page 1 gets type "10009" with one line. Later pages get "10010" with two lines,
                // and each option copies the tips' line count.
                if (page == 1) {
                    component.type = "10009"
                    tips.lines = 1
                } else {
                    component.type = "10010"
                    tips.lines = 2
                }
                tips.hotCategoryConditionDTOList?.forEach { option ->
                    option.lines = tips.lines ?: 1
                }
                // When params gives no single-factor value, it falls back to true.
                tips.filterLowQuality?.singFactor = params.isSingleFactor ?: true
                model.checkAccountTransferSelected(tips, params)
                model.checkHotWordSelected(tips, params)
                model.checkVoucherSelected(tips, params)
                // Only the one-line case, page 1, filters expired vouchers and publishes voucher
                // items.
                if ((tips.lines ?: 0) == 1) {
                    model.filterExpiredVouchers(tips)
                    nextVoucherItems.element = tips.hotCategoryConditionDTOList ?: emptyList()
                }
                // The tips component always goes at the head of the list.
                items?.add(0, component)
            }
        }
    }
    // A type "10" component hides the divider of the goods card right before it
    items?.withIndex()
        ?.filter { (_, value) -> value.type == "10" }
        ?.forEach { (index, _) ->
            val prev = items?.getOrNull(index - 1)
            // The divider is cleared only when the previous entry is a goods card. An index of 0
            // gives no previous entry.
            if (prev != null && prev.isGoods) {
                prev.contentAs<GoodsListBean>()?.showDivider = false
            }
        }
    result?.track?.let { track ->
        nextAbTestId.element = track.abtestId
        nextExperimentId.element = track.experimentId
    }
    // A null result counts as having no next page.
    val hasNextPage = result?.hasNextPage ?: false
    result?.lessEmptyResultGoodsSearchResultDTO?.let { recommendConfig ->
        if (recommendConfig.lessResult || recommendConfig.emptyResult) {
            val track = recommendConfig.track
            // A less result sets state 1; an empty-only result sets state 0.
            nextListState.element = if (recommendConfig.lessResult) 1 else 0
            nextExcludeFilterLessGoods.element = recommendConfig.excludeFilterLessGoods
            if (items != null) {
                if (items.isNotEmpty()) {
                    val last = items.lastOrNull()
                    // This marks the last goods card before any components are appended after it.
                    if (last?.isGoods.orFalse()) {
                        last?.contentAs<GoodsListBean>()?.lastItem = true
                    }
                }
                val conversionOption = model.getConversionOption(params)
                if (!conversionOption.isNullOrEmpty()) {
                    // The subscribe group needs the feature flag and a non-empty search condition
                    // id. Its first argument is null when there is no subscribe response;
                    // otherwise it tells whether any subscription has the same condition id.
                    if (model.enableConditionSubscribe && !TextUtils.isEmpty(result?.searchConditionId)) {
                        val component = GoodsDeliverComponent().apply {
                            type = "10016"
                        }
                        component.content = EmptySubscribeGroup(
                            subscribeResult?.body()?.result?.any { it.conditionId == result?.searchConditionId },
                            result?.searchConditionId
                        )
                        items.add(component)
                    } else {
                        val component = GoodsDeliverComponent().apply {
                            type = "10011"
                        }
                        component.content = EmptyLessKeywordGroup(true, options = conversionOption)
                        items.add(component)
                    }
                } else {
                    // With no conversion options, the model builds the less or empty
                    // recommendation into items instead.
                    model.initLessEmptyRecommend(items, params)
                    model.ensureActivePagination(token)
                }
                model.ensureActivePagination(token)
                // The game id is reset to 0, then set to the first game's id, or -1 when that id
                // is null.
                nextSelectGameId.element = 0L
                if (!recommendConfig.lessGoodsGameList.isNullOrEmpty()) {
                    nextSelectGameId.element = recommendConfig.lessGoodsGameList?.firstOrNull()?.gameId ?: -1L
                    items.add(
                        GoodsDeliverComponent().apply {
                            type = "10007"
                            // Each game entry gets the current list state and the recommend track.
                            content = recommendConfig.lessGoodsGameList?.apply {
                                forEach {
                                    it.state = nextListState.element
                                    it.track = track
                                }
                            }
                        }
                    )
                }
                // The recommend start index is the list size after all appended components. For
                // example, 20 goods plus one game component gives 21.
                nextLoadRecommendGoods.element = true
                nextRecItemIndexStart.element = items.size
            }
        }
    }
    nextSourceItems.element = items ?: emptyList()
    // The page reports more data when the server says so or when recommend goods were flagged for
    // loading.
    return PaginationData(result?.track, page, hasNextPage || nextLoadRecommendGoods.element, nextSourceItems.element.mapNotNull { it.toTypeEntry() })
}
