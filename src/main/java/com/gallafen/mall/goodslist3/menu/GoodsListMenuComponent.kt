/*
 * Drives a drop-down filter bar for a goods list. It fills menuContainerView with a dimming mask
 * and a container of option panels (server, sort, price), shows one panel per tab tap, and turns
 * each choice into a viewModel update plus new tab text. The full filter tab opens a separate page
 * through Navigation, and createResultListener feeds that page's answer back either from
 * tabStateViewModel or from bundle keys. selectedTabPosition (-1 while closed) ties tab taps, the
 * shown panel and closeMenu together. keyWord and guideArgs carry state between page jumps. Panels
 * are added in tab order, so a tab's position is also its panel's child index.
 */
package com.gallafen.mall.goodslist3.menu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.resources.ResourceIds
import com.gallafen.common.ext.orZero
import com.gallafen.mall.goodslist3.bean.EmptyLessKeywordData
import com.gallafen.mall.goodslist3.bean.EmptySubscribeGroup
import com.gallafen.mall.goodslist3.bean.SectionServer
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.event.PlatformIdChangedEvent
import com.gallafen.mall.goodslist3.main.GoodsListRouter
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.menu.view.OnTabClickListener
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import tabstate.TabResult
import mi.AppLog

/**
 * tabStateViewModel and tabStateScopeId are optional, and buildOptionBundle only uses the
 * state-scoped bundle when both are present. categoryId and tabGeneration identify this tab's slot
 * in that state, both when it is prepared and when it is consumed.
 */
