/*
 * Hosts the filter panel of a goods list, either as a standalone page or embedded in a parent
 * fragment. The panel reads its conditions and settings from a shared tab-state snapshot or,
 * failing that, from bundle arguments. It keeps the user's choices in queryMap, keyed by group
 * key. Row providers, the search results, the newbie quick filters and the reset button all change
 * that map through addQuery, removeQuery or direct writes, and each change refreshes the
 * navigation highlight, the selected count, the confirm button state and a goods-count estimate
 * from the view model. On confirm the map is split by the price group and handed back, either
 * through the shared tab-state view model or as a JSON bundle. initView must build the adapters
 * before onInitView fills them, and the side navigation is either a flat list or a tree
 * controller, never both.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.resources.ResString
import app.resources.ResourceIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.ext.SharedViewModelStoreOwner
import com.gallafen.common.ext.sharedStoreOwners
import com.gallafen.common.mtop.ObserveStateObserver
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.guide.NewUserGuideGoodsListAnalytics
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.view.SearchConditionHelper
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsOptionGroupViewHolder
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.menu.viewholder.OptionSearchResultViewHolder
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInput
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInputWithRange
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiLineupSelectWithExpand
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiLineupSelectWithExpandLv3
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiSelect
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderMultiSelectWithExpand
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderSingleSelect
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderSwitch
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchFilterController
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SelectedFilterPanelHelper
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.goods.view.GridSpaceItemDecoration as CustomGridDecoration
import com.gallafen.mall.uicomponents.searchbar.JymSearchBar
import com.gallafen.mall.uicomponents.toast.JymToast
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import tabstate.FilterSnapshot
import tabstate.TabResult
import keyboard.KeyboardChangeListener
import logging.Logger3

/**
 * 用于商品列表筛选窗
 */
