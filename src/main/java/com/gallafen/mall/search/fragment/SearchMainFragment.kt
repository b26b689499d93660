/*
 * Hosts the search page, which has three states sharing one container area: the pre-search screen
 * (title area with history and recommend tags, banner and AI entrance), a suggestion list, and a
 * child SearchResultFragment. Launch arguments are read once into searchRequestBean, and all three
 * view models are built from that bean. Typed text feeds suggestions only in goods-list search
 * mode. A submitted keyword either shows results inside this page or is handed back to the caller
 * through a result bundle before the page pops. Search type 4, suggestion picks and prejudgement
 * replies decide which of the two happens. onInitView must bind the view fields before the init
 * methods run, because they read those fields and the view models observe through
 * viewLifecycleOwner.
 */
package com.gallafen.mall.search.fragment

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.search.model.GameItem
import com.gallafen.mall.search.model.SuggestionItem
import com.gallafen.mall.search.view.ComprehensiveSearchBar
import com.gallafen.mall.search.view.HistoryTagComponent
import com.gallafen.mall.search.view.RecommendTagComponent
import com.gallafen.mall.search.view.SuggestionListComponent
import com.gallafen.mall.search.viewmodel.SearchTagViewModel
import com.gallafen.mall.search.viewmodel.SearchViewModel
import com.gallafen.mall.search.viewmodel.SuggestionViewModel
import com.gallafen.mall.ui.banner.LoopBannerView
import com.gallafen.mall.ui.banner.holder.BannerClickListener
import com.gallafen.mall.ui.banner.holder.CommonBannerHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import envcheck.BundleUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import app.gamesearch.track.CouponListItem
import app.gamesearch.track.SearchStatTracker
import app.resources2.IdRes2
import app.resources2.LayoutIds
import app.resources2.RAnim
import app.search.SearchRequestBean
import AppLog.Logger3
import executor.ThreadUtils
import nav.PageRouter
import images.ImageUrls

/**
 * 搜索框
 * 可手工输入
 *
 */
