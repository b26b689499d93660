/*
 * Backs a game recommendation page: the first page is built from a home-layout call and later
 * pages or a refresh from a goods-list call, each result posted as paged typed entries for the UI
 * to observe. The first page puts banners, the king-kong area, selection and template modules
 * ahead of goods cards and remembers how many of those head rows render, so page positions and
 * goods indices can be converted both ways. A separate list holds only goods components; the
 * browser interface methods read it by index, and a mapped LiveData emits its size. Page 1 or a
 * refresh resets the trace id, the exposure records and that list before the fetch starts.
 */
package com.gallafen.mall.goodslist3.game

import androidx.collection.ArraySet
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.parseDoubleOrZero
import com.gallafen.common.bean.applyTrack
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.api.GameRecommendRepository
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.GameRecommendComponent
import com.gallafen.mall.goodslist3.ui.GoodsBrowserOperate
import com.gallafen.mall.goodslist3.utils.createGoodsBizLog
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import kotlinx.coroutines.launch
import app.template.hasTemplateName
import app.template.viewType

/**
 * Holds paging state, the goods-only list and the head row count. The browser interface methods
 * read these, and loadData and partialRefresh write them.
 */
class GameRecommendViewModel(
    private val repository: GameRecommendRepository = GameRecommendRepository()
) : ViewModel(),  GoodsBrowserOperate {
    /**
     * Regenerated as "app" plus the current millis on page 1 and on partial refresh, then sent as
     * task_id with every goods stat.
     */
    var traceId: String = ""
    /**
     * Number of head entries on page 1 that actually render, so a goods card's page position minus
     * this gives its goods index.
     */
    private var recommendHeadCardSize: Int = 0
    private var currentPage: Int = 0 // 当前页
    /**
     * Kept from the page 1 goodsSection and passed to every later goods-list request, including
     * partialRefresh.
     */
    private var sortBy: String? = null // 组件接口返回的 sortBy
    /**
     * Passed to createGoodsBizLog on each stat call and emptied whenever the list restarts from
     * page 1 or refreshes.
     */
    private val mHasExposureSet = ArraySet<String>()
    var optionParams: GoodsListParams3 = GoodsListParams3()

    /**
     * Mutated in place, so every change is followed by reassigning the same list to notify
     * observers.
     */
    private val _gameRecommendListLiveData = MutableLiveData<MutableList<GameRecommendComponent>>().apply {
        value = mutableListOf() // 初始化为空列表
    }
    /**
     * Recomputed only when the source LiveData is set, which is why the in-place additions below
     * reassign the list to itself.
     */
    private val _goodsListSizeLiveData: LiveData<Int> = _gameRecommendListLiveData.map {
        it?.size ?: 0 // 只在数据变化时触发计算
    }

    private val _scrollPosLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    private val _pageDataLive = MutableLiveData<ResponseResult<PaginationData<TypeEntry<*>>>>()
    private val _partialRefreshDataLive = MutableLiveData<ResponseResult<PaginationData<TypeEntry<*>>>>()

    /**
     * 判断该位置是否为CW goods卡
     */
    override fun checkCwMelteVio(position: Int): Boolean {
        // The position is an index into the goods-only list, not a page position; out-of-range
        // yields null from getOrNull and so false.
        return try {
            val component = _gameRecommendListLiveData.value?.getOrNull(position)
            // True only for a component with type 8 and subType 12.
            component != null && component.type == 8 && component.subType == 12
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 商品埋点上报
     */
    fun goodsStat(
        isShow: Boolean,
        spmc: String,
        bizLogPage: BizLogPage,
        btnName: String,
        goodsItem: GoodsListBean? = null
    ) {
        // createGoodsBizLog may return null, in which case nothing is reported.
        val bizLog = optionParams.createGoodsBizLog(isShow, btnName, goodsItem?.position, goodsItem, mHasExposureSet)
        bizLog?.let {
            it.addArg("task_id", this.traceId)
            it.applyTrack(goodsItem?.track)
            it.addArg("select_id", optionParams.selectId)
            // The spm string is built from the page name, the given spmc and the goods position,
            // so the position must already be set on the bean by the loaders.
            it.setPageInfo(bizLogPage.bizLogPageName.orEmpty().buildSpmRaw(spmc, goodsItem?.position?.toString()), bizLogPage)
            it.commit2()
        }
    }

    fun loadData(page: Int) {
        // Resets state synchronously, before the coroutine starts, so readers of the goods list
        // see it empty immediately.
        if (page == 1) {
            traceId = "app" + System.currentTimeMillis()
            mHasExposureSet.clear()
            GameRecStatClient.clearHasExposure()
            _gameRecommendListLiveData.value?.clear()
            recommendHeadCardSize = 0
        }
        // Set before the request; on a failed later page it is rolled back so the next
        // loadNextGoodsPage asks for the same page again.
        currentPage = page
        viewModelScope.launch {
            if (page == 1) {
                // 每页列表由homeLayout和goodsList接口拼接而成；recommendHeadCardSize记录头部非商品卡模块数量
                // 首屏获取商品列表排序方式和下一页口令
                val response = repository.getHomeLayout(page, gameId = optionParams.gameId, platformId = optionParams.platformId)
                // On failure the error fields are passed through and no list state changes apart
                // from the reset already done.
                val model: ResponseResult<PaginationData<TypeEntry<*>>> = if (response.isSuccess) {
                    val gameRecommendModel = response.data?.result
                    // 解析组件到data对象
                    val list = mutableListOf<Any>()
                    gameRecommendModel?.banners?.takeIf { it.isNotEmpty() }?.let {// 轮播
                        list.add(GameRecommendComponent().apply {
                            type = 10003
                            content = gameRecommendModel.banners
                        })
                    }
                    gameRecommendModel?.kingKongList?.takeIf { it.isNotEmpty() }?.let {// 金刚区
                        list.add(GameRecommendComponent().apply {
                            type = 10012
                            content = gameRecommendModel.kingKongList
                        })
                    }
                    gameRecommendModel?.selections?.forEach {
                        when (it.compType) {
                            2 -> {// 甄选组件对象
                                // 甄选项带上所属组件的davinciId
                                it.selection?.itemList?.forEach { item -> item.davinciId = it.davinciId }
                                // A selection whose type is neither "SIX" nor "THREE" adds no
                                // component, but its template data below is still added.
                                if (it.selection?.type == "SIX") {
                                    list.add(
                                        GameRecommendComponent().apply {
                                        type = 10010
                                        content = it.selection
                                    })
                                } else if (it.selection?.type == "THREE") {
                                    list.add(
                                        GameRecommendComponent().apply {
                                        type = 10011
                                        content = it.selection
                                    })
                                }
                                // 模板数据直接加入列表
                                it.dxDataObject?.let { data ->
                                    val json = JsonUtils.parseBean(data.toJSONString(), JSONObject::class.java)
                                    list.add(json)
                                }
                            }
                            1 -> {// 头图banner，按照接口返回的顺序逐个加入
                                if (!it.sections.isNullOrEmpty()) {
                                    list.add(GameRecommendComponent().apply {
                                        type = 1009 // 伪造type，实际是template组件，这里绑定相同的type
                                        content = it
                                    })
                                }
                            }
                        }
                    }
                    // 商品排序方式 & 下一页口令
                    if (gameRecommendModel?.goodsSection != null) {
                        val goodsSection = gameRecommendModel.goodsSection
                        if (!goodsSection?.deliverCompList?.items.isNullOrEmpty()) {
                            list.add(
                                GameRecommendComponent().apply {
                                type = 10006
                                content = gameRecommendModel.goodsSection
                            })
                        }
                        // Saved so later pages and partial refresh ask for the same selection and
                        // sort order.
                        optionParams.selectId = goodsSection?.selectionId
                        sortBy = goodsSection?.sortBy
                        // 记录非商品卡数量用来对齐后面商品spm.c参数
                        recommendHeadCardSize = list.count {
                            when (it) {
                                is JSONObject -> it.hasTemplateName()
                                is GameRecommendComponent -> it.toTypeEntry() != null
                                else -> false
                            }
                        }
                        val headListSize = list.size
                        goodsSection?.deliverCompList?.items?.forEach {
                            // Numbered from 1 relative to the head: list.size equals headListSize
                            // before the first goods add, so with 4 head rows the first item gets
                            // position 1 and the second gets 2.
                            it.data?.position = (list.size - headListSize + 1)
                            val component = GameRecommendComponent().apply {
                                this.type = it.type
                                this.subType = it.subType
                                it.data?.track = it.track
                                // The price text is replaced by the string form of its parsed
                                // double, so "12" becomes "12.0".
                                it.data?.price = it.data?.price.parseDoubleOrZero().toString()
                                content = it.data
                            }
                            list.add(component)
                            // Only goods components enter this list; head modules do not. Its
                            // indices are therefore browser-item positions, which is what
                            // getGoodsByIndex and checkCwMelteVio index by.
                            _gameRecommendListLiveData.value?.add(component)
                        }
                        // Self-assignment triggers observers and the size mapping after the
                        // in-place adds.
                        _gameRecommendListLiveData.value = _gameRecommendListLiveData.value
                    }
                    PaginationData(
                        page = page,
                        hasNextPage = gameRecommendModel?.goodsSection?.deliverCompList?.hasNextPage ?: false,
                        contents = list.mapNotNull {
                            when (it) {
                                is JSONObject -> {
                                    if (it.hasTemplateName()) {
                                        TypeEntry(it, it.viewType())
                                    } else {
                                        null
                                    }
                                }
                                is GameRecommendComponent -> {
                                    it.toTypeEntry()
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                    ).let { ResponseResult.Success(it) }
                } else {
                    ResponseResult.Error(response.errorMsg, response.errorCode, response.errorDetail)
                }
                // postValue hands the result to observers on the main thread; the UI reads it
                // through getPageDataLive.
                _pageDataLive.postValue(model)
            } else {
                val response = repository.getGameGoodsList(page, gameId = optionParams.gameId, platformId = optionParams.platformId, selectionId = optionParams.selectId, sortBy = sortBy)
                val model: ResponseResult<PaginationData<TypeEntry<*>>> = if (response.isSuccess) {
                    val gameRecommendModel = response.data?.result
                    // 解析组件到data对象
                    val list = mutableListOf<GameRecommendComponent>()
                    gameRecommendModel?.items?.forEach {
                        // Positions continue across pages on a step of 15 per page: the third item
                        // of page 3 gets 2 + 1 + 30 = 33.
                        it.data?.position = (list.size + 1 + (page - 1) * 15)
                        val component = GameRecommendComponent().apply {
                            this.type = it.type
                            this.subType = it.subType
                            it.data?.track = it.track
                            it.data?.price = it.data?.price.parseDoubleOrZero().toString()
                            content = it.data
                        }
                        list.add(component)
                    }
                    // Goods are appended to the list kept from earlier pages, so indices stay
                    // continuous with page 1.
                    _gameRecommendListLiveData.value?.addAll(list.toList())
                    // 这里刷新的是_gameRecommendListLiveData.value对象的地址，因为sizeLive发射列表size由流式数据处理
                    _gameRecommendListLiveData.value = _gameRecommendListLiveData.value

                    val items = list.mapNotNull {
                        it.toTypeEntry()
                    }
                    PaginationData(page = page, hasNextPage = gameRecommendModel?.hasNextPage ?: false, contents = items).let {
                        ResponseResult.Success(it)
                    }
                } else {
                    // Rolling back lets the next loadNextGoodsPage call retry the page that
                    // failed.
                    currentPage = page - 1
                    ResponseResult.Error(response.errorMsg, response.errorCode, response.errorDetail)
                }
                _pageDataLive.postValue(model)
            }
        }
    }

    /**
     * 刷新数据，不含banner，仅刷新列表商品卡部分
     */
    fun partialRefresh() {
        // Keeps head modules, recommendHeadCardSize, selectId and sortBy from page 1; only the
        // goods part restarts, from page 1.
        traceId = "app" + System.currentTimeMillis()
        mHasExposureSet.clear()
        _gameRecommendListLiveData.value?.clear()
        currentPage = 1
        viewModelScope.launch {
            val response = repository.getGameGoodsList(1, gameId = optionParams.gameId, platformId = optionParams.platformId, selectionId = optionParams.selectId, sortBy = sortBy)
            val model: ResponseResult<PaginationData<TypeEntry<*>>> = if (response.isSuccess) {
                val gameRecommendModel = response.data?.result
                // 解析组件到data对象
                val list = mutableListOf<GameRecommendComponent>()
                gameRecommendModel?.items?.forEach {
                    // Positions restart at 1 for the first refreshed goods item.
                    it.data?.position = (list.size + 1)
                    val component = GameRecommendComponent().apply {
                        this.type = it.type
                        this.subType = it.subType
                        it.data?.track = it.track
                        it.data?.price = it.data?.price.parseDoubleOrZero().toString()
                        content = it.data
                    }
                    list.add(component)
                }
                _gameRecommendListLiveData.value?.addAll(list.toList())
                // 这里刷新的是_gameRecommendListLiveData.value对象的地址，因为sizeLive发射列表size由流式数据处理
                _gameRecommendListLiveData.value = _gameRecommendListLiveData.value

                val items = list.mapNotNull {
                    it.toTypeEntry()
                }
                PaginationData(page = 1, hasNextPage = gameRecommendModel?.hasNextPage ?: false, contents = items).let {
                    ResponseResult.Success(it)
                }
            } else {
                ResponseResult.Error(response.errorMsg, response.errorCode, response.errorDetail)
            }
            // Posted to a separate LiveData, so goodsListHasNextPage still reads the last loadData
            // result.
            _partialRefreshDataLive.postValue(model)
        }
    }

    override fun getBrowserItemPositionByPagePosition(pagePosition: Int): Int {
        // For example, with 3 head rows, page position 1 maps to 0 and page position 5 maps to
        // goods index 2.
        if (pagePosition < recommendHeadCardSize) {
            return 0 // 头部非商品卡模块统一返回0
        } else {
            return pagePosition - recommendHeadCardSize
        }
    }

    /**
     * Returns null when the index is out of range or the component's content is not a
     * GoodsListBean.
     */
    override fun getGoodsByIndex(position: Int) : GoodsListBean?{
        return try {
            val component = _gameRecommendListLiveData.value?.getOrNull(position)
            component?.content as? GoodsListBean
        } catch (e: Exception) {
            null
        }
    }

    override fun getGoodsListSizeLiveData(): LiveData<Int> {
        return _goodsListSizeLiveData
    }

    override fun getGoodsParams(): GoodsListParams3 {
        return optionParams
    }

    fun getPageDataLive(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>>> {
        return _pageDataLive
    }

    fun getPagePositionByBrowserItemPosition(browserItemPosition: Int): Int {
        // Negative inputs go to 0; otherwise, with 3 head rows, goods index 0 maps to page
        // position 3.
        if (browserItemPosition < 0) {
            return 0
        } else {
            // 商品位置需加上头部非商品卡模块数量
            return browserItemPosition + recommendHeadCardSize
        }
    }

    fun getRefreshPageDataLive(): LiveData<ResponseResult<PaginationData<TypeEntry<*>>>> {
        return _partialRefreshDataLive
    }

    override fun goodsListHasNextPage(): Boolean {
        // True only when the latest loadData result carries data with hasNextPage set to true.
        return _pageDataLive.value?.data?.hasNextPage == true
    }

    fun initGoodsListOptionParams(bundleToParams: GoodsListParams3) {
        optionParams = bundleToParams
    }

    override fun loadNextGoodsPage() {
        // After partialRefresh sets currentPage to 1, this requests page 2.
        loadData(currentPage + 1)
    }

    override fun pageScrollToPosition(browserItemPosition: Int) {
        // setValue requires the main thread, unlike the postValue calls used by the loaders.
        _scrollPosLiveData.value = getPagePositionByBrowserItemPosition(browserItemPosition)
    }

    override fun scrollPosLive(): LiveData<Int> {
        return _scrollPosLiveData
    }
}
