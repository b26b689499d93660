/*
 * Shows the results for one search keyword inside a parent search fragment and loads further pages
 * as the user scrolls. onInitView reads the launch bundle and builds one of two adapters: a seller
 * adapter of GameItem when the search type is 3, or a buyer adapter of GameDeliverItem otherwise.
 * initData then starts the first query through updateSearch. Each query goes through the
 * parent-scoped SearchViewModel, and its observer converts buyer components, drops repeated games,
 * fills the adapter and switches between the loading, content, empty and error states. Clicks and
 * exposures are logged through the shared statClient and then routed to a URL, or handed to
 * SearchMainFragment first, while a global layout listener keeps the tips entry above the soft
 * keyboard.
 */
package com.gallafen.mall.search.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.search.holder.GameBuyerResultItemHolder
import com.gallafen.mall.search.holder.GameResultListener
import com.gallafen.mall.search.holder.GameSearchResultTipHeader
import com.gallafen.mall.search.holder.GameTagResultItemHolder
import com.gallafen.mall.search.holder.ResultItemHolder
import com.gallafen.mall.search.model.GameDeliverItem
import com.gallafen.mall.search.model.GameGuidanceWord
import com.gallafen.mall.search.model.GameItem
import com.gallafen.mall.search.model.GameSearchResult
import com.gallafen.mall.search.viewmodel.SearchTagViewModel
import com.gallafen.mall.search.viewmodel.SearchViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import link.SpmUrlBuilder
import nav.PageRouter
import res.R
import AppLog.Logger3

/**
 * Implements OnGlobalLayoutListener itself, so onInitView can register this same instance and
 * onDestroy can remove it.
 */
