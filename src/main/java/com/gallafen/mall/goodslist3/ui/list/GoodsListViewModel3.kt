/*
 * Drives a paged goods search list: it holds the current search params, requests pages from the
 * repository on the IO dispatcher, turns each response into display components, and publishes them
 * through LiveData on the main thread. All page loading goes through loadGoodsListPage, which
 * picks either the search branch or the recommendation branch. Each request carries a token from
 * PendingGoodsPaginationGate and checks it between steps; a stale token ends the request without
 * publishing anything. State worked out off the main thread is written back only in the
 * applyOnMain step of a PendingGoodsPaginationResult, after a last token check on Main. Hot
 * options, keyword commands, subscriptions and the floating ball run as separate coroutines on the
 * same shared list and params.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.GlobalContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.isTrue
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.bean.FloatingBallDTO
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.getSafeTag
import com.gallafen.mall.goods.api.bean.getSellPoint
import com.gallafen.mall.goods.api.bean.getValueTag
import com.gallafen.mall.goods.api.bean.verifyTagName
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi
import com.gallafen.mall.goodslist3.api.GoodsListRepository3
import com.gallafen.mall.goodslist3.bean.EmptyLessCategoryData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordGroup
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrend
import com.gallafen.mall.goodslist3.bean.GoodsSearchDeliverResult
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.bean.LessEmptyRecommendResult
import com.gallafen.mall.goodslist3.bean.SafetyAtmosphere
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.SubscribeScene
import com.gallafen.mall.goodslist3.bean.resolveConditionDisplayValue
import com.gallafen.mall.goodslist3.bean.resolveGroupName
import com.gallafen.mall.goodslist3.dialog.NoFindGoodsSubscribeDialog
import com.gallafen.mall.goodslist3.ui.GoodsBrowserOperate
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.pagination.mapToPaginationData
import com.gallafen.mall.pagination.mapToPaginationDataSuspend
import com.gallafen.notification.api.INotificationService
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator as Axis
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger3
import response.ApiResponse
import paramsconvert.toGoodsSearchParamsBean
import request.RequestParams2
import java.util.concurrent.CancellationException

/**
 * The repository defaults to a new instance. GoodsBrowserOperate lets a goods browser read goods
 * by position, map positions, follow scrolling and ask for the next page through this model.
 */
