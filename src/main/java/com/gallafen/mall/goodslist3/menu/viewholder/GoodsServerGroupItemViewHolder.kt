/*
 * Shows one server group in the filter menu: when the group has child groups, a RecyclerView of
 * child groups plus a ServerView holding the servers of the active child; otherwise only the
 * ServerView with the group's own servers. onBindData builds a new child adapter, picks the active
 * child and passes its optionList to the ServerView. A click on a child row goes through
 * rvFactory's listener, which flips selected flags in the child list and swaps the ServerView's
 * list. currentServerGroupPosition ties these together: clicks set it, binds reuse it, and server
 * events use it to refresh the matching child row.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.MenuClientServerFilterView
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.goodslist3.view.ServerView
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

/**
 * 区服分组列表项，包含子分组列表和ServerView
 */
class GoodsServerGroupItemViewHolder(itemView: View) : LogViewHolder<GoodsServerGroup>(itemView) {
    /**
     * 展示子分组的列表
     */
    private val serverGroupRecyclerView: RecyclerView?
    private val serverView: ServerView?
    private var serverGroupAdapter: RecyclerViewAdapter<GoodsServerGroup>? = null
    /**
     * One listener object is given to the ServerView on every bind and on every child click, so
     * server events report with this row's bindingAdapterPosition and the current child index.
     */
    private val onServerEventListener: ServerView.OnServerClickListener
    private val rvFactory: ItemViewHolderFactory<GoodsServerGroup>
    /**
     * Index of the active child group, written by child clicks and by onBindData and read by the
     * server listener. It survives rebinds, so a reused holder starts from the previous group's
     * index until onBindData checks it against the new child list.
     */
    private var currentServerGroupPosition: Int = 0

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.serverGroupItemLayout

        fun getLayoutId() = LAYOUT_ID
    }

    init {
        serverGroupRecyclerView = itemView.findViewById<RecyclerView>(ResourceIdsBlockOne.serverGroupRecyclerView).apply {
            // Tells the RecyclerView that changes to adapter content do not change its own size,
            // so item updates do not force a full re-layout.
            this.setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
        serverView = itemView.findViewById(ResourceIdsBlockOne.serverView)
        onServerEventListener = object : ServerView.OnServerClickListener {
            // Refreshes the active child row so its selected count redraws, then forwards the
            // group, this row's position, the child index, the server and its index in the
            // ServerView. Nothing happens while data is null.
            override fun onServerSelected(position: Int, server: GoodsServer) {
                // 一方面,同步M的数据,另一方面通知V改变
                data?.let { groupData ->
                    serverGroupAdapter?.notifyRecyclerViewItemChanged(currentServerGroupPosition)
                    // The cast throws if the holder's listener is set to any other type; a null
                    // listener just skips the callback.
                    val listener = listener as MenuClientServerFilterView.OnServerItemClickListener?
                    listener?.onServerItemChanged(
                        groupData,
                        bindingAdapterPosition,
                        currentServerGroupPosition,
                        server,
                        position
                    )

                }
            }

            // Refreshes the same child row as onServerSelected, but runs even when data is null
            // and reports only this row's position and the start/end pair.
            override fun onRangeSelected(rangeServer: Pair<GoodsServer, GoodsServer>) {
                serverGroupAdapter?.notifyRecyclerViewItemChanged(currentServerGroupPosition)
                val listener = listener as MenuClientServerFilterView.OnServerItemClickListener?
                listener?.onRangeServerChanged(bindingAdapterPosition, rangeServer)
            }

            // Forwards only this row's position to onServerGroupChanged.
            override fun onServerClear() {
                val listener = listener as MenuClientServerFilterView.OnServerItemClickListener?
                listener?.onServerGroupChanged(bindingAdapterPosition)
            }
        }

        rvFactory =
            ItemViewHolderFactory<GoodsServerGroup> { _, _ -> 0 }.apply {
                this.add(
                    0,
                    GoodsServerGroupViewHolder.getLayoutId(),
                    GoodsServerGroupViewHolder::class.java,
                    object : OnItemClickListener<GoodsServerGroup> {
                        override fun onItemClicked(
                            view: View?,
                            dataList: IObservableList<*>?,
                            position: Int,
                            itemData: GoodsServerGroup?
                        ) {
                            // A null item stops here, leaving selection and
                            // currentServerGroupPosition untouched.
                            itemData ?: return
                            dataList?.let {
                                var index = 0
                                var tobeNotifyIndex = 0
                                // The entry whose name equals the clicked one is marked selected
                                // and its servers go to the ServerView; any other entry still
                                // selected is cleared. Each change notifies just that one index.
                                // Example: A selected, B clicked, then C: A at 0 is cleared, B at
                                // 1 is selected and shown, and C is untouched.
                                to@ for (dataGroup in it) {
                                    when (dataGroup) {
                                        is GoodsServerGroup -> {
                                            if (dataGroup.name == itemData.name) {
                                                tobeNotifyIndex = index
                                                dataGroup.selected = true
                                                // 选中该分组，通知ServerView改变数据
                                                serverView?.setServerList(dataGroup.optionList)
                                                serverView?.setOnServerClickListener(
                                                    onServerEventListener
                                                )
                                                dataList.notifyItemRangeChanged(
                                                    tobeNotifyIndex,
                                                    1
                                                )
                                            } else if (dataGroup.selected) {
                                                dataGroup.selected = false
                                                dataList.notifyItemRangeChanged(
                                                    index,
                                                    1
                                                )
                                            }
                                        }
                                    }
                                    // Entries that are not GoodsServerGroup are skipped but still
                                    // advance index, which keeps it equal to the list position.
                                    index++
                                }
                            }


                            // Stores the click position rather than the matched index; later
                            // server events refresh this row.
                            currentServerGroupPosition = position

                        }

                    }
                )
            }
    }

    override fun onBindData(data: GoodsServerGroup?) {
        super.onBindData(data)

        serverView?.bindGroup(data)

        if (data?.hasChildGroup == true) {
            serverGroupRecyclerView?.setVisible()
            // A fresh adapter is built on each bind of a group with children, so the previous
            // adapter's state is dropped.
            serverGroupAdapter = RecyclerViewAdapter(context, rvFactory)
            serverGroupRecyclerView?.adapter = serverGroupAdapter
            val childGroupList = data.childList
            // Chooses the first child flagged selected, otherwise the kept index if it is still in
            // range, otherwise 0. Example: with 3 children, none selected, a kept index of 5 gives
            // 0 and a kept index of 2 gives 2. A null child list gives -1 and a size of 0, hence
            // 0, and getOrNull then returns null.
            val selectedIndex = childGroupList?.indexOfFirst { it?.selected == true } ?: -1
            val tempPosition = if (selectedIndex >= 0) {
                selectedIndex
            } else if (currentServerGroupPosition < (childGroupList?.size ?: 0)) {
                currentServerGroupPosition
            } else {
                0
            }
            currentServerGroupPosition = tempPosition
            val firstSelectedData = childGroupList?.getOrNull(tempPosition)
            // Marks the chosen child in the data itself before setAll, so its row binds as
            // selected and later binds find it through indexOfFirst.
            firstSelectedData?.selected = true
            serverGroupAdapter?.setAll(childGroupList)
            serverView?.setServerList(firstSelectedData?.optionList)
        } else {
            // With no child groups, the child list is hidden and currentServerGroupPosition is
            // left unchanged.
            serverGroupRecyclerView?.setGone()
            serverView?.setServerList(data?.optionList)
        }

        // Set on every bind so that server events come back through this holder.
        serverView?.setOnServerClickListener(onServerEventListener)

    }
}