class SearchResultFragment : BaseDataFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Scoped to the parent fragment, so this view model and its statClient are shared with the
     * parent; requireParentFragment throws if this fragment is not nested.
     */
    private val mSearchViewModel: SearchViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })
    /**
     * Nullable and always read with ?., so while it is unset every checkGoodsListSearch branch
     * takes the non-goods-list path.
     */
    var searchTagViewModel: SearchTagViewModel? = null
    /**
     * Value 3 selects the seller list, and 1 or 4 count as buyer searches; any other value still
     * gets the buyer adapter but skips the conversion of components into games.
     */
    private var mSearchType = 1
    /**
     * 当前列表的页码
     */
    private var mPage = 1
    private lateinit var mResultList: RecyclerView
    private var mSellerAdapter: RecyclerViewAdapter<GameItem>? = null
    private var mBuyerAdapter: RecyclerViewAdapter<GameDeliverItem>? = null
    private var mLoadMoreView: LoadMoreView? = null
    private var mPName: String = ""
    /**
     * Ids of the games already shown in the current result set. The set is cleared only when a
     * first page succeeds and is kept across later pages.
     */
    private var mGameIdFilters: MutableSet<Int> = mutableSetOf()
    /**
     * 入口标识
     */
    private var mEntranceKey: String = ""
    private var headerTips : GameSearchResultTipHeader? = null
    /**
     * Lets initData tell the first load, which reads the keyword from arguments, apart from later
     * reloads.
     */
    private var firstLoad = true
    private var mDisableTag = false
    private var mDisableGameSell =false

    private var mCheckAccountTransfer = false

    /**
     * Keyword that started the last first page. Later pages default to it, and updateSearch uses
     * it to drop a repeated first-page query.
     */
    private var mCurrentKeyword: String? = null
    private var mCurrentKeywordType: String? = null
    private var mPid = 0

    /**
     * Set by onEmpty and reported as status 0 in the page view args; reset on every successful
     * first page.
     */
    private var isEmpty = false

    private lateinit var mTipsEntry: ImageLoadView
    /**
     * Last keyboard height applied to the tips entry, in pixels, with 0 meaning hidden. The margin
     * is rewritten only when this value changes.
     */
    private var mKeyboardHeight: Int = 0
    override fun getContentLayout(): Int = R.layout.fragment_search_result

    override fun getBizLogPageName(): String? {
        // The page name becomes gsearchsrp only when searchTagViewModel exists and reports a
        // goods-list search.
        return if (searchTagViewModel?.checkGoodsListSearch() == true) {
            "gsearchsrp"
        } else {
            "search_srp"
        }
    }

    override val pageViewExtArgs: Map<String, Any>? get() {
        val statClient = mSearchViewModel.statClient
        // Falls back to the base args when there is no statClient or it reports search type three.
        // Otherwise it sends the query id, the keyword data and a status of "0" for an empty
        // result or "1" otherwise.
        return if (statClient == null || statClient.isSearchTypeThree()) {
            super.pageViewExtArgs
        } else {
            val map = hashMapOf<String, Any>()
            map["query_id"] = statClient.getQueryId()
            map["keyword_type"] = statClient.getKeywordType()
            map["keyword"] = statClient.getKeyword()
            map["status"] = if (isEmpty) "0" else "1"
            map
        }
    }

    override fun onInitView(view: View) {
        // Missing keys keep their defaults: pid 0, search type 1, empty strings and false flags.
        bundleWrapper?.let { bundle ->
            mPid = bundle.getInt("pId", 0)
            mPName = bundle.getString("pName", "")
            mSearchType = bundle.getInt("searchType", 1)
            mEntranceKey = bundle.getString("entranceKey", "")
            mDisableTag = bundle.getBoolean("disable_tag", false)
            mDisableGameSell = bundle.getBoolean("disable_game_sell", false)
            mCheckAccountTransfer = bundle.getBoolean("checkAccountTransfer", false)
        }
        mResultList = view.findViewById(R.id.result_list)
        mTipsEntry = view.findViewById(R.id.iv_tips_entry)
        // Removed again in onDestroy.
        mRootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        // Must run after the bundle is read, because initList picks the adapter from mSearchType.
        initList()
        mSearchViewModel.statClient?.clearShownGames()
    }

    /**
     * Clears only the adapter that initList created for this search type.
     */
    private fun clearAdapter() {
        if (isSellerSearch()) {
            mSellerAdapter?.clear()
        } else {
            mBuyerAdapter?.clear()
        }
    }

    /**
     * 过滤重复游戏
     */
    private fun filterByGameId(gameList: MutableList<GameItem>?) {
        // Removes entries in place through the iterator and records every id it keeps. Example:
        // ids 5, 7, 5 against an empty set leave 5, 7 and the set {5, 7}; a next page of 7, 9 then
        // keeps only 9.
        gameList?.let { list ->
            val iter = list.iterator()
            while (iter.hasNext()) {
                val next = iter.next()
                if (mGameIdFilters.contains(next.gameId)) {
                    iter.remove()
                } else {
                    mGameIdFilters.add(next.gameId)
                }
            }
        }
    }

    /**
     * Builds the goods list bundle from a guidance word. SearchMainFragment gets the first chance
     * through tryExitByGame, and the goods list page opens only if it declines.
     */
    private fun gotoGoodsList(
        data: GameItem,
        word: GameGuidanceWord,
        pos: Int
    ) {
        val queryMap = mutableMapOf<String, String>()
        // A filter entry is added only when valueId is set, keyed by valueId with the word's
        // condition options as the value. The map is passed on as a JSON string.
        if (!word.valueId.isNullOrEmpty()) {
            queryMap["${word.valueId}"] = word.conditionOptions.toString()
        }
        val bundle = Bundle().apply {
            putString("gameId", word.gameId)
            putString("categoryId", word.cid)
            putString("pid", word.pid)
            putString("platformId", word.platformId)
            putString("query_id", mSearchViewModel.statClient?.getQueryId())
            putString("entranceKey", mEntranceKey)
            putString("queryMap", JsonUtils.toJsonString(queryMap))
            // The spm position is 1-based, so the first word reports 1.
            putString("spm", generateCurrentSpm("gamecard_word", pos + 1))
            var keyword = word.keyword
            // When there is no keyword, optionsAsKeyword lets the condition options stand in.
            // keyword and keywordType are set only when some keyword results.
            if (TextUtils.isEmpty(keyword) && word.optionsAsKeyword == true) {
                keyword = word.conditionOptions
            }
            if (!TextUtils.isEmpty(keyword)) {
                putString("keyword", keyword)
                putString("keywordType", "goods_tips")
            }
        }
        (parentFragment as? SearchMainFragment)?.let {
            if (it.tryExitByGame(data, bundle)) {
                return
            }
        }
        PageRouter.getGoodsListPage().jumpTo(bundle)
    }

    private fun initBuyerAdapter() {
        val converter = ItemViewHolderFactory.PositionToViewTypeConverter<GameDeliverItem> { itemList, position ->
            val itemData = itemList[position]
            // Components of type "7" render as game cards with guidance words unless disable_tag
            // was passed; all other components use the buyer holder.
            if (itemData.type == "7" && !mDisableTag) {
                VIEW_TYPE_GAME
            } else {
                VIEW_TYPE_BUYER
            }
        }
        val viewHolderFactory = ItemViewHolderFactory<GameDeliverItem>(converter)
        viewHolderFactory.add(
            VIEW_TYPE_GAME,
            GameTagResultItemHolder.LAYOUT,
            GameTagResultItemHolder::class.java, object : GameResultListener {
                override fun onWordClick(item: GameDeliverItem?, word: GameGuidanceWord?, pos: Int) {
                    word?.let { onTagItemClick(item?.data, it, pos) }
                }

                override fun onItemClick(data: GameDeliverItem?, pos: Int) {
                    onDeliverItemClick(data, pos)
                }

                override fun onItemExposed(data: GameDeliverItem?, pos: Int) {
                    statItemShow(data?.data, pos)
                }
            }
        )
        viewHolderFactory.add(
            VIEW_TYPE_BUYER,
            GameBuyerResultItemHolder.LAYOUT,
            GameBuyerResultItemHolder::class.java, object : GameResultListener {
                // Buyer rows ignore word clicks.
                override fun onWordClick(item: GameDeliverItem?, word: GameGuidanceWord?, pos: Int) {
                }

                override fun onItemClick(data: GameDeliverItem?, pos: Int) {
                    onDeliverItemClick(data, pos)
                }

                override fun onItemExposed(data: GameDeliverItem?, pos: Int) {
                    statItemShow(data?.data, pos)
                }
            }
        )
        // Stays null when there is no context.
        mBuyerAdapter = context?.let { RecyclerViewAdapter<GameDeliverItem>(it, viewHolderFactory) }
        mBuyerAdapter?.setHasStableIds(true)
        mResultList.setAdapter(mBuyerAdapter)
        // Goods-list searches get a tip header at adapter position 0, which setData refreshes
        // through notifyItemChanged(0). Tapping the header asks SearchMainFragment to exit with
        // the current keyword and type.
        if (searchTagViewModel?.checkGoodsListSearch() == true) {
            headerTips = GameSearchResultTipHeader(
                layoutInflater.inflate(
                    GameSearchResultTipHeader.LAYOUT,
                    null
                )
            )
            headerTips?.itemView?.setOnClickListener {
                (parentFragment as? SearchMainFragment)?.exitByKeyword(mCurrentKeyword, mCurrentKeywordType)
            }
            mBuyerAdapter?.addHeader(0, headerTips!!)
        }
        // Load-more requests mPage + 1, so once page 2 has loaded, the next trigger asks for page
        // 3.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mBuyerAdapter!!) {
            mLoadMoreView?.showLoadingMoreStatus()
            loadNextPage(mPage + 1)
        }
    }

    private fun isSellerSearch(): Boolean = mSearchType == 3

    private fun isBuyerSearch(): Boolean =
        mSearchType == 1 || mSearchType == 4

    private fun initList() {
        // Picks the adapter once per view. Within this class, mSearchType is set only in
        // onInitView.
        val layoutManager = ResultListLayoutManager(context)
        mResultList.setLayoutManager(layoutManager)
        if (isSellerSearch()) {
            initSellerAdapter()
        } else {
            initBuyerAdapter()
        }
    }

    private fun initSellerAdapter() {
        // Seller lists have a single row type, whatever the position.
        val converter = ItemViewHolderFactory.PositionToViewTypeConverter<GameItem> { itemList, positon ->
            VIEW_TYPE_SELLER
        }
        val viewHolderFactory = ItemViewHolderFactory<GameItem>(converter)
        viewHolderFactory.add(
            VIEW_TYPE_SELLER,
            ResultItemHolder.LAYOUT,
            ResultItemHolder::class.java, object :
                ResultItemHolder.ResultItemListener {
                override fun onItemClick(data: GameItem?, pos: Int) {
                    onResultClick(data, pos)
                }

                override fun onItemExposed(data: GameItem?, pos: Int) {
                    statItemShow(data, pos)
                }
            }
        )
        mSellerAdapter = context?.let { RecyclerViewAdapter<GameItem>(it, viewHolderFactory) }
        mSellerAdapter?.setHasStableIds(true)
        mResultList.setAdapter(mSellerAdapter)
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mSellerAdapter!!) {
            mLoadMoreView?.showLoadingMoreStatus()
            loadNextPage(mPage + 1)
        }
    }

    private fun isListEmpty(result: GameSearchResult?): Boolean {
        // Seller searches check gameList and all others check deliverComps; null counts as empty.
        val resultList = if (isSellerSearch()) {
            result?.gameList
        } else {
            result?.deliverComps
        }
        return resultList == null || resultList.isEmpty()
    }

    private fun loadNextPage(nextPage: Int) {
        Logger3.d("load next page:$nextPage")
        updateSearch(page = nextPage)
    }

    fun updateSearch(keyword: String? = mCurrentKeyword, keywordType: String? = mCurrentKeywordType,
                     page: Int = 1, isRetry: Boolean = false) {
        // Does nothing once the fragment is not added or is detached, or when the keyword is
        // empty. Every call that passes these checks generates a new task id, even one that the
        // duplicate check then drops.
        if (!isAdded || isDetached) {
            return
        }
        if (keyword.isNullOrEmpty()) {
            return
        }
        mSearchViewModel.statClient?.generateTaskId()
        // A first page replaces the result set. The same keyword without isRetry is dropped;
        // otherwise the loading state shows, the tips entry hides and the keyword is recorded for
        // later pages.
        if (isFirstPage(page)) {
            if (mCurrentKeyword.equals(keyword) && !isRetry) {
                //本地校验去重
                return
            }
            showLoading()
            mTipsEntry.visibility = View.GONE
            mCurrentKeyword = keyword
            mCurrentKeywordType = keywordType
            mSearchViewModel.statClient?.clearShownGames()
        }
        // Requests 20 items per page with the launch filters, and the observer is bound to the
        // view lifecycle.
        mSearchViewModel.searchGames(
            mSearchType,
            keyword,
            page,
            20,
            mPid,
            mEntranceKey,
            mDisableGameSell,
            mCheckAccountTransfer
        ).observe(viewLifecycleOwner, Observer { result ->
            val buyerResultList: MutableList<GameItem>?
            //买家搜索：把 deliverComps 转成游戏列表
            if (isBuyerSearch()) {
                //构建buyerList
                buyerResultList = result.deliverComps?.map {
                    // Each component's data is tagged with the component type and track before
                    // becoming a GameItem, and the converted list replaces result.gameList.
                    it.data.gameCardType = it.type
                    it.data.parentTrack = it.track
                    it.data
                }?.toMutableList()
                result.gameList = buyerResultList
                // Only the first game that has guidance words is prepared. Its words get that
                // game's track and 1-based positions, and canShowHot is false for all of them if
                // any word is an act word. Example: words A and B, with B an act word, get
                // positions 1 and 2, both with canShowHot false.
                val gameItem = result.gameList?.firstOrNull { it.gameGuidanceList.isNullOrEmpty().not() }
                val hasAct = gameItem?.gameGuidanceList?.any { it.isAct() } == true
                gameItem?.gameGuidanceList?.forEachIndexed { index, word ->
                    word.track = gameItem.track
                    word.position = index + 1
                    word.canShowHot = hasAct.not()
                }
            }
            if (result.success()) {
                //命中直接跳转口令
                if (!result.deliverComps.isNullOrEmpty() && result.deliverComps?.get(0)?.type == "4") {
                    val url = result.deliverComps?.get(0)?.data?.url
                    Navigation.jumpTo(replaceSpmAndQueryId(url), null)
                    mCurrentKeyword?.let { searchTagViewModel?.updateHistory(it) }
                    (parentFragment as? BaseFragment)?.onActivityBackPressed()
                    BizLogBuilder.createShow().setSpm("password", "0", this@SearchResultFragment)
                        .addArg("keyword", keyword).addArg("keyword_type", keywordType)
                        .addArg("url", result.deliverComps?.get(0)?.data?.url).commit()
                    return@Observer
                }
                // Experiment and abtest ids are set before any row is logged.
                result.track?.let {
                    mSearchViewModel.statClient?.setExperimentId(it.experimentId)
                    mSearchViewModel.statClient?.setAbtestId(it.abtestId)
                }
                // The old rows and game ids are cleared only on a successful first page, so a
                // failed request does not empty the adapter.
                if (isFirstPage(page)) {
                    clearAdapter()
                    mGameIdFilters.clear()
                    isEmpty = false
                    tryShowTipsEntry(mSearchType, keyword)
                }

                // Filtering runs before the empty check, so for seller searches a page made only
                // of repeated games counts as empty.
                filterByGameId(result.gameList)
                // An empty first page shows the empty state. An empty later page marks the end of
                // the list and leaves mPage unchanged.
                if (isListEmpty(result)) {
                    if (isFirstPage(page)) {
                        onEmpty()
                    } else {
                        mLoadMoreView?.showNoMoreStatus()
                    }
                } else {
                    // Example: if page 3 comes back empty or fails, mPage stays at 2, so the next
                    // load-more asks for page 3 again.
                    mPage = page
                    setData(result)
                    showContent()
                    mLoadMoreView?.showHasMoreStatus()
                }
                if (isFirstPage(page)) {
                    loadComplete()
                }
            } else {
                // A failed first page shows the error view, and a failed later page shows the
                // load-more error status.
                if (isFirstPage(page)) {
                    showError()
                } else {
                    mLoadMoreView?.showLoadMoreErrorStatus()
                }
            }
        })
    }

    private fun tryShowTipsEntry(type: Int, keyword: String?) {
        // Only search types 1 and 3 query the tips entry, with scene 3 for type 1 and scene 4 for
        // type 3. A failure, or an isDisplay that is not true, hides the entry; otherwise the
        // image loads and SearchResultFragmentTipsCallback receives the fragment, type and result.
        if (type == 1 || type == 3) {
            DataRequest("mtop.jym.jymgoods.feedback.entranceDisplay")
                .putParam("feedbackScene", if (type == 1) 3 else 4)
                .putParam("keyword", keyword)
                .observe(this, object : MtopCallback<JSONObject> {
                    override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
                        Logger3.w("search tips entry onFailure $errorCode $errorMessage")
                        mTipsEntry.visibility = View.GONE
                    }

                    override fun onSuccess(request: DataRequest, data: JSONObject) {
                        Logger3.d("search tips entry onSuccess $data")
                        val result = data.getJSONObject("result")
                        if (result?.getBoolean("isDisplay") == true){
                            ImageUtils.loadImage2(
                                result.getString("imgUrl"),
                                SearchResultFragmentTipsCallback(this@SearchResultFragment, type, result)
                            )
                        } else {
                            mTipsEntry.visibility = View.GONE
                        }
                    }

                })
        }
    }

    private fun setData(data: GameSearchResult) {
        // Seller rows come from the filtered gameList. Buyer rows come from deliverComps, after
        // the header at position 0 is refreshed with the current keyword.
        if (isSellerSearch()) {
            mSellerAdapter?.addAll(data.gameList)
        } else {
            headerTips?.setData(mCurrentKeyword)
            mBuyerAdapter?.notifyItemChanged(0)
            mBuyerAdapter?.addAll(data.deliverComps)
        }
    }

    private fun onEmpty() {
        // Records emptiness for pageViewExtArgs before logging the blank page.
        isEmpty = true
        showEmpty()
        mSearchViewModel.statClient?.logBlankPage(this)
    }

    private fun onResultClick(data: GameItem?, pos: Int) {
        // Stores the 1-based position on the item and logs a game card click for goods-list
        // searches, or an item click otherwise, before saving the keyword to history. If the item
        // URL parses into a goods list bundle and SearchMainFragment accepts it, navigation stops
        // there. Otherwise it opens url, or navigation when url is empty, with spm, query id and
        // entrance key added.
        data?.apply {
            position = (pos + 1).toString()
            if (searchTagViewModel?.checkGoodsListSearch() == true) {
                mSearchViewModel.statClient?.logGameCard(
                    false,
                    mCurrentKeyword,
                    mCurrentKeywordType,
                    bundleWrapper.getString("platform_id"),
                    data,
                    this@SearchResultFragment
                )
            } else {
                mSearchViewModel.statClient?.logItemClick(data, this@SearchResultFragment)
            }
            mCurrentKeyword?.let {
                searchTagViewModel?.updateHistory(it)
            }
            val goodsListBundle = ServiceLocator.getService(IGoodsListService::class.java).parseGoodsListBundle(url.orEmpty())
            goodsListBundle?.let {
                (parentFragment as? SearchMainFragment)?.let {
                    if (it.tryExitByGame(data, goodsListBundle)) {
                        return
                    }
                }
            }
            Navigation.jumpTo(replaceSpmAndQueryId(if (TextUtils.isEmpty(url)) {
                navigation
            } else {
                url
            }), null)
        }
    }

    private fun onTagItemClick(
        data: GameItem?,
        word: GameGuidanceWord,
        pos: Int
    ) {
        // Positions are 1-based for the word and, on goods-list searches, for the item too. Act
        // words open their promotion landing URL with a gamecard_word spm, and null is passed to
        // jumpTo when that URL is absent; all other words go through gotoGoodsList.
        data ?: return
        word.position = pos + 1
        if (searchTagViewModel?.checkGoodsListSearch() == true) {
            data.position = (pos + 1).toString()
            mSearchViewModel.statClient?.logGameCardWord(
                false, word.displayName, mCurrentKeyword, mCurrentKeywordType,
                bundleWrapper.getString("platform_id"), data, this@SearchResultFragment
            )
        } else {
            mSearchViewModel.statClient?.logGuidanceWord(false, data, word, this@SearchResultFragment)
        }

        mCurrentKeyword?.let {
            searchTagViewModel?.updateHistory(it)
        }
        if (word.isAct()) {
            Navigation.jumpTo(
                word.goodsPromotionUrl?.landingUrl?.let {
                    it.appendParamsToUrl(
                        mapOf(
                            "spm" to "$bizLogPageName".buildSpm("gamecard_word", pos + 1)
                        ), true
                    )
                }, null
            )
        } else {
            gotoGoodsList(data, word, pos)
        }
    }

    private fun replaceSpmAndQueryId(input: String?) =
        SpmUrlBuilder(input).withSpm(generateCurrentSpm("0"), true, true).addParam(
            "query_id", mSearchViewModel.statClient?.getQueryId()
        ).addParam("entranceKey", mEntranceKey).build()

    private fun onDeliverItemClick(
        data: GameDeliverItem?,
        pos: Int
    ) {
        // Buyer rows carry their GameItem in data, so they reuse onResultClick.
        data?.apply {
            onResultClick(this.data, pos)
        }
    }

    override fun initData() {
        super.initData()
        // The first call searches with the keyword from arguments. Later calls resend the current
        // keyword with isRetry, so the duplicate check does not skip them.
        if (firstLoad) {
            firstLoad = false
            val keyword = arguments?.getString("keyword")
            val keywordType = arguments?.getString("keyword_type")
            updateSearch(keyword, keywordType)
        } else {
            updateSearch(isRetry = true)
        }
    }

    private fun statItemShow(data: GameItem?, pos: Int) {
        // Exposure uses the same 1-based position, and a null item is still passed to the loggers.
        // Exposures outside goods-list searches also send the adapter's current item count.
        data?.let {
            data.position = (pos + 1).toString()
        }
        if (searchTagViewModel?.checkGoodsListSearch() == true) {
            mSearchViewModel.statClient?.logGameCard(
                true, mCurrentKeyword, mCurrentKeywordType,
                bundleWrapper.getString("platform_id"), data, this@SearchResultFragment
            )
        } else {
            mSearchViewModel.statClient?.logItemShow(data, mResultList.adapter?.itemCount ?: 0, this@SearchResultFragment)
        }
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getPageBgColor(): Int {
        return Color.WHITE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onInitView.
        mRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Runs only while the tips entry is visible. The keyboard height is the decor view height
        // minus the visible frame height, and anything under 100dp counts as no keyboard. Example:
        // a 2000px decor with a 1200px visible frame gives 800px, so the bottom margin becomes
        // 800px plus 10dp; once the keyboard hides, the margin returns to 80dp.
        if (mTipsEntry.visibility == View.VISIBLE) {
            val r = Rect()
            activity?.apply {
                window?.decorView?.let {
                    it.getWindowVisibleDisplayFrame(r)
                    var diff = it.height - (r.bottom - r.top)
                    diff = if (diff < ViewUtils.dipToPxInt(100f)) {
                        0
                    } else {
                        diff
                    }
                    // Setting layoutParams requests a new layout, which calls this method again.
                    // Comparing with mKeyboardHeight stops the margin from being rewritten when
                    // nothing changed.
                    if (mKeyboardHeight != diff) {
                        mKeyboardHeight = diff
                        val marginLayoutParams = mTipsEntry.layoutParams as? ViewGroup.MarginLayoutParams
                        marginLayoutParams?.let {
                            if (diff > 0) {
                                marginLayoutParams.bottomMargin = diff + ViewUtils.dipToPxInt(10f)
                            } else {
                                marginLayoutParams.bottomMargin = ViewUtils.dipToPxInt(80f)
                            }
                            mTipsEntry.layoutParams = marginLayoutParams
                        }
                    }
                    Logger3.d("SearchResultFragment onGlobalLayout keyboard diff: $diff")
                }
            }
        }
    }

    /**
     * View type ids only need to be distinct within one factory: the seller factory uses 0, and
     * the buyer factory uses 1 and 2.
     */
    companion object {
        private const val VIEW_TYPE_SELLER = 0
        private const val VIEW_TYPE_BUYER = 2
        private const val VIEW_TYPE_GAME = 1
    }
}