class GoodsListViewModel3(internal val repository: GoodsListRepository3 = GoodsListRepository3()) : ViewModel(),
    GoodsBrowserOperate {

    /**
     * Game whose recommendations the recommendation branch requests. renderGoodsList sets it to
     * the first game of a less or empty result (0 when that result has no games), and
     * loadRecommendGoodsList(gameId) overrides it.
     */
    private var mSelectGameId: Long = 0

    /**
     * renderGoodsList reads this before its requests and writes the same value back in its apply
     * step.
     */
    private var mAbTestId: String = ""

    /**
     * Handled like mAbTestId: captured by renderGoodsList and written back unchanged when the page
     * is applied.
     */
    private var mExperimentId: String = ""

    /**
     * Sent as excludeContent with recommendation requests. It comes from the less or empty result,
     * is reset to an empty string by a plain page 1, and is kept on later pages.
     */
    private var mExcludeFilterLessGoods: String = ""

    /**
     * Passed to the refresh stat's page details together with pageName; set by initSpm.
     */
    private var spmUrl: String? = null

    private var pageName: String? = null

    /**
     * Replaced on every page 1 request with "app" plus the current time in milliseconds, and
     * copied into the params of that request.
     */
    @JvmField var traceId: String = ""

    /**
     * Query id set by initSpm, or from outside through setMQueryId.
     */
    @JvmField var mQueryId: String? = null

    /**
     * Index in the display list where recommended goods begin. It is reset to 0 on a plain page 1
     * and moved to the list size after a less or empty result.
     */
    private var mRecItemIndexStart = 0

    /**
     * Exposure keys handed to GoodsListStatUtils2.buildGoodsStat. It is cleared on every page 1
     * request.
     */
    private val mHasExposureSet: ArraySet<String> = ArraySet()

    /**
     * Current search params. initParams and commandSearch replace it, and refreshHotOptions
     * compares it by identity to drop stale answers.
     */
    private val _params = MutableLiveData<GoodsListParams3>()

    private var pageIndex = 1

    /**
     * When true, requests for pages after 1 go to the recommendation branch instead of the search.
     * Set only in renderGoodsList's apply step.
     */
    private var loadRecommendGoods: Boolean = false

    /**
     * Running hot option request, kept so a new refresh, a new page 1 or new params can cancel it.
     */
    private var hotOptionsRefreshJob: Job? = null

    // 当前页码
    private var currentPage = 0

    // 无结果推荐列表的起始页码
    private var goodsPage = 0

    /**
     * searchConditionId of the last applied search page; renderGoodsList's apply step sets it,
     * including to null.
     */
    internal var currentConditionId: String? = null

    /**
     * When true, renderGoodsList fetches the user's condition subscriptions and may add a type
     * "10016" subscribe offer to an empty page.
     */
    private var enableConditionSubscribe: Boolean = false

    /**
     * Passed to buildGoodsStat as isGameIndex; set by initSpm.
     */
    private var isGameIndex = false

    // 缓存上一个状态以切换为无结果推荐
    private var currentListState = -1

    /**
     * Every display component in list order, goods and non-goods alike. It starts as an empty
     * list. Appends mutate the held list and then set it again so observers and the mapped
     * LiveData recompute.
     */
    private val _goodsListLiveData =
        MutableLiveData<MutableList<GoodsDeliverComponent>>().apply { value = ArrayList() }

    /**
     * Response of the last applied page. goodsListHasNextPage reads its hasNextPage.
     */
    private val _goodsPaginationLive = MutableLiveData<ResponseResult<PaginationData<TypeEntry<*>>>>()

    private val _voucherOptions = MutableLiveData<Pair<Triple<Long, Long, Long>, List<GoodsHotOptionBean>>>()
    @JvmField val voucherOptions: LiveData<Pair<Triple<Long, Long, Long>, List<GoodsHotOptionBean>>> = _voucherOptions

    private val _hotOptionsChanged = MutableLiveData<GoodsSearchTipsResult>()
    @JvmField val hotOptionsChanged: LiveData<GoodsSearchTipsResult> = _hotOptionsChanged

    /**
     * Carries the list index from which earlier recommendations are dropped when a game's
     * recommendations restart at page 1.
     */
    private val _removeGoodsStartLiveData = MutableLiveData<Int>()
    @JvmField val removeGoodsStartLiveData: LiveData<Int> = _removeGoodsStartLiveData

    /**
     * Holds the FloatBallBean taken from a type "11" component of page 1, or null when there is
     * none.
     */
    private val _feedbackEntranceLiveData = MutableLiveData<FloatBallBean>()
    @JvmField val feedbackEntranceLiveData: LiveData<FloatBallBean> = _feedbackEntranceLiveData

    /**
     * Raw search result of the last applied page 1.
     */
    private val _goodsSearchDeliverResultLiveData = MutableLiveData<GoodsSearchDeliverResult>()
    @JvmField val goodsSearchDeliverResultLiveData: LiveData<GoodsSearchDeliverResult> =
        _goodsSearchDeliverResultLiveData

    /**
     * Outcome of commandSearch: Empty after a successful search, Noop otherwise.
     */
    private val _commandOutcomeLiveData = MutableLiveData<JumpAction>()
    @JvmField val commandOutcomeLiveData: LiveData<JumpAction> = _commandOutcomeLiveData

    /**
     * List indices of the goods components, in order. Example: [goods, prompt, goods, tabs, goods]
     * maps to [0, 2, 4]. Like any mapped LiveData, its value is computed only while it has an
     * active observer.
     */
    private val goodsIndexListLiveData = _goodsListLiveData.map {
        it.mapIndexedNotNull { index, item ->
            if (item.isGoods()) index else null
        }
    }

    /**
     * Number of goods components, derived from the index list.
     */
    private val goodsListSizeLive = goodsIndexListLiveData.map {
        it.size
    }

    /**
     * List index to scroll to, set by pageScrollToPosition.
     */
    private val _scrollPosLiveData by lazy { MutableLiveData<Int>() }

    /**
     * Price trend paired with an Int, published for the price trend view.
     */
    private val _goodsPriceTrendLiveData = MutableLiveData<Pair<Int, GoodsPriceTrend?>>()
    @JvmField val goodsPriceTrendLiveData: LiveData<Pair<Int, GoodsPriceTrend?>> = _goodsPriceTrendLiveData

    /**
     * Read by loadGoodsList: when true, requests for pages after 1 pass enableSubscribe.
     */
    private val _hasPriceTrendLiveData = MutableLiveData<Boolean>()

    /**
     * Internal, so other code in the module can post subscribe status changes through it.
     */
    internal val _goodsPriceTrendSubscribeStatusChangedLiveData = MutableLiveData<GoodsPriceTrend>()
    @JvmField val goodsPriceTrendSubscribeStatusChangedLiveData: LiveData<GoodsPriceTrend> =
        _goodsPriceTrendSubscribeStatusChangedLiveData

    /**
     * Job of the running page request; cleared when it completes if no newer job has replaced it.
     */
    private var paginationJob: Job? = null

    /**
     * Hands out a token for each page request and decides whether that token is still active.
     */
    private val paginationRequestController = PendingGoodsPaginationGate()

    /**
     * 请求前预处理参数；返回 true 时分页重置为第一页，热门选项不再刷新
     */
    internal var voucherRequestPreparer: ((GoodsListParams3, Boolean) -> Boolean)? = null

    /**
     * Does nothing until params exist. Otherwise it commits a stat with card_name
     * "select_blank_less_tab" and spm "refreshpage" at position 0 on the current page.
     */
    fun statRefresh() {
        val listParams = _params.value ?: return
        GoodsListStatUtils2.buildStat(
            listParams = listParams,
            buildGameId = true,
            bizType = null,
            reqXxl = false,
            reqAb = false
        ).setPageDetails(
            pageName,
            pageName?.buildSpm("refreshpage", 0),
            spmUrl,
            ""
        )
            .addArg("card_name", "select_blank_less_tab")
            .commit2()
    }

    /**
     * Set from the IO dispatcher by loadFloatingBall, so it uses postValue.
     */
    private var _floatingBallDTO: MutableLiveData<ApiResponse<DiabloDataResult<FloatingBallDTO>>> = MutableLiveData()
    val floatingBallDTO: LiveData<ApiResponse<DiabloDataResult<FloatingBallDTO>>> = _floatingBallDTO

    fun getMQueryId(): String? {
        return mQueryId
    }

    fun setMQueryId(mQueryId: String?) {
        this.mQueryId = mQueryId
    }

    fun getMRecItemIndexStart(): Int {
        return mRecItemIndexStart
    }

    fun setMRecItemIndexStart(mRecItemIndexStart: Int) {
        this.mRecItemIndexStart = mRecItemIndexStart
    }

    fun getEnableConditionSubscribe(): Boolean {
        return enableConditionSubscribe
    }

    fun setEnableConditionSubscribe(enableConditionSubscribe: Boolean) {
        this.enableConditionSubscribe = enableConditionSubscribe
    }

    /**
     * Throws java.util.concurrent.CancellationException, which Kotlin coroutines treat as
     * cancellation. A stale request therefore unwinds out of launch or withContext without being
     * reported as a failure.
     */
    private fun ensureActivePagination(token: PendingGoodsPaginationGate.Token) {
        if (!paginationRequestController.isActive(token)) {
            throw CancellationException("分页请求已失效")
        }
    }

    /**
     * Used when params change: every outstanding token stops counting, and the running job is
     * cancelled and forgotten.
     */
    private fun invalidatePaginationRequests() {
        paginationRequestController.invalidateAll()
        paginationJob?.cancel()
        paginationJob = null
    }

    /**
     * 加载商品列表分页数据
     */
    fun loadGoodsListPage(page: Int): Int? {
        // Returns null when there are no params yet, and also for every rejected request below.
        val listParams = _params.value ?: return null
        // The preparer runs with true before every page. If it returns true, a request for a later
        // page restarts the list at page 1, for example page 3 becomes 1.
        val shouldInterceptLoadMore = voucherRequestPreparer?.invoke(listParams, true) == true
        val requestPage = if (shouldInterceptLoadMore && page > 1) {
            1
        } else {
            page
        }
        // Only the page right after currentPage is accepted. With currentPage 2, page 3 proceeds,
        // while a repeated 2 or a jump to 5 returns null.
        if (requestPage > 1 && requestPage != currentPage + 1) {
            return null
        }
        // Page 1 cancels the running job and takes a new token. Later pages need a token from the
        // gate for that page number and are dropped when there is none.
        val paginationToken = if (requestPage == 1) {
            paginationJob?.cancel()
            paginationRequestController.newToken()
        } else {
            paginationRequestController.tokenForPage(requestPage) ?: return null
        }

        val paramsConvert = listParams.toGoodsSearchParamsBean()
        // Page 1 always searches; only later pages can go to recommendations.
        val shouldLoadRecommendGoods = loadRecommendGoods && requestPage > 1

        // A new page 1 cancels any hot option refresh and clears the exposure set. When params
        // already carry a trace id, fromSlip is cleared. A fresh trace id goes into the model, the
        // params and the converted params.
        if (requestPage == 1) {
            cancelHotOptionsRefresh()
            mHasExposureSet.clear()
            if (!TextUtils.isEmpty(listParams.traceId)) {
                listParams.fromSlip = false
            }
            val newTraceId = "app${System.currentTimeMillis()}"
            traceId = newTraceId
            listParams.traceId = newTraceId
            paramsConvert.traceId = newTraceId
        }

        Logger3.debug("GameIndexTag: loadGoodsListPage, page = $requestPage, loadRecommendGoods = $shouldLoadRecommendGoods")

        // 直接在 Dispatchers.IO 中处理业务逻辑和网络请求
        val requestJob = viewModelScope.launch(Dispatchers.IO) {
            // Runs the chosen branch; a returned result is not applied until it is back on Main.
            val pending = try {
                if (shouldLoadRecommendGoods) {
                    loadRecommendGoodsList(requestPage, paramsConvert, paginationToken)
                } else {
                    loadGoodsList(requestPage, paramsConvert, paginationToken)
                }
            } catch (e: CancellationException) {
                // A cancelled or stale request ends here and changes no state.
                return@launch
            } catch (e: Exception) {
                Logger3.debug("GameIndexTag loadGoodsListPage error, ${e.stackTraceToString()}")
                // Any other failure becomes an Error with code "9999" and the exception message,
                // so observers still get an answer. Its apply step only logs.
                PendingGoodsPaginationResult(
                    ResponseResult.Error(
                        e.message ?: "分页加载失败",
                        "9999",
                        null
                    )
                ) {
                    Logger3.debug("GameIndexTag loadGoodsListPage: GOODS_LIST_PAGINATION_ERROR_ACTION, page = $requestPage")
                }
            }

            // The token is checked again on Main, because a newer request can start while this one
            // waits to switch threads.
            withContext(Dispatchers.Main) {
                ensureActivePagination(paginationToken)
                if (pending.response is ResponseResult.Success) {
                    // currentPage only advances on success, so a failed page can be requested
                    // again with the same number. goodsPage keeps the last search page, which the
                    // recommendation feed counts its pages from.
                    currentPage = requestPage
                    if (!shouldLoadRecommendGoods) goodsPage = requestPage
                }
                // The apply step runs before the response is posted, so the list LiveData already
                // holds the new components when pagination observers react.
                pending.applyOnMain()
                _goodsPaginationLive.value = pending.response
            }
        }
        // invokeOnCompletion clears paginationJob only while it still points at this job, so a
        // newer request's job is never dropped.
        paginationJob = requestJob
        requestJob.invokeOnCompletion {
            if (paginationJob === requestJob) {
                paginationJob = null
            }
        }
        // Returns the page actually requested, which is 1 when the preparer redirected the
        // request.
        return requestPage
    }

    private suspend fun loadGoodsList(
        page: Int,
        listParams: GoodsListParams3,
        paginationToken: PendingGoodsPaginationGate.Token
    ): PendingGoodsPaginationResult {
        Logger3.debug("GameIndexTag: loadGoodsList, page = $page, params = $listParams")
        // Price trend subscribe data is requested only for pages after 1, and only once a price
        // trend has been seen.
        val enableSubscribe = page != 1 && _hasPriceTrendLiveData.value == true

        // The game, category and platform are taken before the network call and passed on to
        // renderGoodsList.
        val voucherRequestContext = Triple(listParams.gameId, listParams.categoryId, listParams.platformId)
        val goodsResult = repository.searchGoodsList(listParams, enableSubscribe, page)
        // Checked right after the network call, so a stale answer is not rendered.
        ensureActivePagination(paginationToken)
        return renderGoodsList(page, listParams, goodsResult, paginationToken, voucherRequestContext)
    }

    private suspend fun loadRecommendGoodsList(
        page: Int,
        listParams: GoodsListParams3,
        paginationToken: PendingGoodsPaginationGate.Token
    ): PendingGoodsPaginationResult {
        // Recommendation pages count from the last search page. Example: goodsPage 2 and page 3
        // give recommendPage 1, page 4 gives 2.
        val recommendPage = page - goodsPage
        // These values are copied before the request, so later changes on Main cannot alter this
        // request.
        val recommendGameId = mSelectGameId
        val recommendExcludeFilterLessGoods = mExcludeFilterLessGoods
        val recommendablePosition = currentListState
        val recommendItemIndexStart = mRecItemIndexStart
        Logger3.debug(
            "GameIndexTag: loadRecommendGoodsList, recommendPage = $recommendPage,"
                    + " params = ${_params.value.toString()}"
        )
        val goodsResult = repository.loadMoreGoods(
            listParams,
            recommendPage,
            selectGameId = recommendGameId,
            excludeContent = recommendExcludeFilterLessGoods
        )
        ensureActivePagination(paginationToken)
        var recommendGoodsList: List<GoodsDeliverComponent> = emptyList()
        // Each recommended component becomes a TypeEntry; components whose toTypeEntry returns
        // null are left out. hasNextPage comes only from the response.
        val result = goodsResult.mapToPaginationData { data ->
            ensureActivePagination(paginationToken)
            recommendGoodsList = data?.deliverComps.orEmpty()
            PaginationData(data?.track, page, data?.hasNextPage == true, recommendGoodsList.mapNotNull { it.toTypeEntry() })
        }
        ensureActivePagination(paginationToken)
        return PendingGoodsPaginationResult(result) {
            // Recommendation page 1 (again after a game tab is picked) first drops the
            // recommendations shown after recommendItemIndexStart.
            if (result is ResponseResult.Success && recommendPage == 1) {
                // Example: with recommendItemIndexStart 12, the list keeps entries 0 to 11 and
                // loses the previous game's recommendations before the new ones are appended.
                _removeGoodsStartLiveData.value = recommendItemIndexStart
                _goodsListLiveData.value = _goodsListLiveData.value?.take(recommendItemIndexStart)?.toMutableList()
            }
            // The apply step changes the list only on success; an error leaves it as it was.
            if (result is ResponseResult.Success && recommendGoodsList.isNotEmpty()) {
                val currentList = _goodsListLiveData.value ?: ArrayList()
                currentList.addAll(recommendGoodsList)
                _goodsListLiveData.value = currentList
            }
        }
    }

    /**
     * Shared by page requests and commandSearch. It returns a pending result whose apply step
     * writes all recommendation state and the list on Main.
     */
    private suspend fun renderGoodsList(
        page: Int,
        listParams: GoodsListParams3,
        searchResult: ApiResponse<DiabloDataResult<GoodsSearchDeliverResult>>?,
        paginationToken: PendingGoodsPaginationGate.Token,
        voucherRequestContext: Triple<Long, Long, Long> =
            Triple(listParams.gameId, listParams.categoryId, listParams.platformId)
    ): PendingGoodsPaginationResult {
        ensureActivePagination(paginationToken)
        val recommendAbTestId = mAbTestId
        val recommendExperimentId = mExperimentId
        // Null when the response or its body carries no result; such a page then counts as neither
        // less nor empty.
        val goodsDeliverResult = searchResult?.body()?.result
        // A less or empty result turns the recommendation feed on for the following pages, for its
        // first game (0 without games). Otherwise page 1 resets the recommendation state to its
        // defaults and later pages carry the current values forward unchanged.
        val lessEmpty = goodsDeliverResult?.lessEmptyResultGoodsSearchResultDTO?.takeIf { it.lessResult || it.emptyResult }
        // Example: a less result gives 1, an empty-only result gives 0, neither on page 1 gives
        // -1, and neither on a later page keeps currentListState.
        val recommendablePosition = if (lessEmpty != null) (if (lessEmpty.lessResult) 1 else 0) else if (page == 1) -1 else currentListState
        val recommendExcludeFilterLessGoods = lessEmpty?.excludeFilterLessGoods ?: if (page == 1) "" else mExcludeFilterLessGoods
        val recommendGameId = if (lessEmpty != null) lessEmpty.lessGoodsGameList?.firstOrNull()?.gameId ?: 0L else if (page == 1) 0L else mSelectGameId
        // Recommendations are turned on by a less or empty result, and stay on for later pages
        // once they are on.
        val shouldLoadRecommendGoods = lessEmpty != null || (page != 1 && loadRecommendGoods)
        val recommendItemIndexStart = if (page == 1) 0 else mRecItemIndexStart
        // The first type "11" component is the feedback entrance, published on page 1 only when
        // its content is a FloatBallBean.
        val operateComponent = goodsDeliverResult?.deliverComps
            ?.firstOrNull { it.type == "11" }
        // Subscriptions are fetched with fixed paging (page 1, size 15) for the params' category
        // and platform, and only when condition subscribe is on.
        val currentConditionSubscribe = if (!enableConditionSubscribe) {
            null
        } else {
            val goodsListMenuApi = MtopServiceFactory.create(GoodsListMenuApi::class.java)
            goodsListMenuApi.listSubscribe(
                RequestParams2.builder()
                    .putLong("fcid", listParams.categoryId)
                    .putLong("platformId", listParams.platformId)
                    .putInt("pageNo", 1)
                    .putInt("pageSize", 15)
                    .build()
            )
        }
        ensureActivePagination(paginationToken)
        val searchConditionId: String? = goodsDeliverResult?.searchConditionId
        Logger3.error("GameIndexTag: loadGoodsList, page = $page, params = $listParams, searchConditionId = $searchConditionId")
        var conversionOptions: List<EmptyLessKeywordData>? = null
        var goodsList: List<GoodsDeliverComponent> = emptyList()
        var displayList: List<GoodsDeliverComponent> = emptyList()
        // A missing response yields no mapped result, and the result becomes the Error "加载失败，请重试"
        // with code "0" below.
        val result = if (searchResult == null) {
            null
        } else {
            searchResult.mapToPaginationDataSuspend { data ->
                ensureActivePagination(paginationToken)
                // A mutable copy, so prompts, the subscribe offer and game tabs can be appended
                // after the server's components.
                val deliverComps = data?.deliverComps.orEmpty().toMutableList()
                goodsList = deliverComps.filter { it.isGoods() }
                // Only a page with no goods components gets conversion options and a less or empty
                // prompt.
                if (goodsList.isEmpty()) {
                    conversionOptions = getConversionOption(listParams)
                    // A filtered search that finds nothing offers to subscribe its filters, marked
                    // subscribed when the user's subscriptions hold this condition id.
                    if (enableConditionSubscribe && !conversionOptions.isNullOrEmpty() && !TextUtils.isEmpty(searchConditionId)) {
                        // The first argument of EmptySubscribeGroup is true when a subscription
                        // matches searchConditionId, false when none does, and null when no
                        // subscription list came back.
                        deliverComps.add(GoodsDeliverComponent().also {
                            it.type = "10016"
                            it.content = EmptySubscribeGroup(
                                currentConditionSubscribe?.body()?.result?.any { s -> s.conditionId == searchConditionId },
                                searchConditionId
                            )
                        })
                    }
                    // Appends one prompt: a category suggestion or a keyword group, chosen from
                    // the recommend response.
                    initLessEmptyRecommend(deliverComps, listParams)
                }
                // The game tabs come last, and recommended goods are appended after them.
                val lessGoodsGames = lessEmpty?.lessGoodsGameList
                if (!lessGoodsGames.isNullOrEmpty()) {
                    // Every game tab carries the recommendation position and the tracking of the
                    // less or empty result.
                    lessGoodsGames.forEach { it.state = recommendablePosition; it.track = lessEmpty?.track }
                    deliverComps.add(GoodsDeliverComponent().also { it.type = "10007"; it.content = lessGoodsGames })
                }
                ensureActivePagination(paginationToken)
                displayList = deliverComps
                // hasNextPage is forced to true when recommendations will follow. Even when the
                // server reports no more pages, the next load reaches the recommendation branch.
                PaginationData(data?.track, page, data?.hasNextPage == true || shouldLoadRecommendGoods, displayList.mapNotNull { it.toTypeEntry() })
            }
        }
        ensureActivePagination(paginationToken)
        val renderResult = result ?: ResponseResult.Error("加载失败，请重试", "0", null)
        // Everything captured or computed off the main thread is written here, after the caller's
        // token check on Main.
        return PendingGoodsPaginationResult(renderResult) {
            currentConditionId = searchConditionId
            mAbTestId = recommendAbTestId
            mExperimentId = recommendExperimentId
            currentListState = recommendablePosition
            mExcludeFilterLessGoods = recommendExcludeFilterLessGoods
            mSelectGameId = recommendGameId
            loadRecommendGoods = shouldLoadRecommendGoods
            mRecItemIndexStart = recommendItemIndexStart
            // Page 1 replaces the list and publishes the deliver result and the feedback entrance;
            // later pages only append.
            if (page == 1) {
                _goodsSearchDeliverResultLiveData.value = goodsDeliverResult
                _feedbackEntranceLiveData.value = operateComponent?.content as? FloatBallBean
                _goodsListLiveData.value = displayList.toMutableList()
            } else {
                val currentList = _goodsListLiveData.value ?: ArrayList()
                currentList.addAll(displayList)
                _goodsListLiveData.value = currentList
            }
            // Recommendations start after everything listed so far, the game tabs included.
            if (lessEmpty != null) mRecItemIndexStart = _goodsListLiveData.value?.size ?: 0
        }
    }

    override fun getGoodsListSizeLiveData(): LiveData<Int> {
        return goodsListSizeLive
    }

    fun getTraceId(): String {
        return traceId
    }

    fun setTraceId(traceId: String) {
        this.traceId = traceId
    }

    fun getParams(): GoodsListParams3? {
        return _params.value
    }

    override fun getGoodsParams(): GoodsListParams3? {
        return _params.value
    }

    override fun scrollPosLive(): LiveData<Int> {
        return _scrollPosLiveData
    }

    /**
     * Converts the n-th goods item into its index in the full list. An unknown position, or an
     * index list not yet computed, gives 0.
     */
    fun getPagePositionByBrowserItemPosition(browserItemPosition: Int): Int {
        return goodsIndexListLiveData.value?.getOrNull(browserItemPosition) ?: 0
    }

    override fun getBrowserItemPositionByPagePosition(pagePosition: Int): Int {
        // Reverse lookup in the goods index list. With [0, 2, 4], list index 2 gives 1, and list
        // index 3 is not found, so -1 is coerced to 0.
        return goodsIndexListLiveData.value?.lastIndexOf(pagePosition)?.coerceAtLeast(0) ?: 0
    }

    override fun pageScrollToPosition(browserItemPosition: Int) {
        _scrollPosLiveData.value = getPagePositionByBrowserItemPosition(browserItemPosition)
    }

    /**
     * False before any response, and when the last response carries no PaginationData.
     */
    override fun goodsListHasNextPage(): Boolean {
        val result = _goodsPaginationLive.value ?: return false
        val rs = (result.data as? PaginationData<*>)?.hasNextPage
        return rs == true
    }

    fun goodsPaginationLive(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>>> {
        return _goodsPaginationLive
    }

    /**
     * Goes through the same checks as any page, so it is ignored while the next page is not
     * allowed.
     */
    override fun loadNextGoodsPage() {
        loadGoodsListPage(currentPage + 1)
    }

    /**
     * True only when the goods at that browser position is a type "8" component with subType 12;
     * an unknown position gives false.
     */
    override fun checkCwMelteVio(position: Int): Boolean? {
        val goodsIndex = goodsIndexListLiveData.value?.getOrNull(position) ?: return false
        val deliverComp = _goodsListLiveData.value?.getOrNull(goodsIndex)

        return (deliverComp?.type == "8" && deliverComp.subType == 12)
    }

    /**
     * Looks up the goods component through the goods index list; null for an unknown position or a
     * component without goodListBean.
     */
    override fun getGoodsByIndex(position: Int): GoodsListBean? {
        val goodsIndex = goodsIndexListLiveData.value?.getOrNull(position) ?: return null
        return _goodsListLiveData.value?.getOrNull(goodsIndex)?.goodListBean
    }

    fun getGoodsStat(
        isShow: Boolean,
        spmc: String,
        bizLogPage: BizLogPage,
        btnName: String? = null,
        position: Int? = null,
        goodsItem: GoodsListBean? = null
    ): BizLogBuilder? {
        // Null when there are no params or when buildGoodsStat declines to build a stat.
        val listParams = _params.value ?: return null
        val builder = GoodsListStatUtils2.buildGoodsStat(
            listParams = listParams,
            expose = isShow,
            btnName = btnName,
            gspm = position,
            goodsItem = goodsItem,
            hasExposureSet = mHasExposureSet,
            isGameIndex = isGameIndex,
            hideGameint = false
        ) ?: return null

        // spm d is the position, or "0" without one.
        val spmd = if (position == null) "0" else "$position"
        builder.setPageInfo(bizLogPage.bizLogPageName?.buildSpmRaw(spmc, spmd), bizLogPage)

        // Tags come in a fixed order: verified tag name, sell points, value tags, then safe tags,
        // joined with "|", for example "a|b|c". Without an item the tag string is empty.
        val goodsTags: MutableList<String> = mutableListOf()
        with(goodsItem) {
            goodsItem?.verifyTagName()?.let {
                goodsTags.add(it)
            }
            goodsTags.addAll(goodsItem?.getSellPoint() ?: emptyList())
            goodsTags.addAll(goodsItem?.getValueTag() ?: emptyList())
            goodsTags.addAll(goodsItem?.getSafeTag() ?: emptyList())
        }
        builder.addArg("goods_tag", goodsTags.joinToString("|"))
        return builder
    }

    fun goodsStat(
        isShow: Boolean,
        spmc: String,
        bizLogPage: BizLogPage,
        btnName: String,
        position: Int? = null,
        goodsItem: GoodsListBean? = null
    ) {
        // Commits the stat only when getGoodsStat built one.
        getGoodsStat(isShow, spmc, bizLogPage, btnName, position, goodsItem)?.commit2()
    }

    fun loadRecommendGoodsList(gameId: Long) {
        // The game id is stored before requesting, because the recommendation branch reads
        // mSelectGameId when it runs. The game's recommendations start again at their page 1,
        // right after the last search page.
        mSelectGameId = gameId
        // Example: goodsPage 2 resets currentPage to 2, so page 3 is requested, and it maps to
        // recommendation page 1 when recommendations are on.
        currentPage = goodsPage
        loadGoodsListPage(currentPage + 1)
    }

    /**
     * The old hot option request and every page request are stopped before the params change. No
     * page is loaded here.
     */
    fun initParams(params: GoodsListParams3) {
        cancelHotOptionsRefresh()
        invalidatePaginationRequests()
        _params.value = params
    }

    fun getFeedbackEntranceLiveData(): LiveData<FloatBallBean> {
        return feedbackEntranceLiveData
    }

    internal fun getHotOptionsChanged(): LiveData<GoodsSearchTipsResult> {
        return hotOptionsChanged
    }

    fun getCommandOutcomeLiveData(): LiveData<JumpAction> {
        return commandOutcomeLiveData
    }

    fun getGoodsPriceTrendLiveData(): LiveData<Pair<Int, GoodsPriceTrend?>> {
        return goodsPriceTrendLiveData
    }

    fun getGoodsPriceTrendSubscribeStatusChangedLiveData(): LiveData<GoodsPriceTrend> {
        return goodsPriceTrendSubscribeStatusChangedLiveData
    }

    fun getGoodsSearchDeliverResultLiveData(): LiveData<GoodsSearchDeliverResult> {
        return goodsSearchDeliverResultLiveData
    }

    /**
     * Saves the params as JSON under a key per game, and only when the game id is above 0.
     */
    private fun saveLastQueryParams(params: GoodsListParams3? = _params.value) {
        if (params == null) return
        Logger3.debug("GoodsListViewModel3 saveLastQueryParams game id = ${params.gameId}")
        if (params.gameId > 0) {
            val key = "goods_list_fast_filter_${params.gameId}"
            val value = JsonUtils.toJsonString(params)
            GlobalContext.getInstance().getStorage().put(key, value)
        }
    }

    fun getRemoveGoodsStartLiveData(): LiveData<Int> {
        return removeGoodsStartLiveData
    }

    fun getVoucherOptions(): LiveData<Pair<Triple<Long, Long, Long>, List<GoodsHotOptionBean>>> {
        return voucherOptions
    }

    /**
     * Returns true only when the preparer asks to skip hot options. It returns false otherwise,
     * including when a request has started.
     */
    internal fun refreshHotOptions(): Boolean {
        cancelHotOptionsRefresh()
        val listParams = _params.value ?: return false
        // Hot options live in the first type "10009" component of the list. Without one there is
        // nothing to refresh.
        val deliverComponent = _goodsListLiveData.value
            ?.firstOrNull { it.type == "10009" }
            ?: return false
        // The raw data is parsed once and cached in content; a parse failure is logged and leaves
        // content null, which ends the refresh.
        if (deliverComponent.content == null) {
            deliverComponent.content = try {
                JsonUtils.parseBean(deliverComponent.data.toString(), GoodsSearchTipsResult::class.java)
            } catch (e: Exception) {
                Logger3.error(e)
                null
            }
        }
        val searchTipsResult = deliverComponent.content as? GoodsSearchTipsResult ?: return false
        val shouldSkipHotOptions = voucherRequestPreparer?.invoke(listParams, false) == true
        if (shouldSkipHotOptions) {
            return true
        }
        // The params are sent as a JSON object produced from their JSON string.
        val requestParams = JSON.parseObject(JsonUtils.toJsonString(listParams)) ?: return false
        val userId = UserLoginHelper.uid
        val voucherRequestContext = Triple(listParams.gameId, listParams.categoryId, listParams.platformId)
        // viewModelScope runs on Main, so the checks and writes below happen on the main thread.
        val refreshJob = viewModelScope.launch {
            val result = repository.refreshHotOptions(requestParams, listParams.gameId)
            if (result?.isSuccess == true) {
                // The answer is used only if the same user is logged in, the params object is the
                // same, and its game, category and platform are unchanged since launch.
                if (UserLoginHelper.uid == userId
                    && _params.value === listParams
                    && Triple(
                        listParams.gameId,
                        listParams.categoryId,
                        listParams.platformId
                    ) == voucherRequestContext
                ) {
                    // The options are written into the cached content of the list component, then
                    // expired vouchers are removed and selection is restored before publishing.
                    searchTipsResult.hotCategoryConditionDTOList = result.body()?.result?.hotConditionDTOList
                    filterExpiredVouchers(searchTipsResult) // 移除已经过期的口令码
                    refreshHotWordSelected(searchTipsResult, listParams)
                    _hotOptionsChanged.value = searchTipsResult
                }
            }
        }
        hotOptionsRefreshJob = refreshJob
        refreshJob.invokeOnCompletion {
            if (hotOptionsRefreshJob === refreshJob) hotOptionsRefreshJob = null
        }
        return false
    }

    /**
     * Selection is restored in this order: service guarantee options, keyword and activity
     * options, then vouchers.
     */
    fun refreshHotWordSelected(searchTips: GoodsSearchTipsResult, params: GoodsListParams3) {
        checkAccountTransferSelected(searchTips, params)
        checkHotWordSelected(searchTips, params)
        checkVoucherSelected(searchTips, params)
    }

    internal fun cancelHotOptionsRefresh() {
        hotOptionsRefreshJob?.cancel()
        hotOptionsRefreshJob = null
    }

    private fun checkAccountTransferSelected(searchTipsResult: GoodsSearchTipsResult, listParams: GoodsListParams3) {
        searchTipsResult.hotCategoryConditionDTOList?.forEach {
            // A type 3 option in the "service_guarantee" group is selected when its valueId is in
            // that group's condition list.
            if (it.type == 3 && it.groupKey == "service_guarantee") {
                it.setSelected(
                    listParams.searchCondition?.get("service_guarantee")?.conditionList?.contains(it.valueId) == true
                )
            }
        }
    }

    private fun checkVoucherSelected(searchTipsResult: GoodsSearchTipsResult, listParams: GoodsListParams3) {
        // Voucher selection is restored only for a single-line tips result, and only for options
        // that carry an expire time.
        if (searchTipsResult.lines != 1) return

        searchTipsResult.hotCategoryConditionDTOList?.filter {
            (it.tagStyle?.expireTime ?: 0L) > 0L
        }?.forEach {
            it.setSelected(
                listParams.searchCondition?.get(it.groupKey)?.conditionList?.contains(it.valueId) == true
            )
        }
    }

    private fun checkHotWordSelected(searchTipsResult: GoodsSearchTipsResult, listParams: GoodsListParams3) {
        // Every option other than type 3 is selected when its displayName, or its name when
        // displayName is null, is among the selected keywords.
        searchTipsResult.hotCategoryConditionDTOList?.filter {
            it.type != 3
        }?.forEach {
            val keyword = it.displayName ?: it.name
            it.setSelected(listParams.selectedKeywords?.contains(keyword) == true)
        }
        // An activity condition is selected when its valueId is a key of the params' activity
        // conditions.
        searchTipsResult.activityConditionList?.forEach { condition ->
            condition.setSelected(listParams.activityCondition?.containsKey(condition.valueId) == true)
        }
    }

    /**
     * 移除已过期的口令码选项
     */
    private fun filterExpiredVouchers(searchTipsResult: GoodsSearchTipsResult) {
        val currentTimeMillis = System.currentTimeMillis()
        // An expire time of 0 means no expiry. Example: expire 1000 with the current time 2000 is
        // removed, while expire 3000 stays.
        searchTipsResult.hotCategoryConditionDTOList = searchTipsResult.hotCategoryConditionDTOList?.filter {
            val expireTime = it.tagStyle?.expireTime ?: 0L
            !(expireTime > 0L && expireTime <= currentTimeMillis)
        }
    }

    fun checkNotifyIsEnable(context: FragmentActivity?, sceneString: String? = null) {
        val bundle = Bundle()
        // source_scene is "1" for the price trend subscribe scene and "2" for any other scene,
        // null included.
        if (sceneString == SubscribeScene.GOODS_LIST_PRICE_TREND_SUBSCRIBE.sceneString) {
            bundle.putString("source_scene", "1")
        } else {
            bundle.putString("source_scene", "2")
        }
        // Nothing happens when the context is null or no INotificationService is registered.
        Axis.getService(INotificationService::class.java)?.checkNotifyIsEnable(context ?: return, true, bundle)
    }

    /**
     * Any running page request is invalidated before the keyword search starts, so its result can
     * no longer be applied.
     */
    fun commandSearch(keyword: String, keywordType: String?) {
        cancelHotOptionsRefresh()
        invalidatePaginationRequests()
        val params = _params.value

        if (params == null) {
            Logger3.warn("GameIndexTag commandSearch aborted: params not initialized")
            // postValue is used here, so the call works from any thread.
            _commandOutcomeLiveData.postValue(JumpAction.Noop)
            return
        }

        // The preparer runs, but its answer is ignored; a keyword search always loads page 1.
        voucherRequestPreparer?.invoke(params, true)

        val listParams = params.toGoodsSearchParamsBean()
        // The keyword replaces the keywords in the converted params; the shared params change only
        // once the result is applied.
        listParams.setKeyWords(arrayListOf(keyword))
        listParams.keywordType = keywordType
        // This token comes from the same gate as page requests, so a later page 1 or another
        // command makes it stale.
        val token = paginationRequestController.newToken()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val goodsResult = repository.searchGoodsList(listParams, false, 1)
                ensureActivePagination(token)

                val jumpInfo = goodsResult?.body()?.result?.jumpInfo
                val passphrase = jumpInfo?.jumpVal
                // When the response carries a passphrase jump with a non-empty value, the command
                // ends after a token check, changing neither the list nor the outcome.
                if (jumpInfo != null && jumpInfo.passphraseJumpHit && !passphrase.isNullOrEmpty()) {
                    // 跳转口令路由
                    withContext(Dispatchers.Main) {
                        ensureActivePagination(token)
                    }
                    // 截断后面的逻辑
                    return@launch
                }

                // A fresh trace id is set before rendering, as page 1 requests do.
                listParams.traceId = "app${System.currentTimeMillis()}"

                val result = renderGoodsList(1, listParams, goodsResult, token)
                ensureActivePagination(token)
                withContext(Dispatchers.Main) {
                    ensureActivePagination(token)
                    // The searched params become the current params and replace the old ones.
                    _params.value = listParams
                    // As in loadGoodsListPage, both counters advance only on success, so a failed
                    // search leaves the paging position unchanged.
                    if (result.response is ResponseResult.Success) {
                        currentPage = 1
                        goodsPage = 1
                    }
                    result.applyOnMain()
                    _goodsPaginationLive.value = result.response
                    // The outcome hands the word on to the menu's and the game page's params (Empty), as the older piece did.
                    _commandOutcomeLiveData.value = if (result.response is ResponseResult.Success) JumpAction.Empty else JumpAction.Noop
                }
            } catch (_: CancellationException) {
                // 搜索词已更新，旧关键词请求直接失效
            } catch (e: Exception) {
                // A failed search reports Noop, but only if no newer request has made the token
                // stale.
                Logger3.debug("GameIndexTag commandSearch error, ${e.stackTraceToString()}")
                withContext(Dispatchers.Main) {
                    ensureActivePagination(token)
                    _commandOutcomeLiveData.value = JumpAction.Noop
                }
            }
        }
    }

    /**
     * 将当前筛选条件转换为关键词标签，最多 15 个
     */
    private fun getConversionOption(params: GoodsListParams3): List<EmptyLessKeywordData> {
        // Order of the tags: price conditions first, then "service_guarantee", then the other
        // groups sorted by key. Server tags are put in front afterwards.
        val serviceGuarantee = params.searchCondition?.get("service_guarantee")
        val normalSearchCondition =
            params.searchCondition?.filterKeys { it != "service_guarantee" }?.toSortedMap() ?: emptyMap()
        // mutableMapOf keeps insertion order, which fixes the order of the tags.
        val allSearchCondition = mutableMapOf<String, SearchConditionDTO?>()
        if (params.priceCondition?.isNotEmpty() == true) {
            allSearchCondition.putAll(params.priceCondition!!)
        }
        if (serviceGuarantee != null) {
            allSearchCondition["service_guarantee"] = serviceGuarantee
        }
        allSearchCondition.putAll(normalSearchCondition)
        val keywordData: MutableList<EmptyLessKeywordData> = mutableListOf()
        allSearchCondition.forEach { (key, value) ->
            val isShowPrefix = value?.displayType?.toIntOrNull() == 4 || value?.displayType?.toIntOrNull() == 1
            val isPrice = key == "price"
            val groupName = value?.resolveGroupName(key) ?: ""
            // Condition ids are turned into labels through resolveConditionDisplayValue; ids
            // without a label are skipped.
            if (value?.conditionList?.isNotEmpty() == true) {
                keywordData.addAll(value.conditionList?.mapIndexedNotNull { index, conditionId ->
                    val label = value.resolveConditionDisplayValue(conditionId, index) ?: return@mapIndexedNotNull null
                    val displayLabel = when {
                        isShowPrefix && isPrice -> "价格:$label"
                        isShowPrefix && !isPrice -> "$groupName:$label"
                        else -> label
                    }
                    EmptyLessKeywordData(
                        canRemove = true,
                        type = if (isPrice) 2 else 1,
                        groupKey = key,
                        keyword = displayLabel,
                        valueId = conditionId,
                        track = null
                    )
                } ?: emptyList())
            } else if (value?.childCondition?.isNotEmpty() == true) {
                // Child conditions are flattened, and each string serves as both label and
                // valueId.
                val childValueList = mutableListOf<String>()
                value.childCondition?.values?.forEach { childValue ->
                    childValueList.addAll(childValue.values.flatten())
                }
                keywordData.addAll(childValueList.map {
                    val label = if (isShowPrefix && isPrice) {
                        "价格:$it"
                    } else if (isShowPrefix && !isPrice) {
                        "$groupName:$it"
                    } else {
                        it
                    }
                    EmptyLessKeywordData(
                        canRemove = true,
                        type = if (isPrice) 2 else 1,
                        groupKey = key,
                        keyword = label,
                        valueId = it,
                        track = null
                    )
                })
            }
        }

        val mutableKeywordData = keywordData.toMutableList()
        val serverNameList = params.serverName?.split(",")
        // A serverId of 0 means the comma-separated serverIds list is used; otherwise only that
        // single id is used.
        val serverIdList = if (params.serverId == 0L) {
            params.serverIds?.split(",")
        } else {
            listOf("${params.serverId}")
        }
        // "-1" entries are dropped, and each remaining id takes the server name at the same index
        // of the filtered list, or an empty label.
        val serverData = serverIdList?.filter { it != "-1" }?.mapIndexed { index, s ->
            val label = serverNameList?.getOrNull(index) ?: ""
            val serverId = s
            val clientId = params.clientId

            EmptyLessKeywordData(
                canRemove = true,
                type = 4,
                groupKey = "",
                keyword = label,
                valueId = serverId,
                track = null,
                parentId = clientId
            )
        }
        if (serverData?.isNotEmpty() == true) {
            mutableKeywordData.addAll(0, serverData)
        }
        // At most 15 tags, server tags first. Example: 3 servers and 20 filters give the 3 servers
        // and the first 12 filters.
        return mutableKeywordData.take(15)
    }

    /**
     * 加载无结果推荐
     */
    private suspend fun getLessEmptyRecommend(listParams: GoodsListParams3): LessEmptyRecommendResult? {
        // Any result other than success, or a success without data, gives null.
        val result = ResponseConverter.convert(repository.loadLessEmptyRecommend(listParams))
        return if (result is ResponseResult.Success) {
            val resultData = result.data
            resultData?.result
        } else {
            null
        }
    }

    /**
     * 无结果推荐列表
     */
    private suspend fun initLessEmptyRecommend(
        deliverComps: MutableList<GoodsDeliverComponent>,
        listParams: GoodsListParams3
    ) {
        val recommendData = getLessEmptyRecommend(listParams)
        // A category recommendation gives a type "10012" prompt; anything else, including a null
        // response, gives a type "10011" keyword group.
        if ((recommendData?.isCategoryRecommend()).isTrue()) {
            deliverComps.add(
                GoodsDeliverComponent().apply {
                    type = "10012"
                    val text = if (deliverComps.count { it.isGoods() } == 0) {
                        "抱歉，没有符合条件的商品"
                    } else {
                        "搜索结果太少？"
                    }
                    // The sub text names the recommended category and repeats the params' keyword.
                    val subText = "试试到${recommendData?.category?.name}中搜索“${listParams.keyword}”"
                    val emptyLessCategoryData = EmptyLessCategoryData(
                        text,
                        subText,
                        "",
                        recommendData?.category?.id ?: "",
                        recommendData?.category?.name ?: ""
                    )
                    content = emptyLessCategoryData
                }
            )
        } else {
            deliverComps.add(
                GoodsDeliverComponent().apply {
                    type = "10011"
                    // Without a keyword the prompt offers recommendations; with one, the text
                    // depends on whether the list already holds goods.
                    val text = if (listParams.keyword.isNullOrEmpty()) {
                        "没找到更多商品，为你推荐相关商品"
                    } else {
                        if (deliverComps.count { it.isGoods() } == 0) {
                            "抱歉，没有符合条件的商品，试试换个词搜索"
                        } else {
                            "符合条件的商品较少，试试换个词搜索"
                        }
                    }

                    // Suggested keywords cannot be removed, use valueId "-1" and carry the
                    // recommendation's tracking; a null response gives an empty group.
                    val emptyLessKeywordDataList = recommendData?.keywordList?.map {
                        EmptyLessKeywordData(
                            canRemove = false,
                            type = 3,
                            groupKey = "",
                            keyword = it,
                            valueId = "-1",
                            track = recommendData.track
                        )
                    } ?: emptyList()

                    content = EmptyLessKeywordGroup(
                        canRemove = false,
                        prompt = text,
                        emptyLessKeywordData = emptyLessKeywordDataList,
                        track = recommendData?.track
                    )
                }
            )
        }
    }

    fun removeSafetyAtmosphere(atmosphere: SafetyAtmosphere?) {
        val goodsList = _goodsListLiveData.value ?: return
        // The component holding this exact atmosphere instance is removed; otherwise the first
        // type "14" component is removed, and nothing is removed when there is none.
        val goodsIndex = goodsList.indexOfFirst {
            it.type == "14" && it.content === atmosphere
        }
        val removeIndex = if (goodsIndex >= 0) {
            goodsIndex
        } else {
            goodsList.indexOfFirst { it.type == "14" }
        }
        if (removeIndex >= 0) {
            // The list is changed in place and set again, so the goods index mapping recomputes.
            goodsList.removeAt(removeIndex)
            _goodsListLiveData.value = goodsList
        }
    }

    fun subscribeOptions(bean: FloatBallBean, dialog: NoFindGoodsSubscribeDialog) {
        val sceneString = SubscribeScene.GOODS_LIST_FEED_BACK_SUBSCRIBE.sceneString
        // On success the dialog is dismissed.
        subscribe(sceneString) {
            dialog.dismiss()
        }
    }

    fun subscribePriceTrend(trend: GoodsPriceTrend) {
        val sceneString = SubscribeScene.GOODS_LIST_PRICE_TREND_SUBSCRIBE.sceneString
        // SubscribePriceTrendCallback receives the trend and this model as the success action.
        subscribe(sceneString, SubscribePriceTrendCallback(trend, this))
    }

    private fun subscribe(sceneString: String?, success: () -> Unit) {
        // Nothing is subscribed before params exist.
        val listParams = _params.value ?: return
        // The current activity is read and the loading dialog is created on the calling thread,
        // before the work moves to IO.
        val currentActivity = GundamxFramework.getInstance().getEnvironment().getCurrentActivity()
        val loadingDialog = LoadingDialog(currentActivity)
        viewModelScope.launch(Dispatchers.IO) {
            // The request itself is sent by subscribeGoods, which shows and dismisses the dialog.
            if (currentActivity != null) {
                subscribeGoods(listParams, this@GoodsListViewModel3, sceneString.orEmpty(), loadingDialog, {
                    // The success callback runs only while the captured activity is not finishing.
                    if (!currentActivity.isFinishing) success()
                }, currentActivity)
            }
        }
    }

    /**
     * 初始化埋点参数
     */
    fun initSpm(
        spmUrl: String?,
        pageName: String?,
        queryId: String?,
        gameIndex: Boolean,
        gameId: Long?,
        cid: Long?
    ) {
        // Stores the stat fields, then starts the floating ball request for the given game and
        // category.
        this.spmUrl = spmUrl
        this.pageName = pageName
        this.mQueryId = queryId
        this.isGameIndex = gameIndex
        loadFloatingBall(gameId, cid)
    }

    private fun loadFloatingBall(gameId: Long?, cid: Long?) {
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = RequestParams2.builder()
                .putString("scene", "GOODS_LIST")
            // gameId and fcid are put into extParams even when null.
            val ext = JSONObject().also {
                it["gameId"] = gameId
                it["fcid"] = cid
            }
            val builder = requestParams.putObject("extParams", ext)
            val commonApi = MtopServiceFactory.create(CommonApi::class.java)
            val result: ApiResponse<DiabloDataResult<FloatingBallDTO>> =
                commonApi.getFloatingBall(builder.build())
            // postValue, because this coroutine runs on the IO dispatcher.
            _floatingBallDTO.postValue(result)
        }
    }

}