class GoodsListMenuComponent(
    private val context: Context,
    private val menuContainerView: FrameLayout,
    private val dropOptionMenu: DropOptionMenu,
    private val owner: LifecycleOwner,
    private val viewModel: GoodsListMenuViewModel3,
    private val tabStateViewModel: GoodsListTabStateViewModel?,
    private val tabStateScopeId: String?,
    private val categoryId: Long,
    private val tabGeneration: Long,
) {
    /**
     * Background colour of the full-screen mask behind the open panel.
     */
    private val maskColor = -1290857702
    /**
     * Option container height as a share of screen height; for example, a 2000 px tall screen
     * gives a 1200 px container.
     */
    private val heightRatio = 0.6f

    /**
     * Holds the option panels; it is created in setupTabs and hidden while no tab is selected.
     */
    private var optionContainer: FrameLayout? = null
    private var maskView: View? = null
    private var priceOptionView: MenuPriceOptionView? = null
    /**
     * Whichever server panel createMenuServer built. It stays null in select-list mode, where no
     * server tab exists.
     */
    private var serverView: ServerSelectListener? = null
    /**
     * Index of the open tab and of its panel in optionContainer. A value of -1 means closed, which
     * both selectTab and closeMenu test.
     */
    private var selectedTabPosition: Int = -1

    /**
     * Last keyword received from the filter page; it is sent back to that page on the next jump.
     */
    private var keyWord: String? = null
    /**
     * When true, openOptionPage stores guideArgs and goes through
     * viewModel.gotoTabGoodsOptionFragment instead of jumping to GoodsOptionFragment directly.
     */
    private var pendingOptionJump: Boolean = false

    /**
     * The mask is added before setupTabs adds the option container, so the container is drawn
     * above the mask in menuContainerView.
     */
    init {
        addMaskView()
        setupTabs()
    }

    /**
     * Guide arguments waiting for the goodsOptionSubscribe observer. openOptionPage sets them, and
     * they are reset to defaults after each jump that observer makes.
     */
    private var guideArgs: GoodsOptionGuideArgs = GoodsOptionGuideArgs()

    /**
     * Builds the sort panel. The callback always relabels the sort tab, falling back to the
     * default label when no option is given, but it changes the viewModel sort and closes the menu
     * only for a non-default click.
     */
    private fun addSortView() {
        val sortView = MenuSortView(context, viewModel, owner, object :
            OptionClickListener<GoodsSortBean> {
            override fun onClick(dropOption: GoodsSortBean?, isDefault: Boolean, needStat: Boolean) {
                dropOptionMenu.setTabText(DropOption("排序", dropOption?.name ?: "综合排序"))
                if (!isDefault) {
                    viewModel.updateSort(dropOption?.id, dropOption?.name)
                    closeMenu()
                }
            }
        })
        sortView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        optionContainer?.addView(sortView)
    }

    /**
     * Builds the price panel and keeps it in priceOptionView, so handleEmptyKeyword and
     * handleEmptyKeywordList can call applyQueries on it later.
     */
    private fun addPriceView() {
        priceOptionView = MenuPriceOptionView(
            context, viewModel, owner,
            object : OptionClickListener<Map<String, SearchConditionDTO?>> {
                override fun onClick(
                    dropOption: Map<String, SearchConditionDTO?>?,
                    isDefault: Boolean,
                    needStat: Boolean,
                ) {
                    // The tab text comes from the first stat condition of each entry, and a later
                    // entry overwrites an earlier one. For example, "100-200" is shown as is,
                    // while "500" becomes "500以上".
                    var tip = "价格"
                    dropOption?.entries?.forEach {
                        if (!it.value?.statConditionList.isNullOrEmpty()) {
                            val condition = it.value?.statConditionList?.get(0)
                            if (condition != null && condition.contains("-")) {
                                tip = condition
                            } else if (!TextUtils.isEmpty(condition)) {
                                tip = "${condition}以上"
                            }
                        }
                    }
                    // The third argument is the entry count of the map, or 0 when the map is null.
                    dropOptionMenu.setTabText(DropOption("价格", tip, dropOption?.size ?: 0))

                    if (!isDefault) {
                        // The map's values are typed nullable while updatePrice takes non-null
                        // values, hence the unchecked cast. Default callbacks only update the
                        // label.
                        @Suppress("UNCHECKED_CAST")
                        viewModel.updatePrice(dropOption as Map<String, SearchConditionDTO>?)
                        closeMenu()
                    }
                }
            }
        ).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        optionContainer?.addView(priceOptionView)
    }

    /**
     * Creates the full-screen mask that dims the list under an open panel; tapping it closes the
     * menu.
     */
    private fun addMaskView() {
        maskView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        maskView?.setBackgroundColor(maskColor)
        maskView?.setOnClickListener { closeMenu() }
        menuContainerView.addView(maskView)
        // The mask is added hidden. selectTab shows it on the first tab opened, and closeMenu
        // hides it again.
        maskView?.visibility = View.GONE
    }

    /**
     * Wires the page-jump observer, the tab labels and the click routing. It then builds
     * optionContainer and adds its panels in the same order as the tabs, so each child index
     * equals its tab position.
     */
    private fun setupTabs() {
        // Each emission carries a position that is passed to TabGoodsOptionFragment. The bundle is
        // built from the pending guideArgs, with the game and keyword fields set on top.
        viewModel.goodsOptionSubscribe.observe(owner) {
            val bundle = buildOptionBundle(guideArgs)
            bundle.putLong("gameId", viewModel.mOptionParams.gameId)
            bundle.putString("gameName", viewModel.mOptionParams.gameName)
            bundle.putString("key_word", keyWord)
            bundle.putInt("position", it)

            Navigation.jumpTo(
                Navigation.Action.parse(
                    "com.gallafen.mall.goodslist3.menu.TabGoodsOptionFragment",
                    bundle
                ).setResultListener(createResultListener())
            )
            // Resets guideArgs so a later emission does not reuse guide settings left by
            // openOptionPage.
            guideArgs = GoodsOptionGuideArgs()
        }
        // Select-list mode drops the server and filter tabs, and createMenuServer is skipped below
        // in the same mode, which keeps panels aligned with tabs. Full mode gives server 0, sort
        // 1, price 2; select-list mode gives sort 0, price 1.
        val tabs = if (viewModel.mOptionParams.isSelectList) {
            arrayListOf("排序", "价格")
        } else {
            arrayListOf("服务器", "排序", "价格", "筛选")
        }
        dropOptionMenu.setOptions(tabs, object : OnTabClickListener {
            override fun onTabClick(position: Int) {
                // Every tap is reported before routing. The filter tab opens a page instead of a
                // panel, so it has no child in optionContainer.
                viewModel.statFilterMenu(tabs[position], false, null)
                if (tabs[position] == "筛选") {
                    openOptionPage()
                } else {
                    selectTab(position)
                }
            }
        })
        if (menuContainerView.getChildAt(2) != null) {
            menuContainerView.removeViewAt(2)
        }

        // The height is fixed at heightRatio of the current screen height rather than wrapping the
        // panels.
        optionContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (DeviceUtils.getCurrentScreenHeight() * heightRatio).toInt()
            )
        }
        optionContainer?.visibility = View.GONE
        menuContainerView.addView(optionContainer)
        // The server panel comes first, then sort, then price; this order gives each panel the
        // child index of its tab.
        if (!viewModel.mOptionParams.isSelectList) {
            createMenuServer()
        }
        addSortView()
        addPriceView()

        // Later option-tab updates from the viewModel relabel the tabs directly.
        observeOptionTab()
    }

    private fun observeOptionTab() {
        viewModel.optionTab.observe(owner) {
            dropOptionMenu.setTabText(it)
        }
    }

    /**
     * Tapping the open tab closes the menu, while tapping another tab switches panels without
     * reloading data.
     */
    private fun selectTab(position: Int) {
        if (selectedTabPosition == position) {
            closeMenu()
        } else {
            // Runs only on the first open from the closed state. It shows the container and mask
            // with their animations, marks the server panel open, and asks the viewModel to load
            // client and server-condition data.
            if (selectedTabPosition == -1) {
                optionContainer?.visibility = View.VISIBLE
                optionContainer?.animation =
                    AnimationUtils.loadAnimation(context, ResourceIds.attrSecond)
                maskView?.visibility = View.VISIBLE
                maskView?.animation =
                    AnimationUtils.loadAnimation(context, ResourceIds.attrFirst)

                serverView?.setOpen(true)

                viewModel.loadServerClient()
                viewModel.loadConditionServer()
            }
            // Shows the child whose index matches position and hides the rest. The shown child
            // also gets showServerClient when it is a ServerSelectListener.
            optionContainer?.let {
                for (i in 0 until it.childCount) {
                    it.getChildAt(i)?.visibility =
                        if (position == i) View.VISIBLE else View.GONE
                    if (position == i) {
                        val childAt = it.getChildAt(i)
                        val serverSelectListener = childAt as? ServerSelectListener
                        serverSelectListener?.showServerClient()
                    }
                }

            }
            selectedTabPosition = position
        }
    }

    /**
     * Produces one of two bundle shapes. When tab state is available and prepareFilter accepts it,
     * the filter data goes into tabStateViewModel and the bundle carries only the scope and a few
     * fields; otherwise every list is serialised to JSON into the bundle. Both shapes carry
     * guideArgs as JSON under "data".
     */
    private fun buildOptionBundle(guideArgs: GoodsOptionGuideArgs): Bundle {
        val scopeId = tabStateScopeId
        // prepareFilter is called only after both checks pass. When it returns false, the full
        // bundle below is built instead.
        if (tabStateViewModel != null && !scopeId.isNullOrEmpty()
            && tabStateViewModel.prepareFilter(
                categoryId = categoryId,
                expectedGeneration = tabGeneration,
                params = viewModel.mOptionParams,
                optionList = viewModel.buildUnifiedOptionList(),
                conditionSetList = viewModel.conditionSetList,
                recommendConditionList = viewModel.recommendConditionList,
                showConditionNavigation = viewModel.showConditionNavigation == true,
                searchConditionStyle = viewModel.searchConditionStyle ?: 0,
                feedbackUrl = viewModel.feedbackUrl,
                guideArgs = guideArgs,
                keyword = keyWord
            )
        ) {
            // createStateBundle gets the same categoryId and tabGeneration that prepareFilter
            // stored under, and consumeResult later reads the result with that same pair.
            return GoodsListRouter.createStateBundle(scopeId, categoryId, tabGeneration).apply {
                putLong("gameId", viewModel.mOptionParams.gameId)
                putString("gameName", viewModel.mOptionParams.gameName)
                putString("key_word", keyWord)
                putInt("searchConditionStyle", viewModel.searchConditionStyle ?: 0)
                putString("data", JsonUtils.toJsonString(guideArgs))
            }
        }
        // This fallback path serialises the same buildUnifiedOptionList output as the state path;
        // the feedback URL goes under "feedBackUrl".
        return GoodsListRouter.toBundle(viewModel.mOptionParams).apply {
            putBoolean("showConditionNavigation", viewModel.showConditionNavigation == true)
            putString("optionList", JsonUtils.toJsonString(viewModel.buildUnifiedOptionList()))
            putString("conditionSetList", JsonUtils.toJsonString(viewModel.conditionSetList))
            putString(
                "recommendConditionList",
                JsonUtils.toJsonString(viewModel.recommendConditionList)
            )
            putInt("searchConditionStyle", viewModel.searchConditionStyle ?: 0)
            putString("feedBackUrl", viewModel.feedbackUrl)
            putString("data", JsonUtils.toJsonString(guideArgs))
        }
    }

    /**
     * Builds the server panel chosen by serverConditionStyle: 1 gives the client-and-server
     * filter, 2 gives the flat client list, and any other value gives MenuServerView. The built
     * panel becomes serverView, and each branch keeps its own tab text in sync.
     */
    private fun createMenuServer() {
        when (viewModel.mOptionParams.serverConditionStyle) {
            1 -> {
                // 客户端与服务器筛选视图
                val filterView = MenuClientServerFilterView(context).apply {
                    setFilterCallback(object : MenuClientServerFilterView.FilterCallback {
                        override fun onFilterSubmitted(
                            clientList: List<GoodsServerBean>,
                            serverList: Map<GoodsServerGroup, List<GoodsServer>>,
                            rangeServerList: Map<GoodsServerGroup, Pair<GoodsServer, GoodsServer>>,
                        ) {
                            // tabList holds the parts of desc, which are joined by a colon at the
                            // end: the client summary first, then the servers.
                            val tabList = arrayListOf<CharSequence>()

                            //客户端
                            val clientSummary =
                                if (clientList.isNotEmpty() && !clientList.any { it.value == 110L }) {
                                    // The client summary is the client names joined by "/". It is
                                    // left empty when the list is empty or holds any entry with
                                    // value 110.
                                    clientList.joinToString("/") { it.name }
                                } else ""

                            //服务器
                            val serverGroupSummary = arrayListOf<CharSequence>()
                            // Counts every selected server, including ones that repeat a name.
                            // Range groups are added to this count below, one per group.
                            var serverCount = 0
                            serverList.values.forEach {
                                it.forEach { server ->
                                    serverCount++
                                    val name: CharSequence? = if (server.type == -1) {
                                        "${server.id}${server.name}"
                                    } else {
                                        server.name
                                    }
                                    // Names are deduplicated for the summary only. Servers of type
                                    // -1 are shown with their id prefixed to the name.
                                    if (!name.isNullOrEmpty() && !serverGroupSummary.contains(name)) {
                                        serverGroupSummary.add(name)
                                    }
                                }
                            }

                            val desc: String
                            // Example: clients A and B, servers S1 and S2, and one range group G
                            // from 1 to 5. Then desc is "A/B：G[1-5]，S1，S2", serverCount is 3 and
                            // the tip shows 3 servers selected.
                            if (clientSummary.isEmpty()
                                && serverGroupSummary.isEmpty()
                                && rangeServerList.isEmpty()
                            ) {
                                desc = "全部服务器"
                            } else {
                                // With clients chosen but no servers or ranges, tabList gets the
                                // client summary followed by the all-servers label, for example
                                // "A/B：全部服务器".
                                if (clientSummary.isNotEmpty()) {
                                    tabList.add(clientSummary)
                                }
                                //范围服务器
                                val rangeServerSummary = arrayListOf<CharSequence>()
                                rangeServerList.entries.forEach {
                                    serverCount++
                                    val key = it.key
                                    val pair = it.value
                                    val firstSerNo = pair.first.serverNo
                                    val secondSerNo = pair.second.serverNo
                                    rangeServerSummary.add("${key.displayName}[${firstSerNo}-${secondSerNo}]")
                                }
                                // Range entries come first in the joined list, and plain server
                                // names follow them.
                                if (serverGroupSummary.isEmpty() && rangeServerList.isEmpty()) {
                                    tabList.add("全部服务器")
                                } else if (serverGroupSummary.isNotEmpty()) {
                                    rangeServerSummary.addAll(serverGroupSummary)
                                }
                                if (rangeServerSummary.isNotEmpty()) tabList.add(rangeServerSummary.joinToString("，"))
                                desc = tabList.joinToString("：")
                            }

                            // The server count takes priority over the client count; with neither,
                            // the tip is the all-servers label.
                            val tip = when {
                                (serverCount > 0) -> {
                                    "已选${serverCount}服务器"
                                }

                                clientSummary.isNotEmpty() -> {
                                    "已选${clientList.size}客户端"
                                }

                                else -> "全部服务器"
                            }

                            // clientIdList keeps every submitted client, even when clientSummary
                            // was blanked. serverConditionMap merges groups that share a
                            // conditionKey (a null key becomes empty) into one flat id list.
                            // sectionServerList has one entry per range group, formatted as
                            // "first,second" server numbers.
                            val option = GoodsServerSelectInfo(
                                tabText = tip,
                                desc = desc,
                                clientId = null,
                                areaId = viewModel.mOptionParams.areaId,
                                selected = null,
                                platformId = null,
                                ns = viewModel.mOptionParams.ns,
                                clientIdList = clientList.map { "${it.value}" },
                                serverConditionMap = serverList.map { entry ->
                                    entry.key.conditionKey.orEmpty() to entry.value
                                }.groupBy({ it.first }, { it.second })
                                    .mapValues { (_, value) ->
                                        value.flatten().map { it.id.orEmpty() }
                                    },
                                sectionServerList = rangeServerList.entries.map { (serverGroup, range) ->
                                    SectionServer(
                                        serverGroup.type.toString(),
                                        "${range.first.serverNo},${range.second.serverNo}"
                                    )
                                }

                            )
                            // Sets the label first, then updates the viewModel, then closes the
                            // menu, the same order the other panels use.
                            dropOptionMenu.setTabText(DropOption("服务器", tip))
                            viewModel.updateServerInfo(option)
                            closeMenu()
                        }
                    })
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                optionContainer?.addView(filterView)
                // From here the panel is fed by three observers: condition data, client data
                // (ignored when null) and menu updates.
                serverView = filterView

                // 监听条件数据
                viewModel.conditionServerInfoLiveData.observe(owner) { conditions ->
                    filterView.bindServerData(
                        gameId = viewModel.mOptionParams.gameId,
                        result = conditions
                    )
                }
                // 监听客户端数据
                viewModel.serverClientLiveData.observe(owner) { clientData ->
                    if (clientData == null) return@observe
                    filterView.bindClientData(
                        multiSelected = clientData.multiClientSupported,
                        clientData = ArrayList(clientData.list.orEmpty())
                    )
                }

                // 监听菜单更新，同步已选参数
                viewModel.updateMenu.observe(owner) {
                    // Rebuilds the tab tip from mOptionParams whenever the menu is refreshed, then
                    // pushes the same selection into the panel.
                    val clientIdList = viewModel.mOptionParams.clientIdList
                    val serverConditionMap = viewModel.mOptionParams.serverConditionMap

                    // 处理范围服务器
                    val serverNoRangeList = viewModel.mOptionParams.serverNoRangeList
                    // Each range adds the number of distinct comma-separated parts in its
                    // serverNoRange: "1,5" adds 2, "3,3" adds 1, and a null range adds 0.
                    val rangeServerCount = if (serverNoRangeList != null) {
                        // 统计范围服务器中的所有区间数量
                        serverNoRangeList.map { item ->
                            item.type to item.serverNoRange?.split(",")?.toSet()
                        }.sumOf { it.second?.size ?: 0 }
                    } else null

                    // 统计服务器数量
                    val serverCount = serverConditionMap?.values?.sumOf { it.size } ?: 0
                    // For example, two groups with 3 and 1 ids plus the range "1,5" give a total
                    // of 6.
                    val totalServerCount = serverCount + (rangeServerCount ?: 0)

                    val tip = when {
                        totalServerCount > 0 -> "已选${totalServerCount}服务器"
                        !clientIdList.isNullOrEmpty() -> "已选${clientIdList.size}客户端"
                        else -> "全部服务器"
                    }
                    dropOptionMenu.setTabText(DropOption("服务器", tip))

                    filterView.updateSelectionData(
                        clientIdList = clientIdList,
                        serverConditionMap = serverConditionMap,
                        serverNoRangeList = serverNoRangeList
                    )
                }

                // Starting label shown before any selection or menu update arrives.
                dropOptionMenu.setTabText(DropOption("服务器", "全部服务器"))
            }

            2 -> {
                // 平铺客户端视图
                val view = MenuFlatClientServerView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                optionContainer?.addView(view)
                serverView = view

                // A click replaces the server info with the item's name and parsed client id; a
                // value that is not a number gives a null clientId.
                view.setOnItemClickListener { _, _, _, item ->
                    if (item == null) return@setOnItemClickListener
                    val option = GoodsServerSelectInfo(
                        tabText = item.name,
                        desc = item.name,
                        clientId = item.value?.toLongOrNull(),
                        areaId = null,
                        selected = null,
                        platformId = null,
                        ns = null,
                    )
                    dropOptionMenu.setTabText(DropOption("服务器", item.name))
                    viewModel.updateServerInfo(option)
                    // A platform change posts PlatformIdChangedEvent after the new id is set, so
                    // the event carries the updated params. A null item platformId is stored as 0.
                    if (item.platformId != viewModel.mOptionParams.platformId) {
                        viewModel.mOptionParams.platformId = item.platformId ?: 0
                        DiablobaseEventBus.getInstance()
                            .getLiveDataObservable(PlatformIdChangedEvent::class.java).post(
                                PlatformIdChangedEvent(viewModel.mOptionParams)
                            )
                    }
                    viewModel.mOptionParams.platformId = item.platformId ?: 0
                    closeMenu()
                }

                // Picks the item to mark selected before handing the list to the view. It first
                // looks for the item whose value matches mOptionParams.clientId, and otherwise
                // takes the item on the current platform with the lowest sortNum (null counts as
                // 0). Marking changes the list items themselves.
                viewModel.flatClientListLiveData.observe(owner) {
                    var found = false
                    if (viewModel.mOptionParams.clientId > 0) {
                        val clientId = viewModel.mOptionParams.clientId
                        val item = it.find { item -> item.value?.toLongOrNull() == clientId }
                        if (item != null) {
                            item.selected = true
                            dropOptionMenu.setTabText(DropOption("服务器", item.name))
                            found = true
                        }
                    }
                    if (!found && viewModel.mOptionParams.platformId > 0) {
                        val platformId = viewModel.mOptionParams.platformId
                        val item = it.filter {
                            item -> item.platformId == platformId
                        }.minByOrNull {
                            item -> item.sortNum ?: 0
                        }
                        if (item != null) {
                            item.selected = true
                            dropOptionMenu.setTabText(DropOption("服务器", item.name))
                        }
                    }
                    view.setDataList(it)
                }

                // A menu refresh restores the label from tabText and the view's selection from
                // clientId.
                viewModel.updateMenu.observe(owner) {
                    val clientId = viewModel.mOptionParams.clientId
                    val tabText = viewModel.mOptionParams.tabText
                    dropOptionMenu.setTabText(DropOption("服务器", tabText))
                    view.selectClient(clientId)
                }
            }

            else -> {
                // 服务器选择视图
                val view = MenuServerView(
                    context, viewModel, owner,
                    object : OptionClickListener<GoodsServerSelectInfo> {
                        override fun onClick(
                            dropOption: GoodsServerSelectInfo?,
                            isDefault: Boolean,
                            needStat: Boolean,
                        ) {
                            // Default clicks only sync the label; real selections also update the
                            // viewModel and close the menu.
                            AppLog.info("GoodsListMenuComponent MenuServerView onClick == $isDefault")
                            dropOptionMenu.setTabText(
                                DropOption(
                                    "服务器",
                                    dropOption?.tabText ?: "全部服务器"
                                )
                            )

                            if (!isDefault) {
                                viewModel.updateServerInfo(dropOption)
                                closeMenu()
                            }
                        }
                    }
                )
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                optionContainer?.addView(view)
                serverView = view
            }
        }
    }

    /**
     * Closes any open panel, fills in the price group key and a missing gameId (0 or below), and
     * may switch to new-user guide mode. It then either stores the args for the
     * goodsOptionSubscribe route or jumps straight to GoodsOptionFragment.
     */
    fun openOptionPage(guideArgs: GoodsOptionGuideArgs = GoodsOptionGuideArgs()) {
        closeMenu()
        val priceGroupKey = viewModel.priceOptionConfig?.groupKey.orEmpty()
        guideArgs.priceGroupKey = priceGroupKey
        if (guideArgs.gameId <= 0L) {
            guideArgs.gameId = viewModel.mOptionParams.gameId
        }
        // Guide mode requires source "normal", a non-empty recommend list, an onboarding service,
        // and a guide context whose shouldShow is true. Otherwise the args stay as they were
        // passed.
        if (guideArgs.source == "normal" && viewModel.recommendConditionList.isNotEmpty()) {
            val guideContext = ServiceLocator.getService(IOnBoardService::class.java)
                ?.getGoodsListGuideContext()
                ?.takeIf { it.shouldShow }
            if (guideContext != null) {
                guideArgs.source = "new_user_guide"
                guideArgs.scheme = guideContext.scheme
                guideArgs.showNewbieFilters = true
            }
        }
        // On this route the args wait in this.guideArgs, and the goodsOptionSubscribe observer
        // builds its bundle from them.
        if (pendingOptionJump) {
            this.guideArgs = guideArgs
            viewModel.gotoTabGoodsOptionFragment(0)
        } else {
            Navigation.jumpTo(
                Navigation.Action.parse(
                    "com.gallafen.mall.goodslist3.menu.GoodsOptionFragment",
                    buildOptionBundle(guideArgs)
                ).setResultListener(createResultListener())
            )
        }
    }

    /**
     * Reacts to one removed empty-result keyword according to its type. Type 2 reapplies the price
     * queries, type 4 unselects one range server by parent and value id, and any other type goes
     * to externalUpdateOptionAndRefreshSelectType.
     */
    fun handleEmptyKeyword(data: EmptyLessKeywordData) {
        when (data.type) {
            2 -> {
                //价格
                priceOptionView?.applyQueries()
            }

            4 -> {
                //范围服务器
                val parentId = data.parentId.orZero
                // valueId is a string; a non-numeric value becomes null before orZero is applied.
                val valueId = data.valueId.toLongOrNull().orZero
                serverView?.unSelectServer(
                    listOf(parentId),
                    listOf(valueId)
                )
            }

            else -> {
                viewModel.externalUpdateOptionAndRefreshSelectType(
                    data.groupKey,
                    data.valueId
                )
            }
        }

    }

    /**
     * Resets the drop options and price queries, then unselects all type 4 range values under the
     * parentId of the first such entry.
     */
    fun handleEmptyKeywordList(list: List<EmptyLessKeywordData>) {
        viewModel.setDropOptionMenu(null, false, true)
        priceOptionView?.applyQueries()

        // Only type 4 entries are inspected individually; other entries are not read.
        val sectionServers = list.filter { it.type == 4 }
        if (sectionServers.isNotEmpty()) {
            //范围服务器
            serverView?.unSelectServer(
                listOf(sectionServers.firstOrNull()?.parentId.orZero),
                sectionServers.map { it.valueId.toLongOrNull().orZero }
            )
        }

    }

    /**
     * Returns true only when a tab was open and has now been closed, and false when the menu was
     * already closed. The keyboard step uses the context as an Activity, so a non-Activity context
     * passes null.
     */
    fun closeMenu(hideKeyboard: Boolean = true): Boolean {
        if (selectedTabPosition >= 0) {
            optionContainer?.visibility = View.GONE
            maskView?.visibility = View.GONE
            selectedTabPosition = -1
            if (hideKeyboard) {
                DeviceUtils.hideKeyboardForActivity(context as? Activity)
            }
            serverView?.setOpen(false)
            return true
        }
        return false
    }

    /**
     * Each jump gets a fresh listener. Results flagged "goods_list_result_from_state" are read
     * from tabStateViewModel and handling ends there. Otherwise a parsable "data" JSON wins;
     * failing that, the keys "optionMap", "subscription" and "isSubscribe" are tried in that
     * order, and only the first one present is used.
     */
    private fun createResultListener(): IResultListener = object : IResultListener() {
        override fun onResult(result: Bundle?) {
            if (result == null) return
            if (result.getBoolean("goods_list_result_from_state")) {
                // consumeResult is keyed by the same categoryId and tabGeneration used in
                // prepareFilter. After either result kind is applied, the updated params are
                // written back to the tab state.
                when (val tabResult = tabStateViewModel?.consumeResult(categoryId, tabGeneration)) {
                    is TabResult.ListResult -> {
                        keyWord = tabResult.keyword
                        viewModel.updateUnifiedConditions(
                            priceCondition = tabResult.optionResult.priceCondition,
                            searchCondition = tabResult.optionResult.searchCondition,
                            newUserGuideAutoSubscribe = tabResult.optionResult.newUserGuideAutoSubscribe,
                        )
                        tabStateViewModel?.updateParams(
                            categoryId = categoryId,
                            expectedGeneration = tabGeneration,
                            params = viewModel.mOptionParams,
                        )
                    }

                    is TabResult.ParamsResult -> {
                        viewModel.updateSearchOption(
                            tabResult.params,
                            true,
                            false,
                        )
                        tabStateViewModel?.updateParams(
                            categoryId = categoryId,
                            expectedGeneration = tabGeneration,
                            params = viewModel.mOptionParams,
                        )
                    }

                    // With no stored result nothing is applied, yet the method still returns below
                    // without trying the bundle keys.
                    null -> Unit
                }
                return
            }

            keyWord = result.getString("key_word")
            // An empty or unparsable "data" string falls through to the key checks.
            result.getString("data")?.takeIf { it.isNotEmpty() }?.let {
                JsonUtils.parseBean(it, GoodsOptionResult::class.java)?.let { option ->
                    viewModel.updateUnifiedConditions(
                        priceCondition = option.priceCondition,
                        searchCondition = option.searchCondition,
                        newUserGuideAutoSubscribe = option.newUserGuideAutoSubscribe
                    )
                    return
                }
            }
            if (result.containsKey("optionMap")) {
                viewModel.setDropOptionMenu(
                    GoodsListRouter.parseSearchConditions(result.getString("optionMap")),
                    false,
                    true
                )
            } else if (result.containsKey("subscription")) {
                val wrapper = BundleWrapper().also { it.setBundle(result) }
                viewModel.updateSearchOption(
                    GoodsListRouter.fromBundle(wrapper),
                    true,
                    false
                )
            } else if (result.containsKey("isSubscribe")) {
                val emptySubscribeGroup = EmptySubscribeGroup(
                    subscribe = result.getBoolean("isSubscribe"),
                    conditionId = result.getString("conditionId")
                )
                viewModel.updateSubscribeStatus(emptySubscribeGroup)
            }
        }
    }

    /**
     * Must be set before openOptionPage is called to change which route it takes.
     */
    fun setPendingOptionJump(pendingOptionJump: Boolean) {
        this.pendingOptionJump = pendingOptionJump
    }
}