class SearchMainFragment : BaseBizRootViewFragment() {
    /**
     * Each of the three view models uses a custom factory because its constructor takes
     * searchRequestBean, so first access to any of them also runs the bean's lazy initializer. The
     * unchecked cast holds because each factory ignores modelClass and only ever builds its own
     * type.
     */
    private val mViewModel by viewModels<SearchTagViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SearchTagViewModel(searchRequestBean) as T
            }
        }
    }

    /**
     * Its statClient is assigned in initArgs. Banner logging goes through statClient with a safe
     * call, so nothing is logged before initArgs runs.
     */
    private val mSearchViewModel by viewModels<SearchViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SearchViewModel(searchRequestBean) as T
            }
        }
    }

    /**
     * Used only when checkGoodsListSearch is true. Both initSuggestion and onKeywordChanged return
     * or skip otherwise.
     */
    private val mSuggestionViewModel by viewModels<SuggestionViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SuggestionViewModel(searchRequestBean) as T
            }
        }
    }

    /**
     * Inside apply, searchType is assigned before hitWord, and that order matters: the default
     * hint depends on it. With searchType 3 and no param_hit_word, the publishing hint is used;
     * any other type gets the plain game hint. Several fields come from keys with different names:
     * disableHistory reads disable_game_sell, hitCache reads disableAutoChangeGameIndex, and
     * channel reads gameName.
     */
    private val searchRequestBean by lazy {
        SearchRequestBean().apply {
            pid = bundleWrapper.getInt("pId", 0)
            pName = bundleWrapper.getString("pName", "")
            searchType = bundleWrapper.getInt("searchType", 1)
            entranceKey = bundleWrapper.getString("entranceKey", "")
            disableBanner = bundleWrapper.getBoolean("disable_banner")
            disableRecommend = bundleWrapper.getBoolean("disable_recommend")
            gameId = bundleWrapper.getString("game_id")
            platformId = bundleWrapper.getString("platform_id")
            cid = bundleWrapper.getString("category_id")
            cidName = bundleWrapper.getString("category_name")
            prejudgement = bundleWrapper.getString("param_prejudgement")
            hitWord = bundleWrapper.getString("param_hit_word",
                if (searchType == 3) "搜索您想要发布商品的游戏" else "搜索游戏")
            keyword = bundleWrapper.getString("keyword")
            channel = bundleWrapper.getString("gameName")
            disableTag = bundleWrapper.getBoolean("disable_tag")
            disableAutoSearch = bundleWrapper.getBoolean("disable_auto_search")
            disableHistory = bundleWrapper.getBoolean("disable_game_sell")
            hitCache = bundleWrapper.getBoolean("disableAutoChangeGameIndex")
            aiEntrance = bundleWrapper.getParcelable("ai_entrance")
            Logger3.log("SearchMainFragment searchRequestBean: $this")
        }
    }
    /**
     * The same tracker is shared with mSearchViewModel in initArgs. Keyword setters are called on
     * it before each click log, so logs carry the latest keyword.
     */
    private val mStatClient = SearchStatTracker()
    private var wrapContent: FrameLayout? = null
    private var titleBarWrap: View? = null
    private var bannerContainer: View? = null
    /**
     * Non-null exactly while a result child fragment is attached. hideSuggestion, onBackPressed
     * and showSearchResult branch on it, and resetResult clears it.
     */
    private var mSearchResultPage: SearchResultFragment? = null

    private var searchBar: ComprehensiveSearchBar? = null
    private var recommendSearchView: RecommendTagComponent? = null
    private var historyViewRoot: HistoryTagComponent? = null

    private var suggestionView: SuggestionListComponent? = null
    private var mLoopBannerView: LoopBannerView<CommonBannerInfo>? = null

    /**
     * Set just before each fetchSuggestion call. The suggestion observer passes it to
     * showSuggestion together with the returned list.
     */
    private var currentSuggestionKeyword = ""

    // 轮播图数据需要展示，绑定到ui上面去
    private val bannerFactory = ItemViewHolderFactory<CommonBannerInfo>({ _, _ -> 1 }).apply {
        add(
            1,
            CommonBannerHolder.LAYOUT,
            CommonBannerHolder::class.java,
            object : BannerClickListener {
                // The holder reports both exposure (isShow true) and clicks (isShow false) here.
                // Only a click navigates, and it appends an spm parameter built from the page
                // name, "banner" and the item position. Both kinds are logged.
                override fun onBannerClick(info: CommonBannerInfo?, isShow: Boolean) {
                    if (info == null) {
                        return
                    }
                    if (!isShow) {
                        Navigation.jumpTo(
                            info.targetUrl?.appendParamsToUrl(
                                mapOf(
                                    "spm" to buildSpmRaw(
                                        bizLogPageName,
                                        "banner",
                                        info.position.toString()
                                    )
                                )
                            ), null
                        )
                    }
                    mSearchViewModel.statClient?.logBanner(
                        info,
                        info.position,
                        isShow,
                        this@SearchMainFragment
                    )
                }
            })
    }

    /**
     * Lazy because requireContext needs an attached fragment; its first access is in onInitView.
     */
    private val mBannerAdapter by lazy {
        RecyclerViewAdapter(requireContext(), bannerFactory)
    }

    /**
     * Goods-list search pages report as "gsearch" and others as "search". Banner click spm values
     * are built from this name.
     */
    override fun getBizLogPageName(): String {
        return if (mViewModel.checkGoodsListSearch()) {
            "gsearch"
        } else {
            "search"
        }
    }

    override fun getContentLayout(): Int {
        return LayoutIds.uc_fragment_search_main
    }

    override fun getPageBgColor(): Int {
        return Color.WHITE
    }

    /**
     * The enable flag is ignored. The page always slides in with search_enter and has no exit
     * animation.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = RAnim.search_enter
        mExitAnimRes = 0
        mPopEnterAnimRes = mEnterAnimRes
        mPopExitAnimRes = 0
    }

    /**
     * Used when results are about to show: the pre-search title area and suggestions hide, and the
     * result container appears.
     */
    private fun hidePreSearch() {
        titleBarWrap?.visibility = View.GONE
        suggestionView?.visibility = View.GONE
        wrapContent?.visibility = View.VISIBLE
    }

    /**
     * Returns to whatever sat under the suggestions: results if a result fragment exists,
     * otherwise the pre-search title area.
     */
    private fun hideSuggestion() {
        suggestionView?.visibility = View.GONE
        if (mSearchResultPage != null) {
            wrapContent?.visibility = View.VISIBLE
        } else {
            titleBarWrap?.visibility = View.VISIBLE
        }
    }

    /**
     * Only a non-null aiEntrance shows the button; otherwise it is set gone. The exposure event is
     * logged once here at init, while each click logs again and jumps to aiGuideUrl. The title
     * falls back to a fixed default text when aiGuideLongTitle is null.
     */
    private fun initAiEntrance() {
        val btnAiCopywriting = findViewById(IdRes2.btn_ai_copywriting) as View?
        if (searchRequestBean.aiEntrance != null) {
            //曝光
            BizLogBuilder.createShow()
                .setPageWithSource("ai_search_exp", "0", this)
                .addArg("game_id", searchRequestBean.gameId)
                .addArg("game_name", searchRequestBean.channel)
                .commit2()
            btnAiCopywriting?.let {
                setVisible(it)
            }
            btnAiCopywriting?.setOnClickListener {

                //点击
                BizLogBuilder.createClick()
                    .setPageWithSource("ai_search_clk", "0", this)
                    .addArg("game_id", searchRequestBean.gameId)
                    .addArg("game_name", searchRequestBean.channel)
                    .commit2()
                val clickEntrance = searchRequestBean.aiEntrance
                Navigation.jumpTo(clickEntrance?.aiGuideUrl, null)
            }

            val aiAnimalView = findViewById(IdRes2.ai_search_png) as ImageLoadView?
            aiAnimalView?.setImageUrl(ImageUrls.getImageUrl("ai_search.gif"))

            val entrance = searchRequestBean.aiEntrance
            val title: String = entrance?.aiGuideLongTitle ?: "AI搜索 帮你找到高性价比账号"
            val tvTitle = findViewById(IdRes2.ai_search_title) as TextView?
            tvTitle?.let {
                it.setText(title)
                // The gradient runs horizontally from 0 to the measured width of the title in the
                // view's paint. With CLAMP, any text past that width keeps the last color.
                val mLinearGradient = Shader.TileMode.CLAMP?.let { it1 ->
                    LinearGradient(
                        0f,
                        0f,
                        it.paint.measureText(title),
                        0f,
                        intArrayOf(
                            -0x7F2501,
                            -0x7F5701,
                            -0x377907,
                            -0x52CD
                        ), null,
                        it1
                    )
                }
                val mTextPaint = it.paint
                mTextPaint.shader = mLinearGradient
            }
        } else {
            btnAiCopywriting?.let {
                setGone(it)
            }
        }

    }

    /**
     * searchType falls back to 1 when null, matching the bean's default. Attaching mStatClient to
     * mSearchViewModel here comes before initObserver in onInitView.
     */
    private fun initArgs() {
        mStatClient.setSearchType(searchRequestBean.searchType ?: 1)
        mSearchViewModel.statClient = mStatClient
        Logger3.log("args:" + bundleWrapper.bundle)
    }


    /**
     * Banner data goes straight to setupBanner, which hides the banner card on null or empty
     * lists.
     */
    private fun initObserver() {
        // 监听轮播图数据接口
        mViewModel.recBanner.observe(viewLifecycleOwner) { datas ->
            setupBanner(datas)
        }
        mSearchViewModel.prejudgementDataLiveData.observe(viewLifecycleOwner) { it ->
            Logger3.log("SearchMainFragment keywordPrejudgement: $it")


            // A password region with a non-empty jumpUrl logs an exposure, navigates there and
            // returns, skipping all keyword handling below. An empty jumpUrl falls through to the
            // normal path.
            if (it?.regionType == "password") {
                val jumpUrl = it?.regionData?.jumpUrl
                if (!TextUtils.isEmpty(jumpUrl)) {
                    BizLogBuilder.createShow()
                        .setPageWithSource("password", "0", this)
                        .addArg("keyword", it?.kw)
                        .addArg("keyword_type", it?.keywordType)
                        .addArg("k1", it?.autoSearch)
                        .addArg("url", jumpUrl)
                        .commit2()
                    Navigation.jumpTo(jumpUrl, null)
                    return@observe
                }
            }

            // Runs when autoSearch is false or null, and does nothing when it is true. A game
            // region shows results in this page. Any other region exits with the keyword and the
            // region's cid; for example, regionType "game" with kw "abc" calls
            // showSearchResult("abc", type).
            if (it?.autoSearch != true) {
                if (it?.regionType == "game") {
                    showSearchResult(it?.kw ?: "", it?.keywordType)
                } else {
                    exitByKeyword(it?.kw, it?.keywordType, it?.regionData?.cid)
                }
            }
        }
    }

    /**
     * The third argument turns auto search on unless disable_auto_search was passed.
     */
    private fun initSearchBar() {
        val searchBar = findViewById(IdRes2.dioSearchBar) as ComprehensiveSearchBar?
        this.searchBar = searchBar
        searchBar?.initComprehensiveSearchBar(
            searchRequestBean.hitWord,
            searchRequestBean.keyword,
            !searchRequestBean.disableAutoSearch,
            object : ComprehensiveSearchBar.SearchCallback {
                // Outside goods-list search, typing neither records the keyword nor fetches
                // suggestions.
                override fun onKeywordChanged(keyword: String) {
                    if (mViewModel.checkGoodsListSearch()) {
                        currentSuggestionKeyword = keyword
                        mSuggestionViewModel.fetchSuggestion(keyword)
                    }
                }

                override fun onSearch(
                    autoSearch: Boolean,
                    keyword: String?,
                    keywordType: String?
                ) {
                    // The callback can fire after the fragment has left its host, so it bails out
                    // before logging or touching child fragments.
                    if (!isAdded || isDetached || context == null || activity == null) {
                        return
                    }
                    mStatClient.setKeyword(keywordType ?: "", keyword ?: "")
                    mStatClient.logSearchItemClick(
                        CouponListItem().apply {
                            subtitle = "top_search"
                            name = keyword
                            title = "btn_search"
                            linkUrl = searchRequestBean?.gameId
                        },
                        this@SearchMainFragment
                    )

                    // Type 4 pages never show results in place: a non-auto search exits with the
                    // keyword, and an auto search does nothing. Other types show results, where an
                    // empty keyword resets the page instead.
                    if (searchRequestBean.searchType == 4) {
                        if(!autoSearch){
                            exitByKeyword(keyword, keywordType)
                        }
                    } else {
                        showSearchResult(keyword ?: "", keywordType)
                    }
                }

                override fun doCancel() {
                    popFragment()
                }

                override fun onKeywordEmpty() {
                    resetResult()
                }
            })
        // A tag click only fills the search bar through setSearchTag, and the stat keyword is set
        // with key as the type and searchTag as the word. Any search then follows from the bar's
        // own callbacks.
        historyViewRoot?.bind(mViewModel, viewLifecycleOwner, this) { searchTag, key ->
            mStatClient.setKeyword(key, searchTag)
            this.searchBar?.setSearchTag(searchTag,key)
        }
        recommendSearchView?.bind(mViewModel, viewLifecycleOwner, this) { searchTag, key ->
            mStatClient.setKeyword(key, searchTag)
            this.searchBar?.setSearchTag(searchTag, key)
        }
    }

    /**
     * Without goods-list search, no click listener or observer is installed, so the suggestion
     * view stays inert.
     */
    private fun initSuggestion() {
        if (!mViewModel.checkGoodsListSearch()) {
            return
        }
        suggestionView?.setOnItemClickListener { item ->
            val word: String = item.word ?: item.keyword ?: return@setOnItemClickListener
            val enterWord = searchBar?.getInputText()
            // Cancels any pending suggestion request, so a late result cannot show the list again
            // while the page exits.
            mSuggestionViewModel.cancelSuggestion(true)
            BizLogBuilder.createClick()
                .setPageWithSource("associate_clk", "0", this)
                .addArg("game_id", searchRequestBean.gameId)
                .addArg("game_name", searchRequestBean.channel)
                .addArg("enter_word", enterWord)
                .addArg("select_word", word)
                .commit2()

            // Picking the keyword this page was opened with closes it without a result bundle, so
            // the caller keeps its current search.
            if (word == searchRequestBean?.keyword) {
                DeviceUtils.hideKeyboardForActivity(activity)
                popFragment()
                return@setOnItemClickListener
            }
            mStatClient.setKeyword("suggestion", word)
            exitByKeyword(word, "suggestion")
        }
        // A null or empty suggestion list hides the list. Each non-empty result shows it and logs
        // a fresh exposure event.
        mSuggestionViewModel.suggestionLiveData.observe(viewLifecycleOwner) { result ->
            if(!isAdded || isDetached) return@observe
            if (result?.suggestions.isNullOrEmpty()) {
                hideSuggestion()
            } else {
                showSuggestion(currentSuggestionKeyword, result?.suggestions)
                BizLogBuilder.createShow()
                    .setPageWithSource("associate_exp", "0", this)
                    .addArg("game_id", searchRequestBean.gameId)
                    .addArg("game_name", searchRequestBean.channel)
                    .commit2()
            }
        }
    }

    /**
     * Brings back the pre-search screen, cancels suggestion fetching and removes the result
     * fragment. Clearing mSearchResultPage makes the next search create a new child fragment
     * instead of updating the removed one. commitAllowingStateLoss lets removal proceed even after
     * state was saved.
     */
    private fun resetResult() {
        titleBarWrap?.visibility = View.VISIBLE
        wrapContent?.visibility = View.GONE
        suggestionView?.visibility = View.GONE

        mSuggestionViewModel.cancelSuggestion()
        mSearchResultPage?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            mSearchResultPage = null
        }
    }

    /**
     * The card stays hidden for null or empty data, and also when the card view was not found.
     */
    private fun setupBanner(banner: List<CommonBannerInfo>?) {
        if (banner.isNullOrEmpty() || bannerContainer == null) {
            bannerContainer?.visibility = View.GONE
        } else {
            bannerContainer?.visibility = View.VISIBLE
            mBannerAdapter.setAll(banner)
        }
    }

    /**
     * An empty keyword resets the page instead of searching. Every search generates a new query
     * id. The first search creates the child fragment with arguments copied from the bean, and
     * later searches reuse it through updateSearch.
     */
    private fun showSearchResult(keyword: String, keywordType: String?) {
        if (keyword.isEmpty()) {
            resetResult()
            return
        }

        hidePreSearch()
        mStatClient.generateQueryId()
        var pageFragment = mSearchResultPage
        if (pageFragment == null) {
            val fragmentManager = childFragmentManager.beginTransaction()
            pageFragment = SearchResultFragment()

            // The child shares this fragment's tag view model instance, not one of its own.
            pageFragment.searchTagViewModel = mViewModel

            val bundle = Bundle()
            bundle.putInt("pId", searchRequestBean.pid ?: 0)
            bundle.putString("keyword", keyword)
            bundle.putString("keyword_type", keywordType)

            bundle.putString("pName", searchRequestBean.pName)
            bundle.putString("platform_id", searchRequestBean.platformId)
            bundle.putString("category_id", searchRequestBean.cid)
            bundle.putString("entranceKey", searchRequestBean.entranceKey)
            bundle.putInt("searchType", searchRequestBean.searchType ?: 1)
            bundle.putBoolean("disable_tag", searchRequestBean.disableTag)
            bundle.putBoolean("disable_game_sell", searchRequestBean.disableHistory)
            // This flag is forwarded from this fragment's own arguments, not from the bean.
            bundle.putBoolean("checkAccountTransfer", bundleWrapper.getBoolean("checkAccountTransfer"))
            pageFragment.arguments = bundle
            // bundleArguments is set to the same Bundle object already set as arguments.
            pageFragment.bundleArguments = pageFragment.arguments
            fragmentManager.add(IdRes2.result_container, pageFragment).commitAllowingStateLoss()
            mSearchResultPage = pageFragment
        } else {
            pageFragment.updateSearch(keyword, keywordType)
        }
    }

    /**
     * Shows the suggestion list over both other states, hiding the title area and the results.
     */
    private fun showSuggestion(keyword: String, suggestions: List<SuggestionItem>?) {
        titleBarWrap?.visibility = View.GONE
        wrapContent?.visibility = View.GONE
        suggestionView?.visibility = View.VISIBLE
        suggestionView?.showSuggestions(keyword, suggestions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments")
        }
    }

    /**
     * View fields are bound first because every init method below reads them. initArgs precedes
     * initObserver, so banner events already have a stat client.
     */
    override fun onInitView(view: View) {
        titleBarWrap = view.findViewById(IdRes2.title_bar_wrap)
        bannerContainer = view.findViewById(IdRes2.card_banner)
        historyViewRoot = view.findViewById(IdRes2.history_tag_view)
        recommendSearchView = view.findViewById(IdRes2.recommand_tag_view)
        suggestionView = view.findViewById(IdRes2.suggestion_view)
        wrapContent = view.findViewById(IdRes2.result_container)
        initArgs()
        val mLoopBannerView: LoopBannerView<CommonBannerInfo>? =
            view.findViewById(IdRes2.mLoopBannerView)
        this.mLoopBannerView = mLoopBannerView
        mLoopBannerView?.setAdapter(mBannerAdapter)

        initSearchBar()
        initSuggestion()
        initAiEntrance()
        loadComplete()
        initObserver()
        DeviceUtils.toggleSoftInput2(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * While results are shown, back returns to the pre-search screen and the event is consumed.
     * Otherwise default handling applies.
     */
    override fun onBackPressed(): Boolean {
        if (mSearchResultPage != null) {
            resetResult()
            return true
        }

        return super.onBackPressed()
    }

    /**
     * When resultListener is set, the game goes back as a result bundle of gameId and a
     * SimpleGameItem. Entries from the extra bundle are merged last, so they can override those
     * keys. Otherwise, when hitCache is false and gameItem is non-null, the index page opens on an
     * executor instead. A null game with no listener returns false and stays on this page.
     */
    fun tryExitByGame(gameItem: GameItem?, bundle: Bundle? = null): Boolean {
        var handled = false
        if (resultListener != null) {
            val params = Bundle()
            params.putString("gameId", gameItem?.gameId?.toString())
            params.putParcelable("data", SimpleGameItem(gameItem?.gameId?.toString(), gameItem?.gameName, gameItem?.iconUrl))
            bundle?.apply {
                params.putAll(this)
            }
            setResultBundle(params)
            handled = true
        }

        if (!handled && !searchRequestBean.hitCache && gameItem != null) {
            val params = bundle ?: Bundle()
            params.putString("tab", "game_index")
            // A gameId already supplied in the bundle wins when positive. For example, 0 or a
            // missing value is replaced with the item's gameId.
            if (BundleUtils.getLong(params, "gameId") <= 0) {
                params.putLong("gameId", gameItem.gameId.toLong())
            }

            ThreadUtils.runOnExecutor(Runnable {
                PageRouter.getIndexPage().jumpTo(params)
            })
            handled = true
        }

        // The keyboard hides and the page pops only when one of the two paths handled the game.
        if (handled) {
            DeviceUtils.hideKeyboardForActivity(activity)
            popFragment()
        }

        return handled
    }

    /**
     * categoryId defaults to the bean's cid, while prejudgement passes the region's cid instead.
     * Results are reset first, a non-empty keyword is saved to history, and keyword, type and
     * category go back through the result bundle before the page pops.
     */
    fun exitByKeyword(
        keyword: String?,
        keywordType: String?,
        categoryId: String? = searchRequestBean?.cid
    ) {
        resetResult()
        if (!TextUtils.isEmpty(keyword)) {
            mViewModel.updateHistory(keyword!!)
        }

        val params = Bundle()
        params.putString("keyword", keyword)
        params.putString("keywordType", keywordType)
        params.putString("category_id", categoryId)
        setResultBundle(params)
        DeviceUtils.hideKeyboardForActivity(activity)
        popFragment()
    }
}
