/*
 * Runs a game's goods listing page: a search bar, a category drop-down menu, a category tab strip,
 * a grid of entrance icons, and a ViewPager2 with one page per category. GameIndexViewModel holds
 * the option params and category lists, and the observers in initObserver react to its changes.
 * They either rebuild every page through updateCategoryList or push the current params into the
 * visible page through updateCurrentFragment. Per-category params reach child pages through
 * GoodsListTabStateViewModel, keyed by a per-instance scope id and a generation number taken on
 * each rebuild. A command search keeps a waiting flag and a pending keyword until the list page
 * consumes it, a fallback turns it into a plain keyword search, or a 20 second timeout ends it.
 */
package com.gallafen.mall.goodslist3.main

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.removeQueryParams
import com.gallafen.common.ext.sharedViewModels
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.goodslist3.GoodsListLinkageViewModel
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.ExternalEntrance
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchWord
import com.gallafen.mall.goodslist3.bean.event.PlatformIdChangedEvent
import com.gallafen.mall.goodslist3.game.GameRecommendFragment
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.view.MenuCategoryView2
import com.gallafen.mall.goodslist3.main.view.MenuMaskController
import com.gallafen.mall.goodslist3.menu.view.ItemMenuTabView
import com.gallafen.mall.goodslist3.search.GameIndexSearchComponent
import com.gallafen.mall.goodslist3.search.SearchActionHandler
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.list.GoodsListExternalEntranceViewHolder
import com.gallafen.mall.goodslist3.ui.list.TabViewHolder
import com.gallafen.mall.goodslist3.utils.GoodsListJumpHelper
import com.gallafen.mall.goodslist3.view.GoodsListLoadingView
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.Notification2 as Notification
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import envcheck.BundleUtils
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.sdk.passport.account.core.util.setGone as gone
import com.r2.diablo.sdk.passport.account.core.util.setVisible as visible
import app.GlobalContext
import executor.ThreadUtils
import logging.AppLog
import app.navigation.NavigationPageTypes
import draleza.limitSingleScrollDirection
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 游戏首页
 * 包含游戏 + 分类 + 列表
 */
@RegisterNotifications("action_account_login", "action_account_logout", "action_account_init", "action_switch_game")
class GameIndexFragment : BaseDataFragment(), ActivityStatusManager.AppStatusListener, ItemEventListener {

    /**
     * Root layout of the page. While the search bar is a child here it sits outside the collapsing
     * app bar, and unCollapseToolbar puts it back at child index 1.
     */
    private var parentView: LinearLayout? = null

    /**
     * 搜索栏
     */
    internal var toolBar: GameIndexSearchComponent? = null

    /**
     * 分类导航按钮
     */
    private var pidTabView: ItemMenuTabView? = null
    /**
     * Built in initDropMenu only when both the tab view and the mask view are found and a context
     * exists. It stays null otherwise, so every use goes through a null-safe call.
     */
    private var mPidTabController: MenuMaskController? = null

