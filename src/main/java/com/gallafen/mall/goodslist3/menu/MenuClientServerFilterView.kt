/*
 * Builds a filter panel that combines a client picker with a server picker, inflated into this
 * ConstraintLayout. The server group tabs in a RecyclerView stay in sync with the pager in
 * ServerGroupView in both directions: a tab click moves the pager, and a page change reselects the
 * tab. Selection changes reported by ServerGroupView redraw the tab row and update the count on
 * the confirm button. Confirming logs a click stat, passes the selection to FilterCallback and
 * posts reset events on the event bus. Reset and updateSelectionData act on servers only after
 * bindServerData has stored a non-empty group list, and the loading overlay stays up until then.
 */
package com.gallafen.mall.goodslist3.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.SectionServer
import com.gallafen.mall.goodslist3.bean.event.ClientServerFilterResetEvent
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroupInfo
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerGroupTabViewHolder
import com.gallafen.mall.goodslist3.view.ClientView
import com.gallafen.mall.goodslist3.view.GoodsClientFilterMenu
import com.gallafen.mall.goodslist3.view.ServerGroupView
import com.gallafen.mall.utils.getViewScope
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.util.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MenuClientServerFilterView(context: Context) : ConstraintLayout(context),
    ServerSelectListener {
    companion object {
        /**
         * Local storage key; once it reads true, setOpen no longer shows the client tips.
         */
        private const val SP_SHOW_GOODS_MENU_CLIENT_SWITCH_TIPS = "sp_show_goods_menu_client_switch_tips"
    }

    private lateinit var clientView: ClientView
    private lateinit var clientFilterMenu: GoodsClientFilterMenu
    private lateinit var serverGroupRv: RecyclerView
    private lateinit var serverGroupView: ServerGroupView
    private lateinit var clientTipsLayout: View
    private lateinit var loadingView: View
    private lateinit var serverGroupAdapter: RecyclerViewAdapter<GoodsServerGroup>
    private var filterCallback: FilterCallback? = null
    private lateinit var serverMultiConfirmLayout: View
    /**
     * Lazy because the view exists only after inflation; its first use in initView comes after the
     * inflate call.
     */
    private val confirmBtn: TextView by lazy {
        findViewById<TextView>(ResourceIdsBlockOne.confirmBtn)
    }
    /**
     * Kept in step with the panel's visibility by openClientPanel, which is the only writer; the
     * header click uses it to toggle.
     */
    private var clientPanelOpenStatus: Boolean = false
    private var currentPagerIndex: Int = 0
    /**
     * Set by bindServerData and used there only to show or hide the multi-select confirm bar.
     */
    private var enableServerMultiSelect: Boolean = false
    private var gameId: Long? = null
    /**
     * Stays null until bindServerData gets a non-empty list, so reset and updateSelectionData skip
     * the servers before that.
     */
    private var serverGroupList: List<GoodsServerGroup>? = null
    /**
     * Kept so that tapping the tips can cancel the pending auto-close.
     */
    private var tipsDismissJob: Job? = null

    init {
        initView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        // attachToRoot is true, so the layout's children become children of this view; every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.menuClientServerFilterLayout, this, true)
        setBackgroundResource(DrawableIds.menuBackground)
        clientView = findViewById(ResourceIdsBlockOne.clientView)
        // Both selection paths hand the chosen clients to the header menu and then collapse the
        // panel.
        clientView.setOnClientSelectedCallback(object : ClientView.SelectionCallback {
            override fun onClientSelected(position: Int, client: GoodsServerBean) {
                clientFilterMenu.setClientInfo(listOf(client))
                openClientPanel(false)
            }

            override fun onClientsSelected(selectedClientList: List<GoodsServerBean>) {
                clientFilterMenu.setClientInfo(selectedClientList)
                openClientPanel(false)
            }
        })
        clientFilterMenu = findViewById(ResourceIdsBlockOne.clientFilterMenu)
        clientFilterMenu.setOnClickListener {
            if (clientPanelOpenStatus) {
                openClientPanel(false)
            } else {
                openClientPanel(true)
            }
        }
        serverGroupRv = findViewById(ResourceIdsBlockOne.serverGroupRecyclerView)
        // Every item maps to view type 0, so only the one holder registered below is ever used.
        val itemViewHolderFactory = ItemViewHolderFactory<GoodsServerGroup> { _, _ ->
            return@ItemViewHolderFactory 0
        }
        itemViewHolderFactory.add(
            0,
            GoodsServerGroupTabViewHolder.getLayoutId(),
            GoodsServerGroupTabViewHolder::class.java,
            object : OnItemClickListener<GoodsServerGroup?> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    data: GoodsServerGroup?
                ) {
                    // The loop marks every tab whose non-empty name equals the clicked one's, and
                    // notifies each tab separately. For example, with tabs named A, B, A, clicking
                    // the first A selects indices 0 and 2. Tabs with a null or empty name always
                    // end up unselected.
                    openClientPanel(false)
                    // The loop below overwrites this flag, so a clicked tab whose name is null or
                    // empty ends up unselected.
                    data?.selected = true
                    observableList?.forEachIndexed { index, item ->
                        if (item is GoodsServerGroup) {
                            item.selected = if (item.name.isNullOrEmpty()) {
                                false
                            } else {
                                item.name == data?.name
                            }
                            observableList.notifyItemRangeChanged(index, 1)
                        }
                    }
                    serverGroupView.setCurrentItem(position)
                    currentPagerIndex = position
                }
            })
        serverGroupAdapter = RecyclerViewAdapter(context, itemViewHolderFactory)
        serverGroupRv.adapter = serverGroupAdapter
        serverGroupView = findViewById(ResourceIdsBlockOne.serverGroupView)
        serverGroupView.setOnServerItemClickListener(object : OnServerItemClickListener {
            override fun onServerItemChanged(
                serverTabGroup: GoodsServerGroup,
                serverTabPosition: Int,
                serverGroupPosition: Int,
                serverItem: GoodsServer,
                serverItemPosition: Int
            ) {
                // Redraws the owning tab so its look matches the new selection, then refreshes the
                // confirm count.
                serverGroupAdapter.notifyItemChanged(serverTabPosition)
                updateSelectedCount()
            }

            override fun onRangeServerChanged(
                serverTabPosition: Int?,
                rangeServer: Pair<GoodsServer, GoodsServer>
            ) {
                // A null tab position falls back to the first tab.
                serverGroupAdapter.notifyRecyclerViewItemChanged(serverTabPosition ?: 0)
                updateSelectedCount()
            }

            override fun onServerGroupChanged(position: Int) {
                serverGroupAdapter.notifyItemChanged(position)
                updateSelectedCount()
            }

        })
        serverGroupView.setOnPagerChangeListener(object : ServerGroupView.PagerChangeListener {
            override fun onPageSelected(position: Int) {
                // Marks only the tab at the new page as selected and clears the others. Only the
                // target and any tab whose flag actually flips are redrawn. The cast assumes every
                // adapter item is a GoodsServerGroup.
                serverGroupAdapter.dataList?.let { dataList ->
                    dataList.forEachIndexed { index, any ->
                        val serverGroup = any as GoodsServerGroup
                        if (index == position) {
                            serverGroup.selected = true
                            serverGroupAdapter.notifyItemChanged(index)
                        } else {
                            if (serverGroup.selected) {
                                serverGroup.selected = false
                                serverGroupAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }

        })
        clientTipsLayout = findViewById(ResourceIdsBlockOne.clientTipsLayout)
        // Cancelling the job stops the timed close, including its child launches, so the fade-out
        // is not triggered again later.
        clientTipsLayout.setOnClickListener {
            tipsDismissJob?.cancel()
            closeClientTips()
        }
        loadingView = findViewById(ResourceIdsBlockOne.loadingView)
        // Consumes taps so they don't reach the views under the loading overlay.
        loadingView.setOnClickListener {
            //空实现
        }
        // Clears the range and every option flag in both the nested and flat layouts of each
        // group, then posts an untyped reset event and redraws. Client selection is left as it is.
        findViewById<View>(ResourceIdsBlockOne.serverResetTextView).setOnClickListener {
            serverGroupList?.let {
                it.forEach { itemGroup ->
                    itemGroup.rangeServer = null
                    if (itemGroup.hasChildGroup) {
                        itemGroup.childList?.forEach { child ->
                            child.optionList?.let { list ->
                                list.forEach { server ->
                                    server.selected = false
                                }
                            }
                        }
                    } else {
                        itemGroup.optionList?.let {
                            it.forEach { server ->
                                server.selected = false
                            }
                        }
                    }
                }
            }
            // The untyped event stands for all groups; submitFilter posts typed events for single
            // groups.
            DiablobaseEventBus.getInstance().getLiveDataObservable(ClientServerFilterResetEvent::class.java).post(ClientServerFilterResetEvent())
            serverGroupAdapter.notifyDataSetChanged()
            serverGroupView.notifyDataChanged()
        }
        confirmBtn.setOnClickListener {
            submitFilter()
        }
        serverMultiConfirmLayout = findViewById(ResourceIdsBlockOne.serverMultiConfirmLayout)
        // The overlay stays visible until bindServerData hides it.
        showLoading()
    }

    private fun openClientPanel(open: Boolean) {
        // The safe cast passes null when the context is not an Activity.
        DeviceUtils.hideKeyboardForActivity(context as? Activity)

        clientFilterMenu.setOpen(open)
        if (open) {
            clientView.setVisible()
            // The animation is set on a view that was just made visible.
            val animation = AnimationUtils.loadAnimation(context, ResourceIds.attrSecond)
            clientView.setAnimation(animation)
            clientPanelOpenStatus = true
        } else {
            clientView.clearAnimation()
            clientView.setGone()
            clientPanelOpenStatus = false
        }
    }

    private fun statClick(
        selectedServerList: Map<GoodsServerGroup, List<GoodsServer>>,
        selectedRangeServerList: Map<GoodsServerGroup, Pair<GoodsServer, GoodsServer>>
    ) {
        val servers = selectedServerList.values.flatten()
        // 只选中了一个 type 为 -1 的选项时视为全选
        val selectAll = servers.size == 1 && servers.find { it.type == -1 } != null
        // True for any non-empty selection other than a lone type -1 option. For example, two
        // servers, one of them type -1, count as optional, not as all.
        val selectOptional = servers.isNotEmpty() && !selectAll
        // Any group holding a range counts, whatever the plain selection is.
        val selectRule = selectedRangeServerList.isNotEmpty()
        BizLogBuilder.createClick()
            .addArg("game_id", gameId)
            .addArg("serverfilter_type", determineSelectType(selectRule, selectOptional, selectAll))
            .commit2()
    }

    /**
     * Maps the flags to a code: 1 for range, 2 for select, 3 for all, 0 for none, and 4 when more
     * than one is set. Because statClick makes select and all mutually exclusive, 4 only arises
     * from range plus one of them. For example, range plus all gives 4.
     */
    private fun determineSelectType(hasRange: Boolean, hasSelect: Boolean, hasAllServer: Boolean): Int {
        val conditions = mapOf(
            1 to hasRange,
            2 to hasSelect,
            3 to hasAllServer
        ).entries.filter { it.value }.associate { it.key to it.value }

        return when (conditions.size) {
            0 -> 0 // 都不满足
            1 -> conditions.keys.first() // 唯一满足的类型
            else -> 4 // 多个满足
        }
    }

    private fun submitFilter() {
        // Both maps are read once and shared by the stat and the callback, so they describe the
        // same selection.
        val selectedServerList = serverGroupView.getSelectedServerList()
        val selectedRangeServerList = serverGroupView.getSelectedRangeServerList()
        statClick(selectedServerList, selectedRangeServerList)
        filterCallback?.onFilterSubmitted(
            clientView.getSelectedClientList(),
            selectedServerList,
            selectedRangeServerList
        )
        // With no range selected, one untyped reset goes out. Otherwise each group that is not a
        // key in the range map gets a reset carrying its type, matched by GoodsServerGroup
        // equality.
        if (selectedRangeServerList.isEmpty()) {
            DiablobaseEventBus.getInstance().getLiveDataObservable(ClientServerFilterResetEvent::class.java).post(ClientServerFilterResetEvent())
        } else {
            serverGroupList?.let {
                it.forEach { itemGroup ->
                    if (!selectedRangeServerList.containsKey(itemGroup)) {
                        DiablobaseEventBus.getInstance().getLiveDataObservable(ClientServerFilterResetEvent::class.java).post(ClientServerFilterResetEvent(itemGroup.type))
                    }
                }
            }
        }
    }

    private fun updateSelectedCount() {
        val selectedServerList = serverGroupView.getSelectedServerList()
        val selectedRangeServerList = serverGroupView.getSelectedRangeServerList()
        // Counts each selected server plus one per range group. For example, 3 servers and 2
        // ranges show "保存筛选(5)".
        val i = selectedServerList.values.flatten().size + selectedRangeServerList.size
        if (i > 0) {
            confirmBtn.text = "保存筛选($i)"
        } else {
            confirmBtn.text = "保存筛选"
        }
    }

    /**
     * gameId is stored even when the list is null or empty. The early return then leaves the
     * loading overlay and any earlier data in place.
     */
    fun bindServerData(gameId: Long, result: GoodsServerGroupInfo) {
        this.gameId = gameId
        val groupList = result.groupList
        if (groupList.isNullOrEmpty()) {
            return
        }
        enableServerMultiSelect = result.enableMultiSelect
        if (enableServerMultiSelect) {
            serverMultiConfirmLayout.setVisible()
        } else {
            serverMultiConfirmLayout.setGone()
        }
        showLoading(false)
        this.serverGroupList = groupList
        serverGroupAdapter.setAll(groupList)
        if (groupList.isNotEmpty()) {
            // The first tab starts marked as selected before the pager receives the data.
            groupList[0].selected = true
        }
        serverGroupView.setServerData(groupList)
    }

    /**
     * Opening shows the tips only while the stored flag reads false, and the flag is written first
     * so the tips appear once. Closing collapses the client panel.
     */
    override fun setOpen(open: Boolean) {
        if (open) {
            val localStorage = DiablobaseLocalStorage.getInstance()
            val showTips = localStorage.getBool(SP_SHOW_GOODS_MENU_CLIENT_SWITCH_TIPS)
            if (!showTips) {
                localStorage.put(SP_SHOW_GOODS_MENU_CLIENT_SWITCH_TIPS, true)
                showClientTips()
            }
        } else {
            openClientPanel(false)
        }
    }

    private fun showClientTips() {
        // The IO dispatcher only hosts the delays, and each view change moves to Main. Timeline:
        // wait 800 ms, fade in over 800 ms, then close about 7 s after the fade starts.
        tipsDismissJob = this.getViewScope().launch(Dispatchers.IO) {
            delay(800)
            launch(Dispatchers.Main) {
                clientTipsLayout.setVisible()
                clientTipsLayout.alpha = 0f
                clientTipsLayout.animate().alpha(1f).setDuration(800)
            }
            delay(7000)
            launch(Dispatchers.Main) {
                closeClientTips()
            }
        }
    }

    internal fun closeClientTips() {
        // A hidden layout is skipped; otherwise it fades out over 800 ms and is then removed from
        // layout.
        if (clientTipsLayout.isVisible) {
            clientTipsLayout.animate().alpha(0f).setDuration(800)
                .withEndAction {
                    clientTipsLayout.setGone()
                }
        }
    }

    private fun showLoading(show: Boolean = true) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun bindClientData(multiSelected: Boolean, clientData: ArrayList<GoodsServerBean>) {
        clientView.setClientList(multiSelected, clientData)
    }

    /**
     * Restores the selection state from stored filter data. Clients are matched by id, plain
     * server groups by conditionKey ids, and range groups by the comma-separated server numbers
     * keyed by type.
     */
    fun updateSelectionData(
        clientIdList: List<String>?,
        serverConditionMap: Map<String, List<String>>?,
        serverNoRangeList: List<SectionServer>?
    ) {
        clientView.selectClients(clientIdList)
        // Clients are restored even before server data exists; servers are not.
        val serverGroups = serverGroupList ?: return
        // 创建类型到范围列表的映射
        val typeToRangeMap = mutableMapOf<Int, Collection<Long?>>()

        serverNoRangeList?.forEach { range ->
            val type = range.type?.toIntOrNull()
            val serverList = range.serverNoRange

            // 当type不为null且serverList不为空时添加到映射
            if (type != null && !serverList.isNullOrEmpty()) {
                // Entries that are not numeric become null in the list rather than being dropped.
                val serverNos = serverList.split(",").map { it.toLongOrNull() }
                if (serverNos.isNotEmpty()) {
                    typeToRangeMap[type] = serverNos
                }
            }
        }

        // Groups with a null or empty conditionKey are skipped entirely.
        serverGroups.forEach { serverGroup ->
            val conditionKey = serverGroup.conditionKey ?: return@forEach
            if (conditionKey.isEmpty()) return@forEach

            // 从映射中获取服务器编码
            val serverNos = serverConditionMap?.get(conditionKey) ?: emptyList()
            val type = serverGroup.type

            // 处理范围服务器选择
            if (serverGroup.enableRange && !serverGroup.hasChildGroup && type != null && typeToRangeMap.containsKey(type)) {
                // 重置服务器组中的所有服务器选择状态
                if (serverGroup.hasChildGroup) {
                    serverGroup.childList?.forEach { child ->
                        child.optionList?.forEach { server ->
                            server.selected = false
                        }
                    }
                } else {
                    serverGroup.optionList?.forEach { server ->
                        server.selected = false
                    }
                }
                val rangePair = typeToRangeMap[type] ?: return@forEach
                val optionList = serverGroup.optionList ?: return@forEach
                // 查找所有在rangePair中的服务器并记录
                var start: GoodsServer? = null
                var end: GoodsServer? = null
                // Only matching options are selected. start is the first match in option order and
                // end is the last later match. For example, options numbered 1 to 5 with the list
                // [2, 4] select 2 and 4, and the range becomes (2, 4); option 3 stays unselected.
                for (server in optionList) {
                    if (rangePair.contains(server.serverNo)) {
                        server.selected = true
                        if (start == null) {
                            start = server
                        } else {
                            end = server
                        }
                    }
                }

                // 设置范围服务器
                if (start != null && end == null) {
                    end = start
                }
                if (start != null && end != null) {
                    serverGroup.rangeServer = Pair(start, end)
                }
            } else {
                // Groups with no listed ids keep their current state untouched.
                if (serverNos.isEmpty()) return@forEach
                // 清除之前的范围服务器选择
                serverGroup.rangeServer = null

                if (serverGroup.hasChildGroup) {
                    serverGroup.childList?.forEach { child ->
                        child.optionList?.forEach { server ->
                            server.selected = serverNos.contains(server.id)
                        }
                    }
                } else {
                    serverGroup.optionList?.forEach { server ->
                        server.selected = serverNos.contains(server.id)
                    }
                }
            }
        }

        // 更新区服列表 UI
        serverGroupAdapter.notifyDataSetChanged()
        // Redraws both the tab row and the pager from the mutated group objects.
        serverGroupView.notifyDataChanged()
    }

    override fun showServerClient() {
        // 空实现
    }

    /**
     * Only the client list is applied here.
     */
    override fun unSelectServer(clientList: List<Long>, serverList: List<Long>) {
        clientView.deselectClients(clientList)
    }

    fun setFilterCallback(callback: FilterCallback) {
        filterCallback = callback
    }

    /**
     * Called on confirm with the selected clients, the plain server selection per group and the
     * range per group.
     */
    interface FilterCallback {
        fun onFilterSubmitted(
            clientList: List<GoodsServerBean>,
            serverList: Map<GoodsServerGroup, List<GoodsServer>>,
            rangeServerList: Map<GoodsServerGroup, Pair<GoodsServer, GoodsServer>>
        )
    }

    interface OnServerItemClickListener {
        fun onServerItemChanged(
            serverTabGroup: GoodsServerGroup, // 父容器
            serverTabPosition: Int, //父容器位置
            serverGroupPosition: Int, //二级列表位置
            serverItem: GoodsServer, //选项
            serverItemPosition: Int //选项位置
        )

        /**
         * A null tab position is treated as tab 0 by this view's implementation.
         */
        fun onRangeServerChanged(serverTabPosition: Int?, rangeServer: Pair<GoodsServer, GoodsServer>)
        fun onServerGroupChanged(position: Int)
    }
}
