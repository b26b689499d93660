package com.gallafen.mall.goodslist3.list

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import com.gallafen.mall.goodslist3.menu.SubscribeGoodsOptionViewModel
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.list.GoodsListViewModel3
import com.gallafen.mall.goodslist3.view.GoodsListTopFilterView
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import log.Logger3

class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(),
    GoodsListHost,AppBarLayout.OnOffsetChangedListener{

    /**
     * These lookups call requireView(), which throws if used before the view exists or after it is
     * destroyed.
     */
    private val containerViewDelegate = lazy()
    {
        requireView().findViewById<FrameLayout>(R.id.goods_list_container)
    }
    private val topFilterViewDelegate = lazy { requireView().findViewById<GoodsListTopFilterView>(R.id.top_filter_container) }
    /**
     * Falls back to an empty scope id when the argument is absent.
     */
    private val tabStateScopeIdDelegate = lazy { getBundleWrapper().getString(AppConstant.Keys.TAB_STATE_SCOPE_ID).orEmpty() }
    private val tabCategoryIdDelegate = lazy { getBundleWrapper().getLong(AppConstant.Keys.TAB_CATEGORY_ID) }
    /**
     * Defaults to generation 1 when the argument is absent.
     */
    private val tabGenerationDelegate = lazy { getBundleWrapper().getLong(AppConstant.Keys.TAB_GENERATION, 1L) }
    private val tabStateViewModelDelegate = lazy { AppViewModelProviders.of(this, GoodsListTabStateViewModel::class.java).get(GoodsListTabStateViewModel::class.java) }
    /**
     * Precedence for the starting filters: saved tab state (only when cIdName is empty), then the
     * SEARCH_PARAMS argument, then the view model's params, then an empty GoodsListParams3. The
     * result is computed once and cached by lazy.
     */
    private val initialOptionParamsDelegate = lazy {
        (if (getGoodsListViewModel().cIdName.isEmpty()) {
            // Reads with the same category id and generation key that updateSearchOption writes
            // with, so each tab restores its own filters.
            getTabStateViewModel()?.getParams(getTabCategoryId(), getTabGeneration())
        } else {
            null
        }) ?: getBundleWrapper().getParcelable(AppConstant.Keys.SEARCH_PARAMS) ?: getGoodsListViewModel().params ?: GoodsListParams3()
    }
    private val goodsListMenuViewModel3Delegate = lazy {
        GoodsListMenuViewModel3(
            setting = CategoryDetailSetting.get(),
            params = getInitialOptionParams(),
            tabDataSourceProvider = { getGoodsListViewModel().tabDataSource.value },
            shouldAutoExpandMorePicker = { getBundleWrapper().getBoolean("arg_show_more_picker", false) },
            consumeMorePickerAutoFlag = {
                getBundleWrapper().withArguments { putBoolean("arg_show_more_picker", false) }
            }
        )
    }
    private val subscribeGoodsOptionViewModelDelegate = lazy { SubscribeGoodsOptionViewModel() }
    private val goodsListViewModelDelegate = lazy { AppViewModelProviders.of(this, GoodsListViewModel3::class.java).get(GoodsListViewModel3::class.java) }
    private val goodsListFactoryDelegate = lazy { GoodsListFactory3(getBundleWrapper()) }
    private val goodsServiceDelegate = lazy { ServiceManager.getService(IGoodsService::class.java) }
    private val ivGoTopDelegate = lazy { requireView().findViewById<View>(R.id.iv_go_top) }

    private val floatBollDelegate = lazy { requireView().findViewById<ImageLoadView>(R.id.float_boll) }
    private val goodsFloatViewDelegate = lazy { requireView().findViewById<FrameLayout>(R.id.goods_float_view) }
    private val dropDownMenuDelegate = lazy {
        DropOptionMenu(getTopFilterView(), childFragmentManager, getTabStateScopeId())  .apply {
            setEnableNewUrgentIcon(enableConditionSubscribe())
        }
    }
    // 标记是否已加载过数据
    private var hasLoadData = false
    private var lastCommandKeyword: String? = null
    private var lastCommandKeywordType: String? = null

    private fun getContainerView() = containerViewDelegate.value

    private fun getDropDownMenu() = dropDownMenuDelegate.value

    private fun getFloatBoll() = floatBollDelegate.value

    private fun getGoodsFloatView() = goodsFloatViewDelegate.value

    private fun getGoodsListFactory(): ItemViewHolderFactory<TypeEntry<*>> = goodsListFactoryDelegate.value

    internal fun getGoodsListViewModel() = goodsListViewModelDelegate.value

    internal fun getGoodsListMenuViewModel3() = goodsListMenuViewModel3Delegate.value

    private fun getSubscribeGoodsOptionViewModel() = subscribeGoodsOptionViewModelDelegate.value

    private fun getTopFilterView() = topFilterViewDelegate.value

    private fun getTabStateScopeId() = tabStateScopeIdDelegate.value

    private fun getTabCategoryId() = tabCategoryIdDelegate.value

    private fun getTabGeneration() = tabGenerationDelegate.value

    private fun getTabStateViewModel() = tabStateViewModelDelegate.value

    internal fun getInitialOptionParams() = initialOptionParamsDelegate.value

    private fun getGoodsService() = goodsServiceDelegate.value

    private fun getIvGoTop() = ivGoTopDelegate.value

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        appBarLayout?.run{
            getGoodsFloatView()?.apply{
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). With a
                // range of 300, an offset of 0 gives -300 and an offset of -300 gives 0, so this
                // view tracks the app bar's collapse.
                translationY = (-(totalScrollRange + verticalOffset).toFloat())
            }
            getIvGoTop()?.apply {
                translationY = -(verticalOffset + totalScrollRange).toFloat()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the first page only on the first resume. Later resumes keep the existing list and
        // do not reload it.
        if (!hasLoadData ) {
            hasLoadData = true
            Logger3.log("GoodsListFragment3 GameIndexViewModel onResume ${getGoodsListViewModel().params}")
            loadFirstPage(autoShowContentView = true)
        }
    }

    override fun requestRemoteData(page: Int) {
        if (page == 1)
            getGoodsListMenuViewModel3().initLoading()
        val pageCount = getGoodsListViewModel().loadGoodsListPage(page)
        // A later page that reports a page count of exactly 1 prepares the list to have its first
        // page replaced from outside.
        if (page > 1 && pageCount != null && pageCount == 1) {
            prepareForExternalFirstPageReplacement()
        }
    }

    fun startCommandSearch(keyword: String, keywordType: String?) {
        // Prepares the list before the search starts, so the command results can replace the
        // current first page.
        prepareForExternalFirstPageReplacement()
        lastCommandKeyword = keyword
        lastCommandKeywordType = keywordType
        getGoodsListViewModel().commandSearch(keyword, keywordType)
    }

    override fun toString(): String {
        val params = getGoodsListViewModel().params
        return (
                "GoodsListFragment3" + "-" + params?.gameName + "" + "-" + (params?.categoryId) + "-" + (params?.cIdName) + "-" + (params?.selectedKeywords)
                )
    }

    override fun getBizLogPageName(): String {
        return if(getGoodsListMenuViewModel3().isSelectList()) "goods_listpage_select" else "goods_listpage"
    }

    override fun getContentAdapter(): RecyclerViewAdapter<TypeEntry<*>> {
        return getGoodsListAdapter()
    }

    /**
     * 更新搜索条件，并同步到标签页状态
     *
     */
    fun updateSearchOption(mOptionParams: GoodsListParams3, fromQuickFilter: Boolean = false, fromSwitchTab: Boolean = false) {
        // Stores the tab state before the menu applies the change, keyed the same way the initial
        // params are read.
        getTabStateViewModel()?.updateParams(getTabCategoryId(), getTabGeneration(), mOptionParams)
        getGoodsListMenuViewModel3().updateSearchOption(mOptionParams, fromQuickFilter, fromSwitchTab)
    }

    private fun enableConditionSubscribe(): Boolean = getBundleWrapper().getBoolean("enableConditionSubscribe")

    private fun jumpToSubscribeManager() {
    }

    private fun refreshExpiredHotOptions() {
        // Reloads only when the hot options were actually refreshed.
        if (getGoodsListViewModel().refreshHotOptions()) {
            loadFirstPage(autoShowContentView = true)
        }
    }

    /**
     * True only when this fragment is nested two levels deep.
     */
    private fun isGameIndex(): Boolean = parentFragment?.parentFragment != null

    /**
     * 判断是否能使用大图区
     */
    private fun useBigImageCard():Boolean {
        return getBundleWrapper().getBoolean("useBigImageCard")
    }
}