    /**
     * category tablayout
     */
    private var tlGameCategory: GoodsRecyclerTabLayout<GoodsCategoryBean>? = null
    /**
     * Scoped to this fragment. The factory ignores the default creation path and delegates to
     * GameIndexViewModelFactory, which receives this fragment.
     */
    internal val mViewModel: GameIndexViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The view model learns whether this page is nested in the home tabs.
                return GameIndexViewModelFactory(this@GameIndexFragment).create(modelClass)
            }
        }
    }
    /**
     * Scoped to this fragment and passed by constructor into every GoodsListFragment3 page. Its
     * searchWord LiveData feeds words from those pages into the search bar.
     */
    private val linkageViewModel: GoodsListLinkageViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    /**
     * Built once per instance from hashCode, so two GameIndexFragment instances never share tab
     * state. Pages get this id in their state bundle so they can find their params in the shared
     * view model.
     */
    private val tabStateScopeId: String = "GameIndexFragment:${hashCode()}"

    /**
     * Shared under tabStateScopeId. updateCategoryList writes one params entry per non-H5
     * category, and pages read their entry using the category id and generation.
     */
    private val tabStateViewModel: GoodsListTabStateViewModel by sharedViewModels(tabStateScopeId)

    /**
     * Set from beginRebuild on every updateCategoryList. The tabs are stored under it and the same
     * value goes into the bundle of each page the new adapter creates.
     */
    private var tabStateGeneration: Long = 0L

    /**
     * Hidden for the recommend category and shown for other categories in updateCurrentFragment.
     * clearQuickFilter hides it and drops the reference.
     */
    private var mInflatedView: View? = null

    /**
     * 首页游戏切换服务
     */
    private val mOnBoardService = ServiceLocator.get(IOnBoardService::class.java)

    /**
     * 可折叠的搜索栏容器
     */
    private var collapsingToolbarLayout: LinearLayout? = null
    /**
     * Its vertical offset decides whether the pager accepts horizontal swipes, and the offset is
     * also forwarded to the current page.
     */
    private var appBarLayout: AppBarLayout? = null

    /**
     * 分类加载状态
     */
    private var loadingView: GoodsListLoadingView? = null

    /**
     * Pages come from a FragmentStateAdapter that keeps the default item ids. That adapter tags
     * each page "f" plus its position, and currentFragment relies on this tag.
     */
    private var viewPager: ViewPager2? = null

    /**
     * Container for the operation float ball. The float ball callback sets this container to GONE.
     */
    private var goodsFloatView: FrameLayout? = null

    /** 上一次请求弹窗时的游戏ID，用于游戏不变时不重复请求 */
    private var lastPopupGameId: Long? = null

    /** 待执行的命令搜索 keyword，由 updateCurrentFragment 执行 */
    internal var pendingCommandKeyword: String? = null
    /**
     * Travels with pendingCommandKeyword and is cleared with it in endCommandSearchLoading. The
     * fallback uses "keyboard" when this is null.
     */
    internal var pendingCommandKeywordType: String? = null

    /**
     * Moves the search bar from the root layout into the collapsing container at index 0, so it
     * scrolls away with the app bar. It then tells the menu controller the new position (true).
     */
    internal fun collapseToolbar() {
        AppLog.debug("GameIndexTag GameIndexFragment 添加搜索词")
        // 如果还是 parentView 的子 view，说明还没有添加到 collapsingToolbarLayout
        val parent = toolBar?.parent
        // The move is done only while the bar is still a child of parentView. A second call, made
        // after the bar has already moved, returns here and does nothing.
        if (parent != parentView) {
            return
        }
        parentView?.removeView(toolBar)
        collapsingToolbarLayout?.addView(toolBar, 0)
        AppLog.info("GameIndexTag GameIndexFragment 添加View到collapsingToolbarLayout")
        mPidTabController?.updateMenuPosition(true)
    }

    /**
     * Reverse of collapseToolbar: the bar goes back to index 1 of the root layout and the menu
     * controller is told false.
     */
    internal fun unCollapseToolbar() {
        AppLog.debug("GameIndexTag GameIndexFragment 清除搜索词")
        val parent = toolBar?.parent
        if (parent == collapsingToolbarLayout) {
            collapsingToolbarLayout?.removeView(toolBar)
            parentView?.addView(toolBar, 1)
            AppLog.info("GameIndexTag GameIndexFragment 添加View到parentView")
            mPidTabController?.updateMenuPosition(false)
        }
        // Runs even when the bar was already in the root layout, so every call leaves the app bar
        // fully expanded, without animation.
        appBarLayout?.setExpanded(true, false)
    }

    /**
     * The view lookups must come before the init calls because those calls read these fields. For
     * example, initTabs hands viewPager to the tab strip. initFastFilter runs last because it may
     * call collapseToolbar, which needs toolBar, parentView and collapsingToolbarLayout.
     */
    override fun onInitView(view: View) {
        parentView = findViewById(R.id.rootView) as LinearLayout?
        loadingView = findViewById(R.id.goods_category_loading) as GoodsListLoadingView?
        appBarLayout = findViewById(R.id.app_bar) as AppBarLayout?
        collapsingToolbarLayout = findViewById(R.id.cv_game_index) as LinearLayout?
        viewPager = findViewById(R.id.cv_content_game_index) as ViewPager2?
        goodsFloatView = findViewById(R.id.game_index_float_view) as FrameLayout?
        initSearchBar()
        initDropMenu()
        initTabs()
        initExternalEntrance()
        initViewPage()
        initObserver()
        // Horizontal paging is allowed only at offset 0, when the app bar is fully expanded. With
        // an offset of -40 during a collapse, swipes between categories are disabled, so vertical
        // and horizontal gestures do not mix.
        appBarLayout?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { layout, i ->
            viewPager?.isUserInputEnabled = i == 0
            AppLog.debug("GameIndexTag GameIndexFragment onOffsetChanged verticalOffset: $i")
            // 转发偏移给当前页
            (this.currentFragment as? AppBarLayout.OnOffsetChangedListener)?.onOffsetChanged(layout, i)
        })
        this.viewPager?.isNestedScrollingEnabled = false
        initFastFilter()
    }

    /**
     * Quick filter params restored from storage, used once. If they are set, initData skips its
     * plain refresh. The next non-command updateCurrentFragment hands them to the list page with
     * the restored flag true and then sets this field back to null.
     */
    private var mQuickFilterGoodsListParams3: GoodsListParams3? = null

    /**
     * Drops the restored params and blanks the stored entry for the current game id. On a game
     * switch this runs before the new id is set, so it is the old game's entry that is blanked.
     */
    private fun clearQuickFilter() {
        mQuickFilterGoodsListParams3 = null
        mInflatedView?.visibility = View.GONE
        mInflatedView = null
        val gameId = mViewModel.mOptionParams.gameId
        AppLog.debug("GameIndexTag GameIndexViewModel saveFastFilterOptionParams game id = $gameId")
        if (gameId > 0) {
            // The key is per game. For example, game 123 uses "goods_list_fast_filter_123". No
            // write happens when the game id is 0 or negative.
            GlobalContext.getInstance().storage.put("goods_list_fast_filter_$gameId", "")
            AppLog.debug("GameIndexTag GameIndexViewModel saveFastFilterOptionParams cleared")
        }
    }

    /**
     * Explicit launch params win over saved state, so restoring is skipped when any of them are
     * set. Otherwise the stored JSON for the current game is parsed. A result is kept once, drives
     * a refresh, has its keyword put into the bar as "keyboard", and collapses the bar only when
     * that keyword is non-empty.
     */
    private fun initFastFilter() {
        if (hasValidInitParams()) {
            AppLog.debug("GameIndexTag GameIndexViewModel initFastFilter skipped, has init params: ${mViewModel.mOptionParams}")
            return
        }
        val jsonStr = GlobalContext.getInstance().storage
            ?.get("goods_list_fast_filter_${mViewModel.mOptionParams.gameId}", null)
        AppLog.debug("GameIndexTag GameIndexViewModel initFastFilter ${mViewModel.mOptionParams.gameId} json: $jsonStr")
        val goodsListParams3 = JsonUtils.parseBean(jsonStr, GoodsListParams3::class.java)
        goodsListParams3?.also {
            AppLog.debug("GameIndexTag GameIndexViewModel fast filter params: $it")
            mQuickFilterGoodsListParams3 = it
            mViewModel.refresh(optionParams = it)
            toolBar?.addSearchKeyword(it.keyword, "keyboard")
            if (!it.keyword.isNullOrEmpty()) {
                collapseToolbar()
            }
        }
    }

    /**
     * True when any positive id or any non-empty keyword, map or condition string is present.
     * gameId is not checked, so a bundle carrying only a game id still restores the saved filter.
     * A bundle with platformId 5 skips the restore.
     */
    private fun hasValidInitParams(): Boolean {
        val params = mViewModel.mOptionParams
        return params.categoryId > 0 ||
                params.platformId > 0 ||
                !params.keyword.isNullOrEmpty() ||
                params.clientId > 0 ||
                params.areaId > 0 ||
                params.serverId > 0 ||
                params.sortId > 0L ||
                !params.queryMap.isNullOrEmpty() ||
                !params.searchCondition.isNullOrEmpty() ||
                !params.priceCondition.isNullOrEmpty() ||
                !params.activityCondition.isNullOrEmpty()
    }

    /**
     * 订阅数据变化并更新界面
     */
    private fun initObserver() {
        // Most observers here use the fragment as owner. commandSearchState alone is tied to the
        // view lifecycle.
        linkageViewModel.searchWord.observe(this) { searchWord ->
            toolBar?.addSearchWord(searchWord)
        }
        mViewModel.clearedFilterAndKeyword.observe(this) {
            toolBar?.clearSearch()
        }
        // While a command search is waiting, any status other than Loading ends it and clears the
        // pending keyword. This happens because the category list reload has replaced the pages
        // that would have run the search.
        mViewModel.loadingStatus.observe(this) { t ->
            if (waitingCommandSearch && t !is ResponseResult.Loading) {
                AppLog.info("GameIndexTag category list reloaded, drop pending command search")
                endCommandSearchLoading()
            }
            when (t) {
                is ResponseResult.Success -> {
                    loadingView?.hideDelayed()
                }
                is ResponseResult.Error -> {
                    // The select-game state is shown only when the page is nested as the game
                    // index. Every other error, including invalid_game_id on a standalone page,
                    // shows the generic failure view.
                    if ("invalid_game_id" == t.code && isGameIndex()) {
                        loadingView?.showSelectGameState()
                    } else {
                        loadingView?.showLoadFailed()
                    }
                }
                is ResponseResult.Loading -> {
                    loadingView?.showLoading()
                }
                else -> {}
            }
        }
        // Emissions are ignored unless a command search is waiting. endCommandSearchLoading runs
        // first and clears the flag, so only the first result after a search start is handled.
        // OpenUrl logs an exposure and navigates away. GoodsLoaded writes the keyword into the bar
        // and the params and collapses the bar. Empty leaves the bar as it is.
        mViewModel.commandSearchState.observe(viewLifecycleOwner) { action ->
            if (!waitingCommandSearch) return@observe
            endCommandSearchLoading()
            when (action) {
                is GoodsListAction.OpenUrl -> {
                    val builder = BizLogBuilder.newExposure()
                        .setBlockSpm("password", "0", this)
                    builder.putArg("url", action.url)
                        .commit()
                    Navigation.jumpTo(action.url, null)
                }
                is GoodsListAction.GoodsLoaded -> {
                    // A missing keyword type falls back to "keyboard". The same keyword is then
                    // written into the option params so later page updates carry it.
                    toolBar?.addSearchKeyword(action.keyword, action.keywordType ?: "keyboard", false)
                    mViewModel.mOptionParams.setKeyWords(arrayListOf(action.keyword))
                    mViewModel.mOptionParams.keywordType = action.keywordType
                    collapseToolbar()
                }
                is GoodsListAction.Empty -> {
                    AppLog.info("GameIndexTag command search failed, keep search bar unchanged")
                }
                else -> {}
            }
        }
        // On every game emission the bar is rebound with the game icon, and a popup is requested
        // if the game id differs from the last popup's id. The game is recorded in the onboard
        // service only when the page is nested and the game is non-null.
        mViewModel.selectedGame.observe(this) {
            toolBar?.bindParams(mViewModel.mOptionParams, it?.iconUrl)
            requestPopupForCurrentGameIfVisible()
            if (isGameIndex() && it != null) {
                mOnBoardService.addToSelectedGame(it)
            }
        }
        // The data is a pair of platform and flag. The platform switch is shown only when more
        // than one platform exists. When the flag is true, all category pages are rebuilt from the
        // view model params and the search bar returns to the root layout.
        mViewModel.selectedPlatform.observe(this) { data ->
            AppLog.debug("GameIndexTag GameIndexViewModel selectedPlatform changed")
            toolBar?.setSwitchVisible(1 < mViewModel.getPlatformCount())
            toolBar?.setPlatform((data?.first)?.name)
            if (data?.second == true) {
                updateCategoryList(null)
                unCollapseToolbar()
            }
        }
        // Pushes the params into the current page with fromSwitchTab true and moves the tab strip
        // to the new index without animation. It then refreshes the entrance grid and the AI
        // entrance and closes the drop-down menu. The host is notified with the category id, or 0
        // when there is none, only when nested.
        mViewModel.selectedCategoryChanged.observe(this) {
            AppLog.debug("GameIndexTag GameIndexViewModel selectedCategoryChanged")
            updateCurrentFragment(true)
            tlGameCategory?.setCurrentItem(mViewModel.getSelectedCategoryIndex(), false)
            // 外部入口需要刷新
            mViewModel.selectedCategory.let { bean ->
                refreshExternalEntrance(bean?.gameZoneList)
                toolBar?.bindAiEntrance(bean?.guideExtConfig)
                // 收起分类菜单
                mPidTabController?.hide()
                if (isGameIndex()) {
                    sendNotification("action_game_index_category_changed", Bundle().apply {
                        putLong("cid", bean?.id ?: 0L)
                    })
                }
            }
        }
        // Params changes that are not tab switches use fromSwitchTab false.
        mViewModel.optionParamsChanged.observe(this) {
            updateCurrentFragment(false)
        }
        mViewModel.favouriteRedStatus.observe(this) {
            AppLog.debug("GameIndexTag GameIndexViewModel favouriteRedStatus changed")
            toolBar?.setTagVisible(it)
        }
        // Ignores events without params, with platformId 0, or with the platform already selected.
        // For a matching platform it updates the view model's platform and name, selects a
        // category and writes that category's id back into the event params. The category list is
        // rebuilt from the event params even when no platform id matches.
        DiablobaseEventBus.getInstance()
            .getLiveDataObservable(PlatformIdChangedEvent::class.java)
            .observe(this) { event ->
                val optionParams = event.optionParams ?: return@observe
                if (optionParams.platformId == 0L || optionParams.platformId == mViewModel.mOptionParams.platformId) {
                    return@observe
                }
                // 手动同步 ViewModel 中的平台数据
                val platformId = optionParams.platformId
                for ((key, value) in mViewModel.getPlatformCategoryList()) {
                    if (key.id == platformId) {
                        mViewModel.updateSelectedPlatformInfo(key)
                        mViewModel.mOptionParams.platformId = key.id
                        optionParams.platformName = key.name
                        mViewModel.mOptionParams.platformName = key.name
                        var foundCategory: GoodsCategoryBean? = null
                        // 尝试根据之前选中分类查分类
                        val listCategoryName: String? = optionParams.cIdName
                        // The category whose name equals the event's cIdName is picked. For
                        // example, with categories [Recommend, Accounts], cIdName "Accounts" picks
                        // Accounts, while "Coins" matches nothing and falls back to the first
                        // entry, Recommend.
                        for (categoryBean in value) {
                            if (listCategoryName == categoryBean.name) {
                                foundCategory = categoryBean
                                break
                            }
                        }
                        // 找不到则取第一个
                        if (foundCategory == null) {
                            foundCategory = value.firstOrNull()
                        }
                        foundCategory?.apply {
                            mViewModel.selectCategory(id, "platform_changed")
                            optionParams.categoryId = id
                        }
                        break
                    }
                }
                // Only the tab whose name equals the event's cIdName receives these params. Every
                // other tab copies the view model params.
                updateCategoryList(optionParams)
            }
    }

    /**
     * 初始化搜索栏
     */
    private fun initSearchBar() {
        // The bar receives this fragment plus a GameIndexSearchActions built from it. Members such
        // as collapseToolbar and the pending command fields are internal so that code in this
        // module can reach them.
        toolBar = findViewById(R.id.tb_game_index) as GameIndexSearchComponent?
        toolBar?.setCallbacks(this, GameIndexSearchActions(this))
    }

    /**
     * The category menu shares mViewModel and the view lifecycle with this page. It is wrapped by
     * a controller that pairs the tab view with the mask.
     */
    private fun initDropMenu() {
        pidTabView = findViewById(R.id.item_pid_menu) as ItemMenuTabView?
        val maskView = findViewById(R.id.fr_pid_menu_mask) as FrameLayout?
        val tabView = pidTabView
        if (tabView != null && maskView != null) {
            tabView.setMenuText("分类")
            val context = context ?: return
            val innerMenu = MenuCategoryView2(context,
                mViewModel,
                viewLifecycleOwner,
                this)
            mPidTabController = MenuMaskController(maskView, tabView, innerMenu)
        }
        // 失败后重新加载
        loadingView?.tvReload?.setOnClickListener {
            // The reload button repeats the initial load with default arguments.
            mViewModel.refresh()
        }
    }

    /**
     * category tab展示和交互
     */
    private fun initTabs() {
        // setup links the tab strip to viewPager, so viewPager must already be found.
        @Suppress("UNCHECKED_CAST")
        tlGameCategory = findViewById(R.id.spl_sale) as GoodsRecyclerTabLayout<GoodsCategoryBean>?
        tlGameCategory?.let {
            it.setup(
                TabViewHolder.LAYOUT,
                TabViewHolder::class.java,
                viewPager
            )
        }
        tlGameCategory?.listener = (object : GoodsRecyclerTabLayout.GoodsTabCallback {
            override fun onItemClicked(
                v: View?,
                dataList: IObservableList<*>?,
                position: Int,
                data: Any?
            ): Boolean {
                if (data is GoodsCategoryBean) {
                    // Stat positions are 1-based: tab 0 is logged as "1". The builder is null when
                    // the current page cannot build stats, and then nothing is logged.
                    generateGoodsStatBuilder(false, "filter", position.plus(1).toString())
                        ?.apply {
                            putArg("item_type", "fromuser")
                            putArg("position", position.plus(1))
                            putArg("item_name", data.name)
                            putArg("filter_name", "类目快筛")
                            putArg("btn_name", "filter_8")
                            StatParamHelper.putTrack(this, data.track)
                            commit()
                        }
                }
                return false
            }

            // Exposure logs the bean's statItemName as item_type, while a click always logs
            // "fromuser".
            override fun onExposure(data: GoodsCategoryBean, index: Int) {
                generateGoodsStatBuilder(true, "filter", index.plus(1).toString())?.apply {
                    putArg("item_type", data?.statItemName)
                    putArg("position", index.plus(1))
                    putArg("item_name", data?.name)
                    putArg("filter_name", "类目快筛")
                    putArg("btn_name", "filter_8")
                    StatParamHelper.putTrack(this, data?.track)
                    commit()
                }
            }
        })
        val onTabSelectedListener = object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(
                selected: Int,
                selectedViewHolder: ItemViewHolder<*>?,
                preSelectedViewHolder: ItemViewHolder<*>?
            ) {
                AppLog.debug("GameIndexTag GameIndexViewModel onTabSelected $selected")
                // Passes the tab position as an Int. The platform and intent paths pass a category
                // id as a Long instead.
                mViewModel.selectCategory(selected, "fromuser")
            }
        }
        tlGameCategory?.onTabSelectedListener = onTabSelectedListener

    }

    /**
     * Every entrance item uses view type 0. Exposure and click both record stats with a 0-based
     * position string and the current game id and name.
     */
    private fun initExternalEntrance() {
        externalEntranceRv = findViewById(R.id.rvImage) as RecyclerView?
        val factory = ItemViewHolderFactory<ExternalEntrance> { _, _ ->
            0
        }
        factory.add(
            0,
            GoodsListExternalEntranceViewHolder.getLayoutId(),
            GoodsListExternalEntranceViewHolder::class.java,
            object : GoodsListExternalEntranceViewHolder.EntranceListener {
                override fun onExposed(index: Int, item: ExternalEntrance?) {
                    generateGoodsStatBuilder(true, "kingkongarea_exp")
                        ?.putArg("game_id", mViewModel.mOptionParams.gameId)
                        ?.putArg("game_name", mViewModel.mOptionParams.gameName)
                        ?.putArg("btn_name", item?.title)
                        ?.putArg("position", index.toString())
                        ?.putArg("url", item?.targetUrl)
                        ?.commit()
                }

                override fun onClick(index: Int, item: ExternalEntrance?) {
                    generateGoodsStatBuilder(false, "kingkongarea_clk")
                        ?.putArg("game_id", mViewModel.mOptionParams.gameId)
                        ?.putArg("game_name", mViewModel.mOptionParams.gameName)
                        ?.putArg("btn_name", item?.title)
                        ?.putArg("position", index.toString())
                        ?.putArg("url", item?.targetUrl)
                        ?.commit()
                }
            })
        mExEntranceAdapter = RecyclerViewAdapter(requireContext(), factory)
        // Starts with 4 columns. refreshExternalEntrance later sets the span count to the item
        // count so that all entrances fit in one row.
        val gridLayoutManager = GridLayoutManager(context, 4)
        mExEntranceLayoutManager = gridLayoutManager
        externalEntranceRv?.layoutManager = gridLayoutManager
        externalEntranceRv?.adapter = mExEntranceAdapter
    }

    private var externalEntranceRv: RecyclerView? = null
    private var mExEntranceAdapter: RecyclerViewAdapter<ExternalEntrance>? = null
    private var mExEntranceLayoutManager: GridLayoutManager? = null

    /**
     * A null or empty list hides the grid and clears the adapter. Otherwise the span count equals
     * the item count. When 80dp per item is wider than the screen, every item's tag is shifted by
     * (screenWidth / count − 60dp) / 2. For example, a 1080px screen at density 3 with 5 items
     * needs 1200 > 1080, so the shift is (216 − 180) / 2 = 18px.
     */
    private fun refreshExternalEntrance(list: List<ExternalEntrance>?) {
        if (list == null || list.isEmpty()) {
            externalEntranceRv?.gone()
            mExEntranceAdapter?.clear()
        } else {
            list.size.let {
                mExEntranceLayoutManager?.setSpanCount(it)
            }
            externalEntranceRv?.visible()
            val itemWidth = DeviceUtils.dpToPx(context, 80f)
            val windowWidth = DeviceUtils.getScreenWidth(context)
            if (itemWidth * list.size > windowWidth) {
                val dxPx: Float = (windowWidth / list.size.toFloat() - DeviceUtils.dpToPx(context, 60f)) / 2
                // 需要偏移 tag
                for (item in list) {
                    item.tagTranslationX = dxPx
                }
            }
            mExEntranceAdapter?.setAll(list)
        }
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. That view is limited to one scroll
     * direction per gesture and keeps up to 100 cached item views. offscreenPageLimit 1 keeps one
     * neighbour page alive on each side.
     */
    private fun initViewPage() {
        val childAt = viewPager?.getChildAt(0)
        val recyclerView = if (childAt is RecyclerView) childAt else null
        recyclerView?.limitSingleScrollDirection()
        recyclerView?.setItemViewCacheSize(100)

        viewPager?.offscreenPageLimit = 1
    }

    /**
     * 数据加载和处理
     */
    override fun initData() {
        // The float ball loads only on a standalone page, not when nested as the game index. The
        // plain refresh is skipped when initFastFilter has already refreshed with restored params.
        if (!isGameIndex()) {
            loadFloatBallConfig()
        }
        if (mQuickFilterGoodsListParams3 == null) {
            mViewModel.refresh()
        }
    }

    /**
     * Each time the page comes to the foreground, the favourite red dot is reloaded and a popup is
     * requested for the current game.
     */
    override fun onForeground() {
        super.onForeground()
        mViewModel.getFavouriteRedStatus()
        loadPopupConfig()
    }

    private fun loadFloatBallConfig() {
        ServiceLocator.get(IOperationService::class.java).getOperationFloatBall(
            goodsFloatView,
            this,
            null,
            null
        ) {
            setFloatViewVisible()
        }
    }

    /**
     * Nothing is requested until the game id is positive. lastPopupGameId is recorded before the
     * request, so requestPopupForCurrentGameIfVisible does not request again for the same game.
     */
    private fun loadPopupConfig() {
        mViewModel.mOptionParams.gameId.takeIf { it > 0 }?.let { gameId  ->
            lastPopupGameId = gameId
            ServiceLocator.get(IOperationService::class.java)?.showOperation(
                this,
                "goodsList",
                mapOf("gameId" to gameId.toString()),
                2
            )
            return
        }
        AppLog.debug("GameIndexTag skip popup request: gameId is not ready")
    }

    /**
     * Requests a popup only for a positive, new game id while the fragment is added, resumed,
     * visible and not hidden. For example, a switch from game 10 to 20 on screen requests once,
     * and a later emission for 20 is skipped.
     */
    private fun requestPopupForCurrentGameIfVisible() {
        val currentGameId = mViewModel.mOptionParams.gameId
        if (currentGameId <= 0) return
        if (lastPopupGameId == currentGameId) return
        if (isAdded && isVisible && isResumed && !isHidden) {
            loadPopupConfig()
        }
    }

    private fun setFloatViewVisible() {
        goodsFloatView?.visibility = View.GONE
    }

    override fun onAppIntoForeground() {
        //nothing
    }

    /**
     * Only a current page that is a GoodsListFragment3 is asked to save its quick filter params.
     * Recommend and H5 pages save nothing here.
     */
    override fun onAppIntoBackground() {
        AppLog.debug("GameIndexTag GameIndexViewModel onAppIntoBackground")
        val fragment = this.currentFragment as? GoodsListFragment3
        fragment?.saveQuickFilterOptionParams()
    }

    override fun isParent(): Boolean {
        return true
    }

    /**
     * Layout that holds every view looked up in onInitView.
     */
    override fun getContentLayout(): Int {
        return R.layout.fragment_international_platform
    }

    /**
     * 获取当前页的Fragment
     */
    @Suppress("UNCHECKED_CAST")
    override val currentFragment: BaseBizFragment? get() {
        // Returns null while detached. Otherwise it looks up the page tagged "f" plus the selected
        // index, and when that page is not a BaseBizFragment it falls back to the base
        // implementation.
        if (activity == null) return null
        if (!isAdded) return null
        val fragment = childFragmentManager.findFragmentByTag(
            "f" + mViewModel.getSelectedCategoryIndex()
        )
        if (fragment is BaseBizFragment) {
            return fragment
        }
        return super.currentFragment
    }

    /**
     * Game held by the onboard service. onNotify compares it with the view model's selectedGame to
     * detect a real switch.
     */
    private val selectedGame: SimpleGameItem?
        get() = mOnBoardService.getCurrentSelectedGame()

    /**
     * Prefers the web view's current URL and falls back to the category URL. With a keyword
     * present and the search bar enabled, keyword and keyword_type are appended. Otherwise both
     * keys are removed from the web view URL, or the category URL is used unchanged. The page
     * keeps its state across foregrounding and shows no top bar.
     */
    private fun generateH5Bundle(bean: GoodsCategoryBean?, webViewUrl: String?): Bundle {
        val keyword = mViewModel.mOptionParams.keyword
        val disableSearchBar = bean != null && bean.disableSearchBar
        val currentUrl = if (!disableSearchBar && !TextUtils.isEmpty(keyword)) {
            webViewUrl?.let {
                it.appendKeyValues(
                    true,
                    "keyword",
                    keyword,
                    "keyword_type",
                    mViewModel.mOptionParams.keywordType
                )
            } ?: bean?.url?.let {
                it.appendKeyValues(
                    true,
                    "keyword",
                    keyword,
                    "keyword_type",
                    mViewModel.mOptionParams.keywordType
                )
            }
        } else {
            webViewUrl?.let { it.removeQueryParams(listOf("keyword", "keyword_type")) } ?: bean?.url
        }
        val bundle = Bundle()
        bundle.putString("url", currentUrl)
        bundle.putBoolean("refresh", false)
        bundle.putBoolean("loadOnForeground", true)
        bundle.putBoolean("noTopBar", true)
        return bundle
    }

    /**
     * 重建分类 tab 与对应页面
     */
    private fun updateCategoryList(newParams: GoodsListParams3?) {
        // Starts a new generation and stores one params copy per non-H5 category. The recommend
        // tab gets a plain copy. Other tabs get a copy retargeted to their own id, name, parent id
        // and server condition style. H5 tabs get no entry, because their params come from
        // generateH5Bundle.
        val list = mViewModel.getCurrentCategoryList()
        val index = mViewModel.getSelectedCategoryIndex()
        AppLog.debug("GameIndexTag GameIndexViewModel updateCategoryList index:= $index")
        tabStateGeneration = tabStateViewModel.beginRebuild()
        for (categoryBean in list ?: emptyList()) {
            if (isH5(categoryBean)) continue
            val param = newParams?.let {
                if (categoryBean.name == newParams.cIdName) newParams else null
            } ?: mViewModel.mOptionParams
            val optionParams = if (isRecommend(categoryBean)) {
                param.copy()
            } else {
                param.copy(categoryBean.id).apply {
                    setCategoryId(categoryBean.id)
                    cIdName = categoryBean.name
                    setPid(categoryBean.parentId)
                    serverConditionStyle = categoryBean.serverConditionStyle
                }
            }
            // Stored under the new generation, so pages created by the previous adapter can be
            // told apart from the new ones.
            tabStateViewModel.putTab(categoryBean.id, tabStateGeneration, optionParams)
            // 参数已复制给当前分类，重置原参数的筛选
            if (!isRecommend(categoryBean) && param.categoryId == categoryBean.id) {
                // The source params belong to this category, so their filters stay with this tab.
                // Tabs copied after it start from the reset filters.
                param.resetFilter()
            }
        }

        // Item count follows the category list. Recommend pages and list pages get a state bundle
        // with scope, category id (0 if missing) and generation. H5 pages get the browser page
        // class with a URL bundle. Each list page created also reports search bar exposure.
        val currentPagerAdapter = object : FragmentStateAdapter(this@GameIndexFragment) {
            override fun getItemCount(): Int {
                return list?.size ?: 0
            }

            override fun createFragment(position: Int): Fragment {
                val bean = list?.get(position)
                if (isRecommend(bean)) {
                    return GameRecommendFragment().apply {
                        setBundleArguments(
                            GoodsListRouter.createStateBundle(
                                tabStateScopeId,
                                bean?.id ?: 0L,
                                tabStateGeneration
                            )
                        )
                    }
                } else if (isH5(bean)) {
                    val fragment = GundamxFramework.getInstance().getEnvironment()
                        .loadFragment(NavigationPageTypes.getBrowserPage().targetClassName)
                    val h5Container = fragment as? IBrowserContainer
                    // A freshly loaded fragment is asked for its current URL. When it gives none,
                    // generateH5Bundle falls back to the category URL.
                    fragment.setBundleArguments(generateH5Bundle(bean, h5Container?.getWebViewCurrentUrl()))
                    return fragment
                } else {
                    val fragment = GoodsListFragment3(linkageViewModel, mViewModel)
                    fragment.setBundleArguments(
                        GoodsListRouter.createStateBundle(
                            tabStateScopeId,
                            bean?.id ?: 0L,
                            tabStateGeneration
                        ).also {
                            it.putBoolean("useBigImageCard", bean?.useBigImageCard ?: false)
                            it.putBoolean("enableConditionSubscribe", bean?.enableConditionSubscribe ?: false)
                            // fcid is the category's relateId, or 0 when the bean is missing.
                            it.putLong("fcid", bean?.relateId ?: 0L)
                        }
                    )
                    toolBar?.reportExposure()
                    return fragment
                }
            }
        }
        // 不保存 ViewPager2 状态
        viewPager?.isSaveEnabled = false
        // Each rebuild installs a new adapter, so the pages are created again and carry the new
        // generation in their bundles.
        viewPager?.setAdapter(currentPagerAdapter)
        // Jumps to the selected category without a page animation.
        viewPager?.setCurrentItem(index, false)
        // The size check keeps the index in bounds, and max clamps a negative index to the first
        // category. An index of -1 therefore shows the first category's entrances.
        if (!list.isNullOrEmpty() && list.size > index) {
            refreshExternalEntrance(list[max(index, 0)].gameZoneList)
        }
        tlGameCategory?.setData(list, index)
        // 显示头部tablayout滚动动画
        tryShowTabScrollGuide()
    }

    /**
     * A stored counter makes the guide play once. The first rebuild only stores "1", the second
     * stores "2" and plays it, and later rebuilds skip it. The strip scrolls to the fifth tab
     * after 500 ms and back to the first after another 500 ms.
     */
    private fun tryShowTabScrollGuide() {
        val shown = GlobalContext.getInstance().storage.get("GameIndexShowTabScrollGuide", "")
        if (TextUtils.isEmpty(shown)) {
            GlobalContext.getInstance().storage.put("GameIndexShowTabScrollGuide", "1")
        } else if (shown == "1") {
            GlobalContext.getInstance().storage.put("GameIndexShowTabScrollGuide", "2")
            // 先滚到第 5 个 tab，再滚回开头
            ThreadUtils.postDelayed(500L) {
                tlGameCategory?.scrollToPositionBySpeed(4)
                ThreadUtils.postDelayed(500L) {
                    tlGameCategory?.scrollToPositionBySpeed(0)
                }
            }
        }
    }

    /**
     * Delegates to the current page. When that page is not an ItemEventListener this returns null,
     * so the callers' null-safe chains log nothing.
     */
    override fun generateGoodsStatBuilder(
        isShow: Boolean,
        block: String?,
        position: String?
    ): BizLogBuilder? {
        return (this.currentFragment as? ItemEventListener)?.generateGoodsStatBuilder(
            isShow,
            block,
            position
        )
    }

    /**
     * 刷新当前分类页，由分类切换和筛选参数变化触发
     */
    internal fun updateCurrentFragment(fromSwitchTab: Boolean = false) {
        // Acts only when a category is selected. H5 categories get no scroll flags, so the header
        // stays fixed. Other categories scroll, enter always and snap. Reassigning layoutParams
        // applies the new flags.
        mViewModel.selectedCategory?.let { selectedCategory ->
            mInflatedView?.visibility = if (isRecommend(selectedCategory)) View.GONE else View.VISIBLE
            collapsingToolbarLayout?.run {
                val params = layoutParams
                if (params != null) {
                    (params as? AppBarLayout.LayoutParams)?.apply {
                        scrollFlags =
                            if (this@GameIndexFragment.isH5(selectedCategory)) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                    }
                }
                layoutParams = params
            }

            if (isH5(selectedCategory)) {
                if (selectedCategory.disableSearchBar) {
                    toolBar?.hideContent()
                } else {
                    toolBar?.showContent()
                }
                // The current H5 page is given a new bundle so its URL follows the current
                // keyword.
                val fragment = this.currentFragment
                if (fragment != null) {
                    val h5Container = this.currentFragment as? IBrowserContainer
                    fragment.onNewIntent(generateH5Bundle(selectedCategory, h5Container?.getWebViewCurrentUrl()))
                }
            } else {
                toolBar?.showContent()
                val currentFragment = this.currentFragment as? GoodsListFragment3
                if (currentFragment != null) {
                    val optionParams: GoodsListParams3 = mViewModel.mOptionParams
                    AppLog.debug("GameIndexTag GameIndexViewModel updateCurrentFragment $currentFragment, params=$optionParams")
                    // A pending command keyword takes priority over params. It is cleared before
                    // the page runs the search, so it is consumed only once.
                    val keyword = pendingCommandKeyword
                    if (keyword != null) {
                        pendingCommandKeyword = null
                        val keywordType = pendingCommandKeywordType
                        currentFragment.startCommandSearch(keyword, keywordType)
                    } else {
                        var paramsToUse = mQuickFilterGoodsListParams3
                        if (paramsToUse == null) {
                            paramsToUse = mViewModel.mOptionParams
                        }
                        // Restored quick filter params win over the view model params. The flag
                        // tells the page which of the two it got, and the restored params are
                        // dropped after one use.
                        currentFragment.updateSearchOption(paramsToUse, mQuickFilterGoodsListParams3 != null, fromSwitchTab)
                        mQuickFilterGoodsListParams3 = null
                    }
                }
            }
        }
        // Runs on every call. A keyword still pending here was not consumed, for example because
        // the current page is the recommend page, an H5 page, or not yet created, so it is turned
        // into a normal search.
        fallbackPendingCommandSearch()
    }

    /**
     * Matches by category name only. A null bean compares against "" and returns false.
     */
    internal fun isRecommend(categoryBean: GoodsCategoryBean?): Boolean {
        return "推荐" == (categoryBean?.name ?: "")
    }

    /**
     * Requires a non-empty URL. A force_h5=true query makes the category H5. A URL that
     * GoodsListJumpHelper recognises makes it a native list page. Any other URL, including one
     * whose parsing threw, makes it H5.
     */
    private fun isH5(categoryBean: GoodsCategoryBean?): Boolean {
        if (!TextUtils.isEmpty(categoryBean?.url)) {

            try {
                val uri = categoryBean?.url?.let { Uri.parse(it) }
                val h5Para = uri?.getQueryParameter("force_h5") == "true"
                if (h5Para) {
                    return true
                }
                val isGoodsList = GoodsListJumpHelper.isJumpUrl(categoryBean?.url)
                if (isGoodsList) {
                    return false
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
        return !TextUtils.isEmpty(categoryBean?.url)
    }

    /**
     * Nested as the game index when a parent fragment exists. Game-index-only behaviour, such as
     * popups on a game switch, checks this.
     */
    internal fun isGameIndex(): Boolean {
        return parentFragment != null
    }

    override fun onNewIntent(bundle: Bundle?) {
        // When nested and given a positive game id, the new arguments replace the old ones and
        // force a refresh. The param keys are then stripped so later reads do not apply them
        // again.
        if (this.isGameIndex() && BundleUtils.getLong(bundle, "gameId") > 0) {
            AppLog.debug("GameIndexTag onNewIntent show as index = true $bundle")
            setBundleArguments(bundle)
            mViewModel.refresh(true, bundleWrapper)
            GoodsListRouter.removeParamKeys(bundleWrapper.getBundle())
            return
        }

        val action = bundle?.getString("action")
        val json = (bundle?.getSerializable("json")) as? JSONObject
        when (action) {
            "selectCategory" -> {
                // fastjson's getLong yields null when "cid" is missing, and then no category is
                // selected.
                json?.getLong("cid")?.let { id ->
                    mViewModel.selectCategory(
                        id,
                        "fromuser"
                    )
                }
            }
            "addKeyword","removeKeyword" -> {
                // An empty or missing keyword is ignored. removeKeyword builds the same SearchWord
                // with its remove flag set to true.
                val keyword = json?.getString("keyword")
                if (keyword.isNullOrEmpty()) {
                    return
                }
                val word = SearchWord(
                    json?.getString("keywordType"),
                    keyword,
                    action == "removeKeyword"
                )
                toolBar?.addSearchWord(word)
            }
            else -> {
                return
            }
        }
    }

    /**
     * The base handling goes first. The open category menu is closed only if the base did not
     * consume the back press.
     */
    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }
        if (mPidTabController?.isMenuShowing() == true) {
            mPidTabController?.hide()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved child-fragment state key is removed before super.onCreate reads it. Pages are
        // then rebuilt from tab state rather than restored, which matches viewPager having
        // isSaveEnabled false.
        savedInstanceState?.remove("android:support:fragments");
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so background callbacks stop with the
        // fragment.
        ActivityStatusManager.getInstance().addAppStatusListener(this)
        val bundleWrapper: BundleWrapper = bundleWrapper
        // The view model reads the launch arguments once, and then the param keys are removed from
        // the bundle.
        mViewModel.initBundle(bundleWrapper)
        GoodsListRouter.removeParamKeys(bundleWrapper.getBundle())
    }

    override fun onDestroy() {
        ActivityStatusManager.getInstance().removeAppStatusListener(this)
        super.onDestroy()
    }

    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        AppLog.debug("GameIndexTag onNotify GameIndexFragment == " + notification?.key)
        // Login and logout force a full refresh. Other registered keys, such as
        // action_account_init, reach only super.onNotify here.
        when (notification?.key) {
            "action_account_login", "action_account_logout" -> {
                mViewModel.refresh(true)
            }
            "action_switch_game" -> {
                // Only the nested game index reacts to a game switch. The old game's saved filter
                // is cleared before the id changes. A non-numeric game id becomes 0, so
                // loadPopupConfig skips it.
                if (isGameIndex()) {
                    clearQuickFilter()
                    generateGoodsStatBuilder(
                        false,
                        "togglelistgame"
                    )?.commit()
                    val gameId = selectedGame?.gameId
                    val liveGameId = mViewModel.selectedGame.value?.gameId
                    // If the onboard game already matches the view model's game, no reload happens
                    // and only the stat is logged.
                    if (liveGameId != gameId) {
                        AppLog.debug("GameIndexTag GameIndexViewModel onNotify game id changed: $gameId")
                        mViewModel.mOptionParams.setGameId(
                            gameId?.toLongOrNull() ?: 0
                        )
                        mViewModel.refresh()
                        requestPopupForCurrentGameIfVisible()
                        return
                    }
                    AppLog.debug("GameIndexTag GameIndexViewModel onNotify game id NOT changed: $gameId")
                }
            }
        }
    }

    // ========== 命令搜索 ==========

    /** 是否正在等待命令搜索结果 */
    private var waitingCommandSearch = false

    /** 命令搜索超时 Job */
    private var commandSearchTimeoutJob: Job? = null

    /**
     * 开始加载状态，显示 loading 并设置超时取消。
     */
    internal fun beginCommandSearchLoading() {
        // Sets the waiting flag and shows the loading view, then restarts the timeout. The job
        // runs in the view lifecycle scope, so it is cancelled with the view. Waiting ends on a
        // non-Loading status, a commandSearchState result, the fallback, or this 20 000 ms
        // timeout.
        waitingCommandSearch = true
        loadingView?.showLoading()
        // 启动超时 Job（20秒），超时后隐藏loading
        commandSearchTimeoutJob?.cancel()
        commandSearchTimeoutJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(20_000)
            if (waitingCommandSearch) {
                AppLog.info("GameIndexTag command search timeout, force hide loading")
                endCommandSearchLoading()
            }
        }
    }

    /** 结束加载状态，清理等待标记和暂存数据 */
    private fun endCommandSearchLoading() {
        // Also clears the pending keyword and type, so neither updateCurrentFragment nor the
        // fallback can act on an ended search.
        commandSearchTimeoutJob?.cancel()
        commandSearchTimeoutJob = null
        waitingCommandSearch = false
        pendingCommandKeyword = null
        pendingCommandKeywordType = null
        loadingView?.hideDelayed()
    }

    /**
     * 兜底降级：updateCurrentFragment 末尾若 pendingCommandKeyword 仍未被消费，
     * 则把命令搜索降级为普通 keyword 搜索，避免 loadingView 一直处于 Loading。
     */
    private fun fallbackPendingCommandSearch() {
        // The keyword and type are read before endCommandSearchLoading clears them. They are then
        // re-entered through the search bar as an ordinary search.
        val k = pendingCommandKeyword ?: return
        val t = pendingCommandKeywordType ?: "keyboard"
        AppLog.info("GameIndexTag command search fallback to normal flow, keyword=$k")
        endCommandSearchLoading()
        // 降级为普通搜索流程
        toolBar?.addSearchKeyword(k, t, true)
    }

    /**
     * 为 AI 搜索提供埋点 Builder。
     * 当前页支持埋点时交给当前页生成，否则按 ai_search_exp/clk 构建。
     * [isShow]: true=曝光，false=点击
     */
    internal fun generateGoodsStatBuilderForAiSearch(
        isShow: Boolean,
        block: String
    ): BizLogBuilder? {
        // The current page builds the stats when it can. Otherwise the builder is assembled here
        // from the view model params, and tab_name is added only when the category name is
        // non-empty.
        val listener = this.currentFragment as? ItemEventListener
        return if (listener != null) {
            listener.generateGoodsStatBuilder(isShow, block)
        } else {
            val builder = (if (isShow) BizLogBuilder.newExposure() else BizLogBuilder.newClick())
                .setSpm(
                    "goods_listpage",
                    buildSpmRaw("goods_listpage", "ai_search_${if (isShow) "exp" else "clk"}", ""),
                    "", ""
                )
                .putArg("task_id", mViewModel.mOptionParams.traceId)
                .putArg("game_id", mViewModel.mOptionParams.gameId)
                .putArg("game_name", mViewModel.mOptionParams.gameName)
                .putArg("query_id", mViewModel.mOptionParams.queryId)
                .putArg("platform_id", mViewModel.mOptionParams.platformId)
                .putArg("platform_name", mViewModel.mOptionParams.platformName)
                .putArg("keyword_type", mViewModel.mOptionParams.keywordType)
                .putArg("keyword", mViewModel.mOptionParams.keyword)
            builder.putArgIfNotEmpty("tab_name", mViewModel.mOptionParams.cIdName)
        }
    }

    /** 获取搜索 SPM */
    internal fun getSearchSpm(): String {
        // For a page name "goods_list" this gives "gcmall.goods_list.search.0". "0" replaces the
        // name when there is no current page or it has no name.
        val currentFragment = this.currentFragment
        val bizLogPageName = currentFragment?.bizLogPageName ?: "0"
        return "gcmall.$bizLogPageName.search.0"
    }
}
