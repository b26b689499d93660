/*
 * A FrameLayout that inflates its layout and shows GoodsFlatClientInfo items in a three-column
 * grid with single selection. A tap goes through an internal click listener, which clears other
 * selected items, marks the tapped one, refreshes those rows, and then forwards the tap to the
 * listener set through setOnItemClickListener. selectClient applies the same single selection from
 * code by matching each item's value, parsed as a Long, against an id. The ServerSelectListener
 * callbacks do nothing here. setDataList replaces the grid's contents.
 */
package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import resources.ViewIds
import resources.LayoutIds
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.recycler.GridItemDecoration
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsFlatClientServerVh
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils

class MenuFlatClientServerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),ServerSelectListener {

    /**
     * Set at the end of init; setDataList and selectClient act on it.
     */
    private var adapter: RecyclerViewAdapter<GoodsFlatClientInfo>? = null

    /**
     * Null until setOnItemClickListener is called.
     */
    private var itemClickListener: OnItemClickListener<GoodsFlatClientInfo>? = null

    override fun setOpen(open: Boolean) {
       //nothing
    }

    companion object {
        // All items share a single view type
        private fun resolveViewType(list: List<Any>, position: Int): Int {
            // Returns 0 for every position, matching the single type registered with the factory
            // in init.
            return 0
        }
    }

    init {
        LayoutInflater.from(context).inflate(LayoutIds.menuFlatClientServerLayout, this, true)
        setBackgroundResource(DrawableIds.menuBackground)
        // Twelve dp of padding on the sides and bottom, none on top.
        val padding = DeviceUtils.dpToPx(context, 12F)
        setPadding(padding, 0, padding, padding)
        val recyclerView = findViewById<RecyclerView>(ViewIds.clientServerRecyclerView)
        // Three columns; the decoration below uses the same span count of 3 to space cells.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(GridItemDecoration(3, DeviceUtils.dpToPx(context, 10F)))
        recyclerView.setHasFixedSize(true)
        val factory = ItemViewHolderFactory<GoodsFlatClientInfo>(::resolveViewType)
        factory.add(
            0,
            GoodsFlatClientServerVh.getLayoutId(),
            GoodsFlatClientServerVh::class.java,
            object : OnItemClickListener<GoodsFlatClientInfo> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    itemData: GoodsFlatClientInfo?
                ) {
                    // Single selection: clear any previously selected item first
                    observableList?.let {
                        // Clears every selected item, not just the first, and refreshes each one
                        // as a single row so only changed cells rebind.
                        for ((index, client) in it.withIndex()) {
                            if (client is GoodsFlatClientInfo && client.selected) {
                                client.selected = false
                                observableList?.notifyItemRangeChanged(index, 1)
                            }
                        }
                    }
                    // If itemData is null nothing becomes selected, but the row at position is
                    // still refreshed and the outer listener is still called.
                    itemData?.selected = true
                    observableList?.notifyItemRangeChanged(position, 1)
                    // Called after the selection change, so the outer listener sees the tapped
                    // item already selected.
                    itemClickListener?.onItemClicked(view,observableList,position,itemData)
                }
            })
        adapter = RecyclerViewAdapter<GoodsFlatClientInfo>(context, factory)
        recyclerView.adapter = adapter
    }

    override fun showServerClient() {
        //nothing
    }

    override fun unSelectServer(clientList: List<Long>, serverList: List<Long>) {
        //nothing
    }

    fun selectClient(clientId: Long) {
        adapter?.dataList?.forEachIndexed { index, item ->
            item as GoodsFlatClientInfo
            val value = item.value
            // For example, a value of "1024" matches clientId 1024. A null or non-numeric value
            // gives null and never matches, so such an item is deselected if it was selected.
            if (value?.toLongOrNull() == clientId) {
                item.selected = true
                adapter?.notifyItemChanged(index)
            } else if (item.selected) {
                item.selected = false
                adapter?.notifyItemChanged(index)
            }
        }
    }

    fun setDataList(dataList: List<GoodsFlatClientInfo>) {
        // Replaces the whole list; selection flags come from the items passed in.
        adapter?.setAll(dataList)
    }


    fun setOnItemClickListener(listener: OnItemClickListener<GoodsFlatClientInfo>) {
        // Replaces any earlier listener; only one is kept.
        itemClickListener = listener
    }


}