class GoodsOptionFragment : BaseBizRootViewFragment(), SearchFilterController {
    /**
     * Scoped to this fragment and built by GoodsOptionViewModelFactory(this). mOptionParams seeds
     * the initial selections in onInitView, and reportDetailLiveData carries the estimate result
     * that onViewCreated shows on the confirm button.
     */
    private val mViewModel: GoodsOptionViewModel by viewModels<GoodsOptionViewModel>({ this },
        factoryProducer = {
            GoodsOptionViewModelFactory(this)
        })
    /**
     * A null or empty scope id turns off the whole shared-state path: tabStateViewModel becomes
     * null, filterSnapshot becomes null, and confirm falls back to the JSON bundle.
     */
    private val tabStateScopeId: String? by lazy { bundleWrapper.getString("goods_list_state_scope_id") }
    private val tabCategoryId: Long by lazy { bundleWrapper.getLong("goods_list_state_category_id") }
    private val tabGeneration: Long by lazy { bundleWrapper.getLong("goods_list_state_generation") }
    /**
     * Fragments that carry the same scope id share one GoodsListTabStateViewModel. The store owner
     * for that scope is stored in sharedStoreOwners and this fragment is registered with it.
     * Because the value is lazy, the registration happens on first access, which is through
     * filterSnapshot in onInitView or through the confirm click.
     */
    private val tabStateViewModel: GoodsListTabStateViewModel? by lazy {
        val scopeId = tabStateScopeId?.takeIf { it.isNotEmpty() } ?: return@lazy null
        val owner = sharedStoreOwners.getOrPut(scopeId) { SharedViewModelStoreOwner() }
        owner.register(this)
        ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory())[GoodsListTabStateViewModel::class.java]
    }
    /**
     * Holds the snapshot for this category and generation. When it is present, each of its fields
     * takes priority over the matching bundle argument: guide args, option list, condition sets,
     * feedback URL, navigation flag, search style and recommended conditions.
     */
    internal val filterSnapshot: FilterSnapshot? by lazy {
        tabStateViewModel?.getFilterSnapshot(tabCategoryId, tabGeneration)
    }
    //商品数量的button
    private var okTv: TextView? = null
    // 搜索控件
    private val searchEditTextView: JymSearchBar? by lazy {
        findViewById(ResourceIdsBlockOne.searchBar) as JymSearchBar?
    }
    /**
     * Makes sure the confirm-button exposure event is sent at most once for this fragment
     * instance.
     */
    private var confirmExposureReported = false
    //主视图
    internal val recyclerView: RecyclerView? by lazy {
        findViewById(ResourceIdsBlockOne.optionList) as RecyclerView?
    }
    // 二级页导航
    private val fastGroupRecyclerView: RecyclerView? by lazy {
        findViewById(ResourceIdsBlockOne.groupNavList) as RecyclerView?
    }
    /**
     * Created in initView only when a context is available. Every later use goes through ?., so
     * without an adapter the list updates do nothing.
     */
    internal var optionAdapter: RecyclerViewAdapter<SearchCondition>? = null
    private var groupAdapter: RecyclerViewAdapter<SearchCondition>? = null

    /**
     * The view type of each row is that condition's resolveDisplayType(). Each registered key
     * pairs a layout with a provider class, and every provider gets this fragment as its
     * SearchFilterController.
     */
    private val factory: ItemViewHolderFactory<SearchCondition> by lazy {
        ItemViewHolderFactory { list: List<SearchCondition>, position: Int ->
            val searchCondition = list[position]
            searchCondition.resolveDisplayType()
        }.apply {
            add(
                4, ResourceIdsBlockTwo.itemOptionInput,
                ProviderInput::class.java, this@GoodsOptionFragment
            )
            add(
                1, ResourceIdsBlockTwo.itemOptionInputWithRange,
                ProviderInputWithRange::class.java, this@GoodsOptionFragment
            )
            //外加标签样式
            add(
                6, ResourceIdsBlockTwo.itemOptionMultiSelect,
                ProviderMultiSelect::class.java, this@GoodsOptionFragment
            )
            //默认样式
            add(
                3, ResourceIdsBlockTwo.itemOptionMultiSelectWithExpand,
                ProviderMultiSelectWithExpand::class.java, this@GoodsOptionFragment
            )
            add(
                2, ResourceIdsBlockTwo.itemOptionSingleSelect,
                ProviderSingleSelect::class.java, this@GoodsOptionFragment
            )
            add(
                5, ResourceIdsBlockTwo.itemOptionSwitch,
                ProviderSwitch::class.java, this@GoodsOptionFragment
            )
            add(
                7, ResourceIdsBlockTwo.itemOptionMultiLineupSelectWithExpand,
                ProviderMultiLineupSelectWithExpand::class.java, this@GoodsOptionFragment
            )
            add(
                8,
                ProviderMultiLineupSelectWithExpandLv3.getLayoutId(),
                ProviderMultiLineupSelectWithExpandLv3::class.java, this@GoodsOptionFragment
            )
        }
    }

    /**
     * The flat side navigation uses a single view type, 0, for every row. Clicks on its rows go to
     * a GoodsOptionItemClickListener that wraps this fragment.
     */
    private val fastFactory: ItemViewHolderFactory<SearchCondition> by lazy {
        ItemViewHolderFactory { _: List<SearchCondition>, _: Int -> 0 }.apply {
            add(
                0,
                GoodsOptionGroupViewHolder.getLayoutId(),
                GoodsOptionGroupViewHolder::class.java,
                GoodsOptionItemClickListener(this@GoodsOptionFragment)
            )
        }
    }
    /**
     * Maps group key to the selected condition. mutableMapOf keeps insertion order, so addQuery
     * can move a group to the end by removing it and putting it back. getQueryMap hands out this
     * same live instance to other classes.
     */
    private val queryMap: MutableMap<String, SearchConditionDTO?> = mutableMapOf()

    // 搜索结果视图
    internal var searchResultAdapter: RecyclerViewAdapter<OptionSearchBean>? = null
    internal var searchResultLayout: View? = null
    private var selectedFilterPanel: SelectedFilterPanelHelper? = null
    private val selectedFilterPanelHost = GroupKeyListener()

    @JvmField
    var isProgrammaticScroll: Boolean = false
    internal val clickKeywordStatMap = mutableListOf<String>()

    /**
     * Replaced in onInitView from the snapshot or the bundle "data" JSON. It drives forced
     * selection, the newbie filters, auto-subscribe and the analytics gating.
     */
    private var guideArgs = GoodsOptionGuideArgs()
    /**
     * The group key that GoodsOptionSplitter separates out when confirm is pressed. An empty value
     * can be filled from mOptionParams.priceCondition in onInitView.
     */
    private var priceGroupKey = ""
    private var allOptionList: List<SearchCondition> = emptyList()
    private var newbieFilterView: NewbieQuickFilterView? = null
    private var newbieFilterExposureReported = false
    /**
     * A linked map, so the quick filter card shows recommendations in their original order. Only
     * recommendations that NewbieFilterConditionResolver could resolve are stored here.
     */
    private val resolvedNewbieFilters = linkedMapOf<RecommendCondition, ResolvedRecommendCondition>()
    /**
     * With no parent fragment the full page layout is used; inside a parent the embedded layout is
     * used. The same test also picks the result target and the background.
     */
    override fun getContentLayout(): Int {
        return if (enableConditionSubscribe()) ResourceIdsBlockTwo.fragmentGoodsOptionPage
        else ResourceIdsBlockTwo.fragmentGoodsOptionEmbedded
    }

    /**
     * The order of these steps matters. Guide args must be set before initView, which reads
     * forceSelection and showNewbieFilters. initView creates optionAdapter before setAll fills it.
     * queryMap is seeded before the selected flags, the newbie card and the estimate read it.
     */
    override fun onInitView(view: View) {
        setKeyboardChangeListener()
        // The snapshot comes first, then the bundle JSON, and finally a default
        // GoodsOptionGuideArgs, so guideArgs is never null after this point.
        guideArgs = filterSnapshot?.optionGuideArgs
            ?: JsonUtils.parseBean(
                bundleWrapper.getString("data"),
                GoodsOptionGuideArgs::class.java
            ) ?: GoodsOptionGuideArgs()
        initView(view)
        // Only a new-user-guide session marks the list filter as opened and consumes the guide
        // through the onboarding service. The call is skipped if that service cannot be found.
        if (guideArgs.source == "new_user_guide") {
            ServiceLocator.getService(IOnBoardService::class.java)?.apply {
                markGoodsListFilterOpened()
                consumeGoodsListGuide()
            }
        }
        priceGroupKey = guideArgs.priceGroupKey
        allOptionList = filterSnapshot?.optionList
            ?: JsonUtils.parseList(bundleWrapper.getString("optionList"), SearchCondition::class.java)
            ?: emptyList()

        // Example: the guide gives an empty priceGroupKey and mOptionParams.priceCondition is
        // {"price": dto}. The first key is taken, so priceGroupKey becomes "price".
        if (priceGroupKey.isEmpty() && mViewModel.mOptionParams.priceCondition?.isNotEmpty() == true) {
            priceGroupKey = mViewModel.mOptionParams.priceCondition?.keys?.firstOrNull() ?: ""
        }

        val conditionSetList: List<ConditionSetRespDTO>? = filterSnapshot?.screeningOption
            ?: JsonUtils.parseList(bundleWrapper.getString("conditionSetList"), ConditionSetRespDTO::class.java)
        //增加解析浮标反馈入口
        val feedbackUrl = filterSnapshot?.feedbackUrl ?: bundleWrapper.getString("feedBackUrl")
        // 初始化分组索引
        allOptionList.forEach {
            // Every condition starts with group select index [0, 0] each time the panel opens.
            it.groupSelectIndex = mutableListOf(0, 0)
        }
        // 初始化默认值
        mViewModel.mOptionParams.searchCondition?.let {
            queryMap.putAll(it)
        }
        mViewModel.mOptionParams.priceCondition?.let {
            queryMap.putAll(it)
        }
        //重新归类排序
        val recombinedList = buildReorderedConditionList(conditionSetList, allOptionList)
        val displayList = recombinedList ?: allOptionList
        //添加筛选项
        optionAdapter?.setAll(displayList)
        // 判断是否启用快速跳转二级页
        val showNavigation = filterSnapshot?.showConditionNavigation
            ?: bundleWrapper.getBoolean("showConditionNavigation")
        // The tree navigation needs the reordered rows, because its click and scroll handling
        // matches rows by belongSetId. The flat navigation relies on the option list and the
        // navigation list having the same order.
        if (showNavigation) {
            if (recombinedList != null) {
                // 有二次归类逻辑，去处原有逻辑，只是需要处理下数据,使用树形模式
                initTreeNavRecyclerView(conditionSetList, allOptionList)
            } else {
                //这种就是原有版本，也不需要处理后端的二次归类数据
                initFastGroupRecyclerView(allOptionList)
            }
        } else {
            //没有二级页导航
            fastGroupRecyclerView?.setGone()
        }
        // 初始化包含有选中的valueList的条件
        displayList.forEach {
            // Flags each displayed row whose group already has an entry in queryMap. In the
            // reordered case these rows are copies, so the original items in allOptionList are not
            // flagged.
            it.hasSelectedOptions = queryMap.containsKey(it.groupKey)
        }

        // 如果有feedback
        if (!feedbackUrl.isNullOrEmpty()) {
            addFooterFeedback(feedbackUrl)
        }

        // The newbie card reads queryMap to show its checked states, so it is set up after the map
        // is seeded. Next come the confirm alpha, the estimate request and the selected count.
        setupNewbieFilterIfNeeded()
        // 设置 底部确定按钮的状态
        updateConfirmState()
        loadGoodsEstimate()
        // 拿到全部选中的标签数量
        selectedFilterPanel?.updateCount()
        // Once everything has been read, the parameter keys are removed from the fragment's
        // bundle.
        GoodsListParamsMapper.removeParamKeys(bundleWrapper.bundle)
    }

    /**
     * 按后端的分组集合重新归类排序条件，无可用分组时返回 null
     */
    private fun buildReorderedConditionList(
        conditionSetList: List<ConditionSetRespDTO>?,
        list: List<SearchCondition>?
    ): List<SearchCondition>? {
        // Rebuilds the list in set order. Example: sets {id a, sortNum 1, keys [k1, k9]} and {id
        // b, sortNum 2, keys [k3, k1]} with conditions k1 and k3 give [k1@a, k3@b, k1@b]. Unknown
        // keys such as k9 are dropped, and a group listed in two sets appears twice with different
        // belongSetId values.
        if (conditionSetList.isNullOrEmpty() || list.isNullOrEmpty()) {
            return null
        }
        // Conditions with a null or empty groupKey can never be placed. If the same key appears
        // more than once, associateBy keeps the last condition with that key.
        val conditionByGroupKey = list.filter { !it.groupKey.isNullOrEmpty() }
            .associateBy { it.groupKey }
        val reorderedList = ArrayList<SearchCondition>()
        for (conditionSet in conditionSetList.sortedBy { it.sortNum }) {
            // A set without a setId is skipped in full, including its group keys.
            val setId = conditionSet.setId ?: continue
            conditionSet.groupKeyList?.forEach { groupKey ->
                val condition = conditionByGroupKey[groupKey] ?: return@forEach
                // Each row is a copy stamped with its set id, so the same condition can sit under
                // several sets without sharing the belongSetId field.
                reorderedList.add(condition.copy(belongSetId = setId))
            }
        }
        // When no key matched at all, null is returned so the caller uses the unordered list.
        return reorderedList.takeIf { it.isNotEmpty() }
    }

    /**
     * Lets a host ask whether it may dismiss the panel. When forced selection is active and
     * nothing is chosen, this shows the tip and returns false.
     */
    fun canCloseFromParent(): Boolean {
        return canExitGuideSession()
    }

    /**
     * Whatever the value of enable, the same enter and exit animations are used for both push and
     * pop.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = ResourceIds.enterAnim
        mExitAnimRes = ResourceIds.exitAnim
        mPopEnterAnimRes = mEnterAnimRes
        mPopExitAnimRes = mExitAnimRes
    }

    private fun loadGoodsEstimate() {
        // The live queryMap itself is passed to the view model. The cast only changes the static
        // value type, so entries holding null still reach the view model.
        @Suppress("UNCHECKED_CAST")
        mViewModel.loadGoodsEstimate(queryMap as Map<String, SearchConditionDTO>)
    }

    override fun getFilterOptionList(): List<SearchCondition>? {
        return optionAdapter?.dataList
    }

    override fun getQuery(id: String?): SearchConditionDTO? {
        return queryMap[id]
    }

    /**
     * Returns the live map. Changes made through it show up here right away but do not refresh the
     * estimate, the count or the navigation.
     */
    override fun getQueryMap(): MutableMap<String, SearchConditionDTO?> = queryMap
    /**
     * Returns 0 until initView has created the selected-filter panel.
     */
    override fun getGlobalSelectedCount(): Int {
        return selectedFilterPanel?.countSelected() ?: 0
    }


    /**
     * 原有的二级页实现
     * @param list 需要展示的数据
     */
    private fun initFastGroupRecyclerView(list: List<SearchCondition>) {
        // Builds the flat side navigation over the same list as the option list, so position N in
        // one list is meant to be position N in the other.
        val context: Context = requireContext()
        fastGroupRecyclerView?.setVisible()
        fastGroupRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            groupAdapter = RecyclerViewAdapter<SearchCondition>(context, fastFactory)
            adapter = groupAdapter
        }
        groupAdapter?.setAll(list)
        // Keeps the side navigation in step with manual scrolling of the option list. Code-driven
        // scrolls are ignored while isProgrammaticScroll is true.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isProgrammaticScroll = false
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isProgrammaticScroll = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: the first visible option row changes to 5. Nav item 5 gets
                // selectedIndex 0, item 4 gets -1, item 6 gets 1, and all others get null. The
                // whole navigation list is then rebound.
                if (isProgrammaticScroll) return
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // 获取 mainList 当前可见的第一个项的位置
                    val newFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // 只有当可见位置发生变化时，才更新高亮
                    if (newFirstVisibleItemPosition != lastHighlightedPosition) {
                        lastHighlightedPosition = newFirstVisibleItemPosition

                        // 手动更新 sideBar 的高亮状态
                        groupAdapter?.dataList?.forEachIndexed { index, item: SearchCondition ->
                            if (index == newFirstVisibleItemPosition) {
                                // 中间项高亮
                                item.selectedIndex = 0
                            } else if (index == newFirstVisibleItemPosition - 1) {
                                // 前一个项加粗
                                item.selectedIndex = -1
                            } else if (index == newFirstVisibleItemPosition + 1) {
                                // 后一个项加粗
                                item.selectedIndex = 1
                            } else {
                                // 恢复原样
                                item.selectedIndex = null
                            }
                        }
                        groupAdapter?.notifyDataSetChanged()

                        // 让 sideBar 滚动到选中的项
                        fastGroupRecyclerView?.let {
                            // Removing any pending runnable before posting means a quick series of
                            // scroll events triggers only one sidebar scroll.
                            it.removeCallbacks(scrollToVisibleRunnable)
                            it.post(scrollToVisibleRunnable)
                        }
                    }
                }
            }
        })
        //曝光埋点
        val gameId = bundleWrapper.getLong("gameId")
        val gameName = bundleWrapper.getString("gameName")
        // Sends the navigation exposure event once, when the flat navigation is built.
        BizLogBuilder.createShow()
            .setPageCode("goods_listpage", "filter_navigate_exp", "")
            .addArg("game_id", gameId).addArg("game_name", gameName)
            .commit2()
    }

    /**
     * 使用树的二级页导航实现
     * @param conditionSetList
     * @param list 需要展示的数据
     */
    private fun initTreeNavRecyclerView(
        conditionSetList: List<ConditionSetRespDTO>?,
        list: List<SearchCondition>?
    ) {
        // 数据不全时隐藏二级页
        if (conditionSetList == null || list == null) {
            // In practice the caller only reaches this method with a non-null reordered list, but
            // the guard hides the navigation if either input is missing.
            fastGroupRecyclerView?.setGone()
            return
        }
        fastGroupRecyclerView?.setVisible()
        // A navigation click scrolls the option list to the first row whose set and group both
        // match. The flag is set inside the posted runnable right before the scroll, so the scroll
        // listener does not send the highlight back to the controller. The click event is only
        // logged when a matching row exists.
        val controller = OptionNavController { setId: String, groupKey: String, groupName: String ->
            val scrollPos = optionAdapter?.dataList?.indexOfFirst { s: SearchCondition ->
                s.belongSetId == setId && s.groupKey == groupKey
            } ?: -1
            if (scrollPos >= 0) {
                recyclerView?.post {
                    isProgrammaticScroll = true
                    (recyclerView?.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset(scrollPos, 0)
                }
                //点击埋点
                val gameId = bundleWrapper.getLong("gameId")
                val gameName = bundleWrapper.getString("gameName")
                BizLogBuilder.createClick()
                    .setPageCode("goods_listpage", "filter_navigate_clk", "")
                    .addArg("game_id", gameId).addArg("game_name", gameName)
                    .addArg("btn_name", groupName)
                    .commit2()
            }
        }
        this.navController = controller
        // The controller starts with the group keys that are already selected, so it can mark
        // those groups.
        controller.setData(conditionSetList, list, queryMap.keys.filterNotNull().toSet())

        fastGroupRecyclerView?.let { controller.attachRecyclerView(it) }

        // After a manual scroll, the first visible row's (setId, groupKey) pair is passed to
        // controller.select. lastHighlightKey stops the same pair from being selected again on
        // every pixel of the scroll.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_DRAGGING
                ) {
                    isProgrammaticScroll = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isProgrammaticScroll) return
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                // A position of -1 means nothing is laid out. Rows without a set id or a group key
                // cannot be matched in the tree, so they are skipped as well.
                if (firstVisible == -1) return
                val condition =
                    optionAdapter?.dataList?.getOrNull(firstVisible) ?: return
                val setId = condition.belongSetId ?: return
                val groupKey = condition.groupKey ?: return
                val key = setId to groupKey
                if (key == lastHighlightKey) return
                lastHighlightKey = key
                controller.select(setId, groupKey)
            }
        })
        BizLogBuilder.createShow().setPageCode(
            "goods_listpage", "filter_navigate_exp", ""
        ).addArg("game_id", bundleWrapper.getLong("gameId"))
            .addArg("game_name", bundleWrapper.getString("gameName"))
            .commit2()
        // Posted so that the layout has finished. Every set that has a visible row gets expanded,
        // and the first visible row is highlighted. Example: visible rows 0 to 4 belong to sets a,
        // a, b, b, c. Sets {a, b, c} are expanded and row 0's set a and its group are selected.
        recyclerView?.post {
            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return@post
            var first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first == -1) return@post
            val visibleSets = mutableSetOf<String>()
            var firstVisibleItem: SearchCondition? = null
            while (first <= last) {
                val item = optionAdapter?.dataList?.getOrNull(first)
                if (item != null) {
                    item.belongSetId?.let { visibleSets.add(it) }
                    if (firstVisibleItem == null) firstVisibleItem = item
                }
                first++
            }
            controller.expandSets(visibleSets)

            val setId = firstVisibleItem?.belongSetId
            val groupKey = firstVisibleItem?.groupKey
            if (setId != null && groupKey != null) {
                lastHighlightKey = setId to groupKey
                controller.select(setId, groupKey)
            }
        }
    }

    /**
     * Non-null only after initTreeNavRecyclerView has run. Reset and updateGroupSelectedState use
     * it to tell the tree mode from the flat mode.
     */
    private var navController: OptionNavController? = null
    private var lastHighlightKey: Pair<String, String>? = null


    /**
     * Runs after the post from the flat scroll listener. Any exception is logged instead of being
     * thrown.
     */
    private val scrollToVisibleRunnable = Runnable {
        try {
            if (lastHighlightedPosition != RecyclerView.NO_POSITION) {
                scrollToVisiblePosition(lastHighlightedPosition)
            }
        } catch (e: Exception) {
            Logger3.error(e)
        }
    }
    /**
     * Used only by the flat navigation. doReset sets it to -1, the same value as NO_POSITION, so
     * the next scroll highlights again.
     */
    private var lastHighlightedPosition = RecyclerView.NO_POSITION

    /**
     * Scrolls the sidebar only when the target row is off screen. A row above the screen is
     * aligned to the top, and a row below is placed near the bottom.
     */
    private fun scrollToVisiblePosition(position: Int) {
        val layoutManager = fastGroupRecyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (position in first..last) {
            return
        }
        if (position > last) {
            val sideBarHeight = fastGroupRecyclerView?.height ?: 0
            // 获取最后一个可见的 ViewHolder 的高度
            val lastVisibleView = layoutManager.findViewByPosition(last)
            val lastVisibleHeight = lastVisibleView?.height ?: 0
            if (lastVisibleHeight > 0) {
                // 精确计算，让项刚好在底部完全可见
                val offset = sideBarHeight - lastVisibleHeight
                layoutManager.scrollToPositionWithOffset(position, offset)
            } else {
                //如果无法获取高度，说明可能没有完成布局，降级使用当前的高度80%作为兜底
                layoutManager.scrollToPositionWithOffset(position, sideBarHeight * 4 / 5)
            }
        } else if (position < first) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * 添加浮标反馈入口到条件列表底部
     */
    private fun addFooterFeedback(feedBackUrl: String) {
        //添加浮标反馈入口
        val view = View.inflate(context, ResourceIdsBlockTwo.itemOptionFeedbackFooter, null) as? TextView
        // The colour span runs from the start of the link phrase to the end of the text. The
        // phrase is part of the same literal, so indexOf always finds it.
        val text = "找不到筛选项？去反馈 >"
        val content = SpannableString(text).apply {
            val start = text.indexOf("去反馈 >")
            setSpan(
                ForegroundColorSpan(Color.parseColor("#ff8800")),
                start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        view?.text = content
        view?.setOnClickListener { Navigation.jumpTo(feedBackUrl, Bundle.EMPTY) }
        // The footer is only added when the inflated root is a TextView. Clicking it opens the
        // feedback URL through Navigation.
        view?.let { optionAdapter?.addFooter(it) }
    }

    private fun initView(view: View) {
        //设置返回
        view.findViewById<ImageView>(ResourceIdsBlockOne.backButton)?.let {
            // With forced selection the back arrow is hidden, so confirm, which checks
            // canExitGuideSession, is the only on-screen way out.
            if (guideArgs.forceSelection) {
                it.setGone()
            } else {
                it.setOnClickListener {
                    attemptClose()
                }
            }
        }
        val context: Context? = context
        // 设置主视图
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // Up to 15 offscreen rows are kept bound. Change animations are turned off so that
            // notifyItemChanged rebinds a row in place without a cross-fade.
            setItemViewCacheSize(15)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            context?.let {
                optionAdapter = RecyclerViewAdapter<SearchCondition>(it, factory)
            }
            adapter = optionAdapter
        }
        //重置
        view.findViewById<TextView>(ResourceIdsBlockOne.resetButton)?.setOnClickListener {
            doReset()
        }
        //已选标题
        selectedFilterPanel = SelectedFilterPanelHelper(
            view,
            this,
            selectedFilterPanelHost
        ) { closedMode ->
            BizLogBuilder.createClick()
                .setPageCode("goods_listpage", "filter_navigate_clk", "")
                .addArg("game_id", bundleWrapper.getLong("gameId"))
                .addArg("game_name", bundleWrapper.getString("gameName"))
                .addArg("btn_name", if (closedMode) "已选关闭" else "已选")
                .commit2()
        }
        // 设置确定
        val searchEditText = view.findViewById<JymSearchBar>(ResourceIdsBlockOne.searchBar)
        // Confirm first logs the guide click, whatever happens next, and then returns early if
        // forced selection is not met.
        okTv = view.findViewById<TextView>(ResourceIdsBlockOne.confirmButton)?.apply {
            setOnClickListener {
                reportConfirmClickIfNeeded()
                if (!canExitGuideSession()) return@setOnClickListener
                // Splits queryMap into the result object around priceGroupKey. Auto-subscribe is
                // requested only when the guide asks for it and at least one condition is
                // selected.
                val result = GoodsOptionSplitter.splitByPriceGroup(
                    @Suppress("UNCHECKED_CAST") (queryMap as Map<String, SearchConditionDTO>), priceGroupKey)
                result.newUserGuideAutoSubscribe = guideArgs.autoSubscribe && queryMap.isNotEmpty()
                val stateViewModel = tabStateViewModel
                // If the shared state view model takes the result, the bundle only carries the
                // scope, category and generation plus a flag, and the receiver reads the state.
                // Otherwise the result, its search conditions and the keyword are passed as JSON.
                val resultBundle = if (stateViewModel?.commitResult(
                        tabCategoryId,
                        tabGeneration,
                        TabResult.ListResult(result, searchEditText.text)
                    ) == true
                ) {
                    GoodsListParamsMapper.createStateBundle(
                        requireNotNull(tabStateScopeId) { "Missing goods-list state scope" },
                        tabCategoryId,
                        tabGeneration
                    ).apply { putBoolean("goods_list_result_from_state", true) }
                } else {
                    Bundle().apply {
                        putString("data", JsonUtils.toJsonString(result))
                        putString("optionMap", JsonUtils.toJsonString(result.searchCondition))
                        putString("key_word", searchEditText.text)
                    }
                }
                // A standalone page sets its own result bundle. An embedded panel sets the result
                // on its parent BaseFragment, if the parent is one, before popping itself.
                if (enableConditionSubscribe()) {
                    setResultBundle(resultBundle)
                    this@GoodsOptionFragment.popFragment()
                } else {
                    (parentFragment as? BaseFragment)?.setResultBundle(resultBundle)
                    this@GoodsOptionFragment.popFragment()
                }
            }
            // Posted so that isShown reflects the laid-out view when the guide exposure check
            // runs.
            post { reportConfirmExposureIfNeeded() }
        }
        //设置搜索框
        val searchConditionStyle = filterSnapshot?.searchConditionStyle
            ?: bundleWrapper.getInt("searchConditionStyle")
        // The search bar is shown for the search style constant or whenever newbie filters are
        // requested. Without it, searchResultAdapter stays null and every search-result refresh
        // does nothing.
        if (searchConditionStyle == SEARCH_CONDITION_STYLE || guideArgs.showNewbieFilters) {
            searchEditText.setVisible()
            val gameId = bundleWrapper.getLong("gameId")
            val gameName = bundleWrapper.getString("gameName")
            val keyword = bundleWrapper.getString("key_word")
            keyword?.takeIf { it.isNotEmpty() }?.let {
                searchEditText.text = it
            }
            BizLogBuilder.createShow().setPageCode(
                "goods_listpage", "filter_search_exp", ""
            ).addArg("game_id", gameId)
                .addArg("game_name", gameName)
                .addArg("key_word", keyword)
                .commit2()
            searchResultLayout = view.findViewById(ResourceIdsBlockOne.searchResultLayout)
            // Tapping the dimmed result area or the cancel button both clear the input focus and
            // hide the results.
            searchResultLayout?.setOnClickListener {
                searchEditTextView?.clearInputFocus()
                searchResultLayout?.setGone()
            }
            view.findViewById<TextView>(ResourceIdsBlockOne.searchCancelButton)?.setOnClickListener {
                searchEditTextView?.clearInputFocus()
                searchResultLayout?.setGone()
            }
            // 搜索结果
            val searchResultRv = view.findViewById<RecyclerView>(ResourceIdsBlockOne.searchResultList)
            searchResultRv.layoutManager = GridLayoutManager(context, 3)
            // The check keeps decorations from piling up if the same view is set up more than
            // once.
            if (searchResultRv.itemDecorationCount == 0) {
                searchResultRv.addItemDecoration(
                    CustomGridDecoration(
                        3,
                        ViewUtils.dipToPxInt(10.0F),
                        ViewUtils.dipToPxInt(10.0F)
                    )
                )
            }
            val searchResultFactory = ItemViewHolderFactory<OptionSearchBean>().also {
                it.add(
                    0, ResourceIdsBlockTwo.itemOptionSearchResult,
                    OptionSearchResultViewHolder::class.java,
                    SearchKeywordClickListener(
                        searchEditText, this@GoodsOptionFragment,
                        gameId, gameName
                    )
                )
            }
            searchResultAdapter = RecyclerViewAdapter<OptionSearchBean>(
                requireContext(),
                searchResultFactory
            )
            searchResultRv.adapter = searchResultAdapter

            // Gaining focus collapses the selected panel and, if text is already present, runs the
            // search again with the visibility callback for the focus case.
            searchEditText.setOnInputFocusChangeListener { hasFocus: Boolean ->

                if (hasFocus) {
                    selectedFilterPanel?.setExpanded(false)
                    val text = searchEditText.text
                    if (text.isNotEmpty()) {
                        searchFilter(text, SearchResultVisibilityFirst(this@GoodsOptionFragment))
                    }
                }
            }

            // Clearing the text hides the results. Any other text re-runs the search with the
            // callback for the typing case.
            searchEditText.setOnTextChangeListener { newText: String ->
                if (newText.isEmpty()) {
                    searchResultLayout?.setGone()
                    return@setOnTextChangeListener
                }
                searchFilter(newText, SearchResultVisibilitySecond(this@GoodsOptionFragment))
            }
        }
        Logger3.info("GoodsOptionFragment init View")
    }

    /**
     * 模糊搜索条件值
     * @param searchKeyword 搜索词
     * @param callback 回调
     */
    private fun searchFilter(searchKeyword: String, callback: ((List<OptionSearchBean>) -> Unit)?) {
        // Matches the keyword across the current option rows, with this fragment as controller.
        // The result replaces the adapter contents, or clears them when nothing matched, and the
        // callback then decides whether the result layout is shown.
        val searchList = SearchConditionHelper.searchOptions(
            optionAdapter?.dataList,
            this, searchKeyword
        )
        // 设置本次搜索结果
        if (searchList.isEmpty()) {
            searchResultAdapter?.clear()
        } else {
            searchResultAdapter?.setAll(searchList)
        }
        callback?.invoke(searchList)
    }

    /**
     * Groups 选中节点变更时调用的回调
     */
    private fun updateGroupHighlight(old: Int, new: Int) {
        // Example: old 3, new 5, ten groups. Positions 2 to 6 are collected, along with any other
        // row whose selectedIndex differs from the new pattern, and only those positions are
        // rebound.
        val groups = groupAdapter?.dataList ?: return

        val changedIndexes = mutableSetOf<Int>()
        val validRange = 0 until groups.size

        // 清理旧焦点（以 old 为中心的 ±1）
        if (old != RecyclerView.NO_POSITION) {
            (-1..1).forEach { i ->
                val index = old + i
                if (index in validRange) changedIndexes += index
            }
        }

        // 更新新焦点（以 new 为中心的 ±1）
        (-1..1).forEach { i ->
            val index = new + i
            if (index in validRange) changedIndexes += index
        }

        // 遍历所有，确保嵌套/受影响的也刷新
        groups.forEachIndexed { index, bean ->
            val newSelected = when (index) {
                new -> 0
                new - 1 -> -1
                new + 1 -> 1
                else -> null
            }
            if (bean.selectedIndex != newSelected) {
                bean.selectedIndex = newSelected
                changedIndexes += index
            }
        }

        // 按需刷新
        changedIndexes.forEach { groupAdapter?.notifyItemChanged(it) }
    }


    override fun addQuery(
        id: String?,
        query: SearchConditionDTO?,
        fromInit: Boolean,
        promote: Boolean
    ) {

        // A null id skips all bookkeeping, but updateConfirmState still runs.
        if (id != null) {
            val existing = queryMap[id]
            // Re-selecting the same choice returns before any refresh or estimate request is made.
            if (existing != null && existing.hasSameSelectionAs(query)) {
                return
            }
            // Example: the stored entry has selectedCount 3 and the new one has 1. largeVal is
            // true, so the group keeps its current position in the map. Passing the same instance
            // that is already stored never counts as larger.
            val largeVal = existing != null && existing !== query &&
                    existing.selectedCount > (query?.selectedCount ?: 0)
            // Example: the map is [a, b, c] and b is promoted. Removing and putting b back gives
            // [a, c, b]. An initial fill never reorders.
            if (!fromInit && promote && !largeVal) {
                // 先移除再放入，使该组排到末尾
                queryMap.remove(id)
            }
            queryMap.put(id, query)
            updateGroupSelectedState(id, true)
            loadGoodsEstimate()
            // During an initial fill the search results and the rows that share this group are not
            // rebound. Only the navigation state, the estimate and the count are refreshed.
            if (!fromInit) {
                handleSearchSelect(id, query)
                notifyGroupInstancesChanged(id)
            }
            selectedFilterPanel?.updateCount()
        }
        updateConfirmState()
    }

    /**
     * Used by the back arrow. It returns false, without popping, while forced selection is unmet.
     */
    fun attemptClose(): Boolean {
        if (!canExitGuideSession()) {
            return false
        }
        popFragment()
        return true
    }

    /**
     * Removing a key that is not in the map returns at once without touching the confirm state. A
     * null id skips straight to updateConfirmState.
     */
    override fun removeQuery(id: String?, fromInit: Boolean) {
        if (id != null) {
            if (queryMap.containsKey(id)) {
                queryMap.remove(id)
                updateGroupSelectedState(id, false)
                loadGoodsEstimate()
                if (!fromInit) {
                    handleSearchRemove(id)
                    notifyGroupInstancesChanged(id)
                }
                selectedFilterPanel?.updateCount()
            } else {
                return
            }
        }
        updateConfirmState()
    }

    /**
     * The single gate for leaving through confirm, attemptClose and canCloseFromParent.
     * onBackPressed repeats the same test.
     */
    private fun canExitGuideSession(): Boolean {
        if (guideArgs.forceSelection && queryMap.isEmpty()) {
            showForceSelectionTip()
            return false
        }
        return true
    }


    private fun showForceSelectionTip() {
        JymToast.show(requireContext(), getString(ResString.newUserGuideSelectFilterRequired))
    }

    private fun updateConfirmState() {
        // The alpha only signals the state. The button stays clickable, and the click handler
        // enforces the rule.
        okTv?.alpha = if (guideArgs.forceSelection && queryMap.isEmpty()) 0.5f else 1f
    }

    private fun setupNewbieFilterIfNeeded() {
        // The card is built only when the guide requests it for a positive game id and at least
        // one recommendation can be resolved against allOptionList.
        if (!guideArgs.showNewbieFilters || guideArgs.gameId <= 0L) {
            return
        }
        val recommendConditions: List<RecommendCondition> = filterSnapshot?.recommendConditionList
            ?: JsonUtils.parseList(
                bundleWrapper.getString("recommendConditionList"),
                RecommendCondition::class.java
            )
            ?: emptyList()
        if (recommendConditions.isEmpty()) {
            return
        }
        // Clearing first means a second call does not keep recommendations left over from an
        // earlier resolution. Recommendations that cannot be resolved are logged and left out of
        // the card.
        resolvedNewbieFilters.clear()
        recommendConditions.forEach { item ->
            val resolved = NewbieFilterConditionResolver.resolve(item, allOptionList)
            if (resolved == null) {
                Logger3.warn(
                    "Newbie filter ignored: groupKey=${item.groupKey}, actionType=${item.actionType}"
                )
            } else {
                resolvedNewbieFilters[item] = resolved
            }
        }
        val ordered = resolvedNewbieFilters.keys.toList()
        if (ordered.isEmpty()) {
            return
        }

        // Without the container view, the resolved filters are still kept, but no card is shown.
        val container = findViewById(ResourceIdsBlockOne.newbieFilterContainer) as FrameLayout?
            ?: return
        val filterView = NewbieQuickFilterView(requireContext()).apply {
            onCheckedChange = { item, checked -> onNewbieFilterChanged(item, checked) }
            onTryClick = { item -> onNewbieTryAll(listOf(item)) }
            bindConditions(ordered) { item -> isNewbieItemSelected(item) }
        }
        container.removeAllViews()
        container.addView(filterView)
        container.setVisible()
        newbieFilterView = filterView
        // Posted so that isShown is accurate. The exposure event fires at most once, and only
        // while the fragment is added.
        container.post {
            if (!newbieFilterExposureReported && isAdded && container.isShown) {
                newbieFilterExposureReported = true
                NewUserGuideGoodsListAnalytics.newbieFilterExposure(guideArgs.gameId)
            }
        }
    }

    private fun hideNewbieFilterCard() {
        val container: View? = findViewById(ResourceIdsBlockOne.newbieFilterContainer)
        container?.setGone()
        newbieFilterView = null
    }

    /**
     * Writes queryMap directly instead of going through addQuery. An unchecked item that leaves
     * nothing selected removes the group. Both adapters are then rebound in full. This path does
     * not call selectedFilterPanel.updateCount or notifyGroupInstancesChanged.
     */
    internal fun onNewbieFilterChanged(item: RecommendCondition, checked: Boolean) {
        NewUserGuideGoodsListAnalytics.newbieFilterClick(guideArgs.gameId)
        val resolved = resolvedNewbieFilters[item] ?: return
        val existing = queryMap[item.groupKey]
        val updated = NewbieFilterConditionResolver.applyItem(resolved, existing, checked)
        if (updated == null) {
            queryMap.remove(item.groupKey)
        } else {
            queryMap[item.groupKey] = updated
        }
        updateGroupSelectedState(item.groupKey, updated != null)
        optionAdapter?.notifyDataSetChanged()
        searchResultAdapter?.notifyDataSetChanged()
        updateConfirmState()
        loadGoodsEstimate()
    }

    internal fun onNewbieTryAll(items: List<RecommendCondition>) {
        NewUserGuideGoodsListAnalytics.newbieFilterClick(guideArgs.gameId)
        // The card is hidden even when no item ends up changing anything.
        hideNewbieFilterCard()

        var changed = false
        items.forEach { item ->
            val resolved = resolvedNewbieFilters[item] ?: return@forEach
            val existing = queryMap[item.groupKey]
            // Items that are already applied, or that cannot be applied, are skipped. The refresh
            // and the estimate only run if at least one group changed.
            if (NewbieFilterConditionResolver.isApplied(resolved, existing)) {
                return@forEach
            }
            val updated = NewbieFilterConditionResolver.applyItem(resolved, existing, true)
                ?: return@forEach
            queryMap[item.groupKey] = updated
            updateGroupSelectedState(item.groupKey, true)
            changed = true
        }
        if (!changed) {
            return
        }
        optionAdapter?.notifyDataSetChanged()
        searchResultAdapter?.notifyDataSetChanged()
        updateConfirmState()
        loadGoodsEstimate()
    }

    internal fun isNewbieItemSelected(item: RecommendCondition): Boolean {
        // An item that is not in the resolved map is always shown as unchecked.
        val resolved = resolvedNewbieFilters[item] ?: return false
        return NewbieFilterConditionResolver.isApplied(resolved, queryMap[item.groupKey])
    }

    private fun reportConfirmClickIfNeeded() {
        // The confirm click is only logged in a new-user-guide session with a positive game id.
        // The status sent depends on forced selection and on whether anything is selected.
        if (!isNewUserGuideSession()) {
            return
        }
        NewUserGuideGoodsListAnalytics.confirmClick(
            guideArgs.gameId,
            NewUserGuideGoodsListAnalytics.getConfirmStatus(
                guideArgs.forceSelection,
                queryMap.isNotEmpty()
            )
        )
    }

    private fun reportConfirmExposureIfNeeded() {
        // Skips the event when it has already been reported, when the fragment is detached, or
        // when the confirm view is missing or hidden.
        if (confirmExposureReported || !isAdded) {
            return
        }
        val confirmView = okTv ?: return
        if (!confirmView.isShown || !isNewUserGuideSession()) {
            return
        }
        confirmExposureReported = true
        NewUserGuideGoodsListAnalytics.confirmExposure(guideArgs.gameId)
    }

    private fun isNewUserGuideSession(): Boolean {
        return guideArgs.source == "new_user_guide" && guideArgs.gameId > 0
    }

    /**
     *
     * 清空按钮的回调 选择状态重置
     */
    private fun doReset() {
        // Clears every choice. In tree mode the option rows are unflagged and the controller
        // clears its marks. In flat mode the navigation rows are unflagged and rebound. Either way
        // the estimate is requested for the empty map.
        queryMap.clear()
        lastHighlightedPosition = -1
        val controller = navController
        if (controller != null) {
            lastHighlightKey = null
            optionAdapter?.dataList?.forEach { it.hasSelectedOptions = false }
            controller.clearSelection()
        } else {
            groupAdapter?.dataList?.forEach { it.hasSelectedOptions = false }
        }

        optionAdapter?.notifyDataSetChanged()
        if (controller == null) {
            groupAdapter?.notifyDataSetChanged()
        }

        updateConfirmState()
        loadGoodsEstimate()

        searchResultAdapter?.notifyDataSetChanged()
        selectedFilterPanel?.updateCount()
    }

    /**
     * 处理删除选中时 关联更新搜索结果的选中显示
     * @param id 被删除的 id
     */
    private fun handleSearchRemove(id: String) {
        // Rebinds every search result row that belongs to the removed group, so its checked look
        // updates.
        searchResultAdapter?.dataList?.forEachIndexed { index, item ->
            if (item.groupKey == id) {
                // 找到这个item
                searchResultAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * 处理选中时 关联更新搜索结果的选中显示
     * @param id 处理的id
     * @param value 选到的值
     */
    private fun handleSearchSelect(id: String, value: SearchConditionDTO?) {
        // Rebinds every search result row whose groupKey equals id.
        searchResultAdapter?.dataList?.forEachIndexed { index, item ->
            if (item.groupKey == id) {
                // 找到这个item
                searchResultAdapter?.notifyItemChanged(index)
            }
        }
    }


    // Handle back button press
    override fun onBackPressed(): Boolean {
        // While forced selection is unmet, the back press is consumed and the tip is shown
        // instead.
        if (guideArgs.forceSelection && queryMap.isEmpty()) {
            showForceSelectionTip()
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        // 独立窗口（无 parentFragment）在非配置变更时销毁，释放新手引导窗口会话
        if (guideArgs.source == "new_user_guide" && parentFragment == null) {
            val isConfigChange = activity?.isChangingConfigurations == true
            if (!isConfigChange) {
                ServiceLocator.getService(IOnBoardService::class.java)?.releaseNewUserGuideWindowSession()
            }
        }
        super.onDestroyView()
        // Hides the keyboard after the view has been torn down, so an open search input does not
        // leave it on screen.
        DeviceUtils.hideKeyboardForActivity(activity)
    }


    private fun enableConditionSubscribe(): Boolean {
        // Having no parent fragment means this is a standalone page. That choice drives the
        // layout, immersion, background and result target.
        return parentFragment == null
    }

    override fun isImmerse(): Boolean {
        return !enableConditionSubscribe()
    }

    /**
     * The standalone page draws this fixed background colour. The embedded panel keeps the base
     * class colour.
     */
    override fun getPageBgColor(): Int {
        if (enableConditionSubscribe()) {
            return Color.parseColor("#80000000")
        }
        return super.getPageBgColor()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the keyboard listener and the pending sidebar runnable, and detaches the tree
        // controller, so none of them outlive the fragment.
        keyboardChangeListener?.removeListener()
        fastGroupRecyclerView?.removeCallbacks(scrollToVisibleRunnable)
        navController?.detachRecyclerView()
        navController = null
    }

    private var keyboardChangeListener: KeyboardChangeListener? = null

    private fun setKeyboardChangeListener() {
        // The listener is created only once, and only when mRootView already exists.
        if (keyboardChangeListener == null) {
            val root = mRootView ?: return
            keyboardChangeListener = KeyboardChangeListener(root)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.reportDetailLiveData.observe(
            viewLifecycleOwner,
            ObserveStateObserver(ResultBuilder<GoodsEstimate>().apply {
                onSuccess {
                    // With a count description the button reads "确认(desc)", and otherwise plain
                    // "确认". A load error also falls back to the plain label.
                    if (!TextUtils.isEmpty(it?.countDesc)) {
                        okTv?.text = "确认(${it?.countDesc})"
                    } else {
                        okTv?.text = "确认"
                    }
                    // The toast for an empty result is shown only when the estimate says the
                    // result is empty, a message exists, and the fragment is in the foreground.
                    if (it?.isEmpty == true && !TextUtils.isEmpty(it.emptyToast) && isForeground) {
                        ToastUtils.showToastText(it.emptyToast)
                    }
                }
                onError { _, _ ->
                    okTv?.text = "确认"
                }
            })
        )
    }

    /**
     * 当条件增删变群组时可以关联增删群组项 ，这里只负责ui的更新
     * @param groupKey 需要处理的条件组id
     */
    private fun notifyGroupInstancesChanged(groupKey: String) {
        val indexes = mutableListOf<Int>()
        var isSideWidget = false
        // Collects every row of the group, since tree mode can list a group under several sets.
        // The whole batch is skipped when any of those rows has displayType 4 or 1.
        optionAdapter?.dataList?.forEachIndexed { index, item: SearchCondition ->
            if (item.groupKey == groupKey) {
                if (!isSideWidget) {
                    isSideWidget = item.displayType?.toIntOrNull() == 4
                            || item.displayType?.toIntOrNull() == 1
                }
                indexes.add(index)
            }
        }
        if (indexes.isNotEmpty() && !isSideWidget) {
            // Calling notify while RecyclerView is computing a layout throws
            // IllegalStateException, so in that case the rebinds are posted to run afterwards.
            if (recyclerView?.isComputingLayout == true) {
                recyclerView?.post {
                    indexes.forEach { index: Int ->
                        optionAdapter?.notifyItemChanged(index)
                    }
                }
            } else {
                indexes.forEach { index: Int ->
                    optionAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 设置条件下组是否有选中的状态
     */
    private fun updateGroupSelectedState(groupKey: String, hasSelected: Boolean) {
        // In tree mode every matching option row is flagged and the controller marks the group. In
        // flat mode only the first matching navigation row is flagged and rebound, and then the
        // method returns.
        if (navController != null) {
            optionAdapter?.dataList?.forEach {
                if (it.groupKey == groupKey) it.hasSelectedOptions = hasSelected
            }
            navController?.setGroupSelected(groupKey, hasSelected)
        } else {
            // 原有 GroupAdapter 逻辑
            groupAdapter?.dataList?.forEachIndexed { index, item ->
                if (item.groupKey == groupKey) {
                    item.hasSelectedOptions = hasSelected
                    groupAdapter?.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * 打开一个筛选子页
     * @param condition 对应筛选条件数据
     */
    override fun openSecondaryFilter(condition: SearchCondition) {
        val fragment = SecondaryFilterFragment()
        // The secondary page is bound to this fragment as its controller. Search style, game id
        // and game name come only from the bundle, not from filterSnapshot.
        fragment.bindData(
            condition,
            this,
            bundleWrapper.getInt("searchConditionStyle") == SEARCH_CONDITION_STYLE,
            bundleWrapper.getLong("gameId"),
            bundleWrapper.getString("gameName"),
        )
        // The page opens through the shared window queue rather than the fragment stack.
        JymWindowQueue.instance.enqueueWindow(fragment, activity, true)
    }

    override fun onSecondaryFilterClosed(groupKeys: Set<String>) {
        // Rebinds each option row whose group was touched in the secondary page.
        optionAdapter?.dataList?.forEachIndexed { index, condition ->
            if (groupKeys.contains(condition.groupKey)) {
                optionAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * 模糊搜索分组的key
     * @param keyword 搜索词
     */
    override fun searchAllOptions(keyword: String): List<OptionSearchBean> {
        // Runs the same search as the search bar over the current option rows, but returns the
        // list without changing any adapter.
        return SearchConditionHelper.searchOptions(
            optionAdapter?.dataList, this, keyword
        )
    }

    /**
     * 方便判断分组下选中项的分组设置
     */
    class GroupKeyListener : SelectedFilterGroupKeyProvider {
        /**
         * A condition counts as selected for the panel when its hasSelectedOptions flag is set.
         * The add, remove, reset and init paths keep that flag up to date.
         */
        override fun isSelect(condition: SearchCondition): Boolean {
            return condition.hasSelectedOptions
        }
    }

    /**
     * The search style value that switches on the search bar and is passed on to the secondary
     * filter page.
     */
    companion object {
        // 搜索条件视图样式
        private const val SEARCH_CONDITION_STYLE = 2
    }
}
