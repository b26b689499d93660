/*
 * Shows a block's child entries as a four-column grid nested inside this row. The nested
 * RecyclerView, its adapter and its layout manager are built on the first bind, and each later
 * bind only replaces the adapter's items with blockList. Each child is a ChildBlockItemHolder
 * given this holder's listener, so child exposures and taps reach the same BlockExposureListener.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class MineActivityBlockHolder(itemView: View) : LogViewHolder<UserCenterData>(itemView) {

    private var activityList: RecyclerView? = null
    private var adapter: RecyclerViewAdapter<UserCenterBlockInfo>? = null

    private fun initAdapter() {
        // activityList doubles as the "already set up" flag, so setup runs once per holder. The
        // listener handed to the factory is the one present at that first bind.
        if (activityList != null) {
            return
        }
        activityList = helper.findView(UserCenterIds.activityList) as RecyclerView
        // every item uses the same view type
        val viewHolderFactory =
            ItemViewHolderFactory<UserCenterBlockInfo> { _, _ -> 1 }
        // The type 1 registered here must equal the value the lambda above returns, or the items
        // would have no holder registered.
        viewHolderFactory.add(
            1,
            UserCenterLayouts.childBlockItem,
            ChildBlockItemHolder::class.java,
            listener
        )

        adapter = RecyclerViewAdapter(context, viewHolderFactory)
        activityList?.apply {
            layoutManager = GridLayoutManager(
                this@MineActivityBlockHolder.context,
                4
            ).apply {
                // Every item takes one of the four spans, so six entries lay out as a row of four
                // followed by a row of two.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                }
            }
        }
        // Stable ids are set before the adapter is attached, because RecyclerView refuses this
        // change once the adapter has observers.
        adapter?.setHasStableIds(true)
        activityList?.adapter = adapter
    }

    override fun onBindData(data: UserCenterData?) {
        super.onBindData(data)
        initAdapter()
        // Null data leaves the current child list unchanged.
        if (data != null) {
            adapter?.setAll(data.blockList)
        }
    }

    companion object {
        private val LAYOUT = UserCenterLayouts.mineActivityBlock
        val layoutId: Int
            get() = LAYOUT
    }
}
