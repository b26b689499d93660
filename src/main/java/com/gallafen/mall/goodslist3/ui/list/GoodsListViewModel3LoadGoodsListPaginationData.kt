/*
 * Turns one search response into a page of list entries for the goods list. The invoke method
 * copies the response's components into a mutable list and decorates the goods cards with the
 * exchange guide, divider and last-item flags. It puts a hot-category tips component at the top
 * when that component has content. For a sparse or empty result it appends conversion, subscribe
 * or recommend components and a game component. Along the way it writes state on the view model:
 * the feedback entrance, A/B ids, list state, selected game, loadRecommendGoods and
 * mRecItemIndexStart; the recommend loader later reads mRecItemIndexStart to know where recommend
 * items begin. The finished list is set on _goodsListLiveData on the main thread before it is
 * returned as a PaginationPage.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.text.TextUtils
import com.gallafen.common.bean.Track
import com.gallafen.common.ext.BooleanExt
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.pagination.PaginationPage
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils
import response.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import app.GlobalContext

/**
 * page decides which tips type is used (first page or later). subscribeResult is only read to tell
 * whether the current search condition is already subscribed.
 */
internal class GoodsListViewModel3LoadGoodsListPaginationData(
    private val model: GoodsListViewModel3,
    private val page: Int,
    private val params: GoodsListParams3,
    private val subscribeResult: ApiResponse<DiabloDataResult<List<GoodsListSearchSubscribeDTO>>>?
) {

    /**
     * Suspends only to set the LiveData on the main thread. A null result yields an empty page
     * whose hasNextPage equals the model's current loadRecommendGoods.
     */
    suspend operator fun invoke(result: GoodsSearchDeliverResult?): PaginationPage<TypeEntry<*>> {
        var track: Track? = null
        var dComps: MutableList<GoodsDeliverComponent>? = null
        with(result) {
            // The list is a new copy, so inserts below leave result.deliverComps untouched, but
            // the component objects are shared and their content changes are visible through
            // result.
            this?.deliverComps?.let { comps ->
                dComps = comps.toMutableList()

                val showExchangeGuide =
                    GlobalContext.getInstance().getKeyValueStorage().get("goods_card_exchange_guide", true)
                if (showExchangeGuide) {
                    // The first type-8 goods card shows the exchange guide
                    val component =
                        dComps?.find { it.type == "8" }
                    ((component?.let {
                        // Content is parsed lazily from the raw data into a GoodsListBean on first
                        // use; the same pattern repeats for other cards below.
                        if (it.content == null) {
                            it.content =
                                JsonUtils.parseObject(it.data.toString(), GoodsListBean::class.java)
                        }
                        it.content
                    } as? GoodsListBean))?.let { bean ->
                        bean.showGuide = showExchangeGuide
                    }
                }
            }


            val extData = this?.extData
            val hotCategoryCondition =
                extData?.hotCategoryCondition

            // The entrance is posted only while the LiveData still holds null, so with no entrance
            // in extData null is posted and the check runs again on the next page.
            if (model._feedbackEntranceLiveData.value == null) {
                var feedbackEntrance = extData?.feedbackEntrance
                if (feedbackEntrance != null) {
                    // show_num is the number of contents in the pagination currently published, or
                    // 0 when there is none.
                    feedbackEntrance.mArgs = linkedMapOf<String, Any>(
                        "show_num" to (model._goodsPaginationLive.value?.data?.contents?.size ?: 0),
                        "game_id" to params.gameId
                    )
                }
                feedbackEntrance?.block = "feedback"
                model._feedbackEntranceLiveData.postValue(feedbackEntrance)
                Logger2.debug("GameIndexTag: loadGoodsList, feedbackEntrance = $feedbackEntrance")
            }

            if (hotCategoryCondition != null) {
                var deliver = GoodsDeliverComponent()
                deliver.data = hotCategoryCondition
                if (deliver.content == null) {
                    deliver.content = JsonUtils.parseObject(deliver.data.toString(), GoodsSearchTipsResult::class.java)
                }
                val tipsResult = deliver?.content as? GoodsSearchTipsResult
                if (tipsResult != null) {
                    // hasData is true only when all three parts are empty or absent, so !hasData
                    // means something is shown. Example: empty activity list and two hot
                    // categories give hasData false, and the component is inserted.
                    var hasData = tipsResult.activityConditionList?.isEmpty() ?: true
                    hasData = hasData && tipsResult.hotCategoryConditionDTOList?.isEmpty() ?: true
                    hasData = hasData && tipsResult.filterLowQuality == null
                    if (!hasData) {
                        // The first page uses type 10009 with one line, and later pages use 10010
                        // with two; each hot category item copies that line count.
                        if (page == 1) {
                            deliver.type = "10009"
                            tipsResult.lines = 1
                        } else {
                            deliver.type = "10010"
                            tipsResult.lines = 2
                        }
                        tipsResult.hotCategoryConditionDTOList?.forEach {
                            it.lines = tipsResult.lines ?: 1
                        }
                        if (tipsResult.filterLowQuality != null) {
                            tipsResult.filterLowQuality?.singFactor = params.isSingleFactor ?: true
                        }
                        model.checkAccountTransferSelected(tipsResult, params)
                        model.checkHotWordSelected(tipsResult, params)
                        // Inserted at index 0 so the tips head this page's components.
                        dComps?.add(0, deliver)
                    }
                }
            }
            // A goods card directly above a type-10 component hides its divider
            dComps?.forEachIndexed { index, deliverComponent ->
                if (deliverComponent.type == "10") {
                    // getOrNull(-1) is null, so a type-10 component at index 0 changes nothing.
                    val before = dComps?.getOrNull(index - 1)
                    if (before?.isGoods == true) {
                        if (before?.content == null) {
                            before?.content = JsonUtils.parseObject(before?.data.toString(), GoodsListBean::class.java)
                        }
                        (before?.content as? GoodsListBean)?.showDivider = false
                    }
                }
            }

            this?.track?.let {
                model.mAbTestId = it.abtestId
                model.mExperimentId = it.experimentId
            }
        }
        val hasNextPage = result?.hasNextPage ?: false
        val emptyRecommendResultGoodsSearchResultDTO = result?.lessEmptyResultGoodsSearchResultDTO

        // A result flagged as both less and empty is treated as less: currentListState is 1 for
        // less and 0 for empty.
        if (emptyRecommendResultGoodsSearchResultDTO != null
            && (emptyRecommendResultGoodsSearchResultDTO.lessResult || emptyRecommendResultGoodsSearchResultDTO.emptyResult)
        ) {
            model.currentListState = if (emptyRecommendResultGoodsSearchResultDTO.lessResult) 1 else 0
            model.mExcludeFilterLessGoods = emptyRecommendResultGoodsSearchResultDTO.excludeFilterLessGoods
            if (dComps != null) {
                // Only the final component is marked, and only when it is a goods card.
                dComps?.takeIf(Collection<GoodsDeliverComponent>::isNotEmpty)?.lastOrNull()?.takeIf {
                    BooleanExt.isTrue(it.isGoods)
                }?.let {
                    if (it!!.content == null) {
                        it!!.content = JsonUtils.parseObject(it!!.data.toString(), GoodsListBean::class.java)
                    }
                    (it.content as? GoodsListBean)?.lastItem = true
                }
                //推荐转化行为
                val conversionOption = model.getConversionOption(params)
                // With options available, a subscribe group is added when condition subscribe is
                // enabled and a searchConditionId exists; its flag is true when any subscribed
                // condition has that id. Otherwise a keyword group with the options is added.
                if (conversionOption.isNotEmpty()) {
                    if (model.enableConditionSubscribe && !TextUtils.isEmpty(result?.searchConditionId)) {
                        dComps?.add(
                            GoodsDeliverComponent().also {
                                it.type = "10016"
                                it.content = EmptySubscribeGroup(
                                    subscribeResult?.data?.result?.any { it.conditionId == result?.searchConditionId },
                                    result?.searchConditionId
                                )
                            }
                        )
                    } else {
                        dComps?.add(
                            GoodsDeliverComponent().also {
                                it.type = "10011"
                                it.content = EmptyLessKeywordGroup(
                                    true,
                                    options = conversionOption
                                )
                            }
                        )
                    }
                } else {
                    // 只有当无行为配置的时候，弹出推荐
                    model.initLessEmptyRecommend(dComps!!, params)

                }
                //游戏
                model.mSelectGameId = 0L
                if (!emptyRecommendResultGoodsSearchResultDTO.lessGoodsGameList.isNullOrEmpty()) {
                    // mSelectGameId is 0 when there are no games, the first game's id when there
                    // are, or -1 if that id is null.
                    model.mSelectGameId = emptyRecommendResultGoodsSearchResultDTO.lessGoodsGameList?.firstOrNull()?.gameId ?: -1L
                    dComps?.add(GoodsDeliverComponent().also { comp ->
                        comp.type = "10007"
                        emptyRecommendResultGoodsSearchResultDTO.lessGoodsGameList?.forEach {
                            it.state = model.currentListState
                            it.track = emptyRecommendResultGoodsSearchResultDTO.track
                        }
                        comp.content = emptyRecommendResultGoodsSearchResultDTO.lessGoodsGameList
                    })
                }

                //turnPage
                model.loadRecommendGoods = true
                // Recommend items start after everything built so far; example: 12 components here
                // give a start index of 12.
                model.mRecItemIndexStart = dComps!!.size
            }
        }
        if (dComps != null) {
            // Switching to Main sets the value synchronously, so the list is published before the
            // page is returned.
            withContext(Dispatchers.Main) {
                model._goodsListLiveData.value = dComps
            }
        }

        track = result?.track

        // hasNextPage is forced true once recommend loading is on, so paging continues into
        // recommend pages.
        return PaginationPage(
            track, page,
            hasNextPage || model.loadRecommendGoods,
            when {
                // Components whose toTypeEntry returns null are dropped from the page but stay in
                // the published list.
                dComps != null -> dComps!!.mapNotNull {
                    it.toTypeEntry()
                }
                else -> emptyList()
            }
        )
    }
}
