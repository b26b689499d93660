/*
 * Shows a vertical list of client options, keeps track of the chosen client and the server ids
 * chosen for it, and reports each change through OnClientSelectedListener. bindView observes two
 * LiveData sources on the view model. Client data fills serverList, optionally with a leading
 * default entry of value -1, and then runs applyViewModel. Menu updates run applyViewModel again,
 * which works out the selected client and server ids from the view model's option params.
 * selectServer, removeServers and refresh send the current state out through notifyCallback, and
 * clientServerMap holds the chosen server ids for each client id.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutIds
import resources.ViewIds
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.ClientTips
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsSerVerLeftViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * The context is declared nullable but is asserted non-null when passed to FrameLayout, so
 * constructing with a null context throws.
 */
class MenuClientComponent @JvmOverloads constructor(
            context: Context?, attrs: AttributeSet? = null,
                    defStyleAttr: Int = 0
                    ) : FrameLayout(
                    context!!,
                    attrs,
                    defStyleAttr
                    ) {

        var mSelClientName: String? = null

        var mSelClientId = 0L

        private var callback: OnClientSelectedListener? = null

        /**
         * Index of the highlighted item in serverList and the adapter data. It starts at 0, so the
         * first entry is chosen until a matching client id moves it.
         */
        private var selectedPosition = 0

        private var multiClientSupported: Boolean = false

        private val serverList = mutableListOf<GoodsServerBean>()

        /**
         * Maps a client id to its chosen server ids. resetSelectedServers leaves at most one
         * client in it.
         */
        private val clientServerMap = mutableMapOf<Long, MutableList<Long>>()

        /**
         * Every row uses layout gl3_menu_server_item_left and a ServerItemBinder that holds a
         * reference to this component.
         */
        private val factoryLazy: Lazy<ItemViewHolderFactory<GoodsServerBean>> = lazy {
            // every item uses the single view type 0
            ItemViewHolderFactory<GoodsServerBean> { _, _ -> 0 }.apply {
                add(
                        0,
                        LayoutIds.gl3_menu_server_item_left,
                        GoodsSerVerLeftViewHolder::class.java,
                        ServerItemBinder(this@MenuClientComponent)
                )
            }
        }

        private val factory: ItemViewHolderFactory<GoodsServerBean>
                get() = factoryLazy.value

        /**
         * Created on first access, which is the adapter assignment in init.
         */
        private val adapterLazy: Lazy<RecyclerViewAdapter<GoodsServerBean>> = lazy {
            RecyclerViewAdapter<GoodsServerBean>(this@MenuClientComponent.context, this.factory)
        }

        private val adapter: RecyclerViewAdapter<GoodsServerBean>
            get() = adapterLazy.value

        private var recyclerView: RecyclerView? = null

        init {
            LayoutInflater.from(this.context).inflate(LayoutIds.gl2_menu_client_number, this)
            recyclerView = findViewById(ViewIds.recyclerViewService)
            recyclerView?.layoutManager = LinearLayoutManager(this.context)
            recyclerView?.adapter = adapter
        }

        /**
         * Does nothing until client data has filled serverList. In multi-client mode, or when
         * params carry no positive clientId, the entry at selectedPosition is taken. Otherwise the
         * entry whose value equals the clientId is marked. For example, clientId 5 with values
         * [-1, 3, 5] moves selectedPosition to 2. If nothing matches, every entry is unmarked and
         * selectedPosition keeps its old value.
         */
        private fun applyViewModel(viewModel: GoodsListMenuViewModel3?) {
            if (serverList.isEmpty()) return
            val params = viewModel?.mOptionParams
            mSelClientId = params?.clientId ?: 0
            if (multiClientSupported || mSelClientId <= 0) {
                mSelClientId = serverList[selectedPosition].value
                mSelClientName = serverList[selectedPosition].name
                serverList[selectedPosition].isSelected = true
            } else {
                serverList.forEachIndexed {
                    i, bean ->
                    if (bean.value == mSelClientId) {
                        selectedPosition = i
                        mSelClientName = bean.name
                        bean.isSelected = true
                    } else {
                        bean.isSelected = false
                    }
                }
            }
            // A positive serverId gives one entry, but a non-empty comma-separated serverIds
            // replaces it. Pieces that fail to parse become 0 and are dropped, so "12,x,7" gives
            // [12, 7].
            val seletedList = mutableListOf<Long>()
            if ((params?.serverId ?: 0L) > 0) {
                seletedList.add(params?.serverId!!)
            }
            params?.serverIds?.let {
                if (it.isNotEmpty()) {
                    seletedList.clear()
                    it.split(Regex(",")).forEach { s ->
                        val id = try { s.toLong() } catch (e: Exception) { 0L }
                        if (id > 0) seletedList.add(id)
                    }
                }
            }
            // In single-client mode with the first entry selected and no server ids, -1 is stored
            // as the placeholder selection.
            if (multiClientSupported == false && selectedPosition == 0 && seletedList.isEmpty()) {
                seletedList.add(-1L)
            }
            // The listener is called before the map entry is stored and before the adapter gets
            // the list.
            notifyCallback(seletedList, serverList.getOrNull(selectedPosition)?.tips, true,false, params)
            clientServerMap[mSelClientId] = seletedList
            adapter.setAll(serverList)
        }

        /**
         * Moves the highlight from the old position to the new one, then reports the server ids
         * stored for the new client. These are null if none were stored.
         */
        internal fun selectServer(
                position: Int,
                goodsServerBean: GoodsServerBean,
                isFromAdvance: Boolean = false,
                isRemoveServer: Boolean = false,
                        ) {
            // Reads the adapter's data list, so the adapter must already hold serverList through
            // applyViewModel.
            setItemSelected(selectedPosition, false)
            mSelClientName = goodsServerBean.name
            mSelClientId = goodsServerBean.value
            val clientTips= goodsServerBean.tips
                    setItemSelected(position, true)
                    selectedPosition = position
                    notifyCallback(clientServerMap[mSelClientId], clientTips, isFromAdvance, isRemoveServer, null)
        }

        /**
         * Each call appends to serverList without clearing it first.
         */
        private fun applyClientData(goodsClientBean: GoodsClientBean?, viewModel: GoodsListMenuViewModel3?) {
            if (goodsClientBean?.hideDefaultOption != true) {
                serverList.add(GoodsServerBean("全部客户端", -1, false))
            }
            goodsClientBean?.list?.let { serverList.addAll(it) }
            // With only one option there is nothing to choose, so the whole component is hidden.
            if (serverList.size == 1) {
                visibility = View.GONE
            }
            if (goodsClientBean != null) {
                // Must be set before applyViewModel, whose branch depends on it.
                multiClientSupported = goodsClientBean.multiClientSupported
            }
            applyViewModel(viewModel)
        }

        private fun setItemSelected(position: Int, isSelect: Boolean) {
            adapter.getDataList().get(position).isSelected = isSelect
            // Passes the position as a payload, so the row gets a partial rebind instead of a full
            // one.
            adapter.notifyItemChanged(position, position)
        }

        /**
         * 绑定数据
         */
        fun bindView(
                viewModel: GoodsListMenuViewModel3?,
                owner: LifecycleOwner,
                callback: OnClientSelectedListener,
                        ) {
            this.callback = callback
            viewModel?.serverClientLiveData?.observe(owner) {
                applyClientData(it, viewModel)
            }
            viewModel?.updateMenu?.observe(owner) {
                applyViewModel(viewModel)
            }
        }

        /**
         * Linear search by value. Returns null when no entry has that id.
         */
        fun getClientNameById(clientId: Long): String? {
            return serverList.find { it.value == clientId }?.name
        }

        /**
         * Only multi-client mode re-sends the current selection, always with isFromAdvance true.
         */
        fun refresh() {
            if (multiClientSupported) {
                notifyCallback(clientServerMap[mSelClientId], serverList[selectedPosition].tips, true, false, null)
            }
        }

        /**
         * Finds the first row whose value is clientId and filters the ids stored under
         * mSelClientId, keeping those not in selServerList. For example, stored [3, 4, 9] with
         * removal [4] leaves [3, 9]. A null or all-covering removal leaves -1. The map is then
         * reset to that client only, and the row is reselected with isRemoveServer true.
         */
        fun removeServers(clientId: Long, selServerList: List<Long>?) {
            adapter.getDataList().forEachIndexed { i, any ->
                            val bean = any as GoodsServerBean
                            if (bean.value != clientId) return@forEachIndexed
                            val newServerList = mutableListOf<Long>()
                            clientServerMap[mSelClientId]?.forEach {
                                if (selServerList != null && !selServerList.contains(it)) {
                                    newServerList.add(it)
                                }
                            }
                            if (newServerList.isEmpty()) newServerList.add(-1)
                            resetSelectedServers(clientId, newServerList)
                            selectServer(i, bean,true,true)
                            return
            }
        }

        /**
         * Drops every client's entry and stores a copy of the given list, or an empty list when it
         * is null.
         */
        fun resetSelectedServers(selClient: Long, selServerList: List<Long>?) {
            clientServerMap.clear()
            val newSelList = mutableListOf<Long>()
            if (selServerList != null) {
                newSelList.addAll(selServerList)
            }
            clientServerMap[selClient] = newSelList
        }

        fun clearSelectedServers() {
            clientServerMap.clear()
        }

        /**
         * In multi-client mode the same count goes to every row currently marked selected.
         */
        fun setSelectedServerCount(count: Int) {
            if (!multiClientSupported) return
            adapter.dataList.forEachIndexed { i, any ->
                      val bean = any as GoodsServerBean
                      if (bean.isSelected) {
                              bean.selectedServerCount = count
                              adapter.notifyItemChanged(i)
                      }
            }
        }

        /**
         * Ids missing from the map get count 0, and every row is redrawn.
         */
        fun updateServerCounts(map: Map<Long, Int>) {
            if (!multiClientSupported) return
            adapter.dataList.forEachIndexed {
                                          i, any ->
                                          val bean = any as GoodsServerBean
                                          bean.selectedServerCount = map.get(bean.value) ?: 0
                                          adapter.notifyItemChanged(i)
            }
        }

        /**
         * Always reports isForceRefresh as true, together with the current mSelClientId and
         * mSelClientName.
         */
        private fun notifyCallback(
                multipleServer: List<Long>?,
                clientTips: ClientTips?,
                isFromAdvance: Boolean,
                isRemoveServer: Boolean = false,
                filterParams: GoodsListParams3? = null,
                        ) {
            callback?.onSelect(
                    mSelClientId,
                            mSelClientName,
                            clientTips,
                            multipleServer,
                            multiClientSupported,
                            isFromAdvance,
                            true,
                            isRemoveServer,
                            filterParams
                            )
        }

        interface OnClientSelectedListener {
            fun onSelect(
                    clientId: Long,
                    clientName: String?,
                    clientTips: ClientTips?,
                    serverList: List<Long>?,
                    isMultiple: Boolean,
                    isFromAdvance: Boolean,
                    isForceRefresh: Boolean,
                    isRemoveServer: Boolean,
                    filterParams: GoodsListParams3?,
                            )
        }
}
