/*
 * Shows one placeholder row in a RecyclerView for loading (0), empty (1) or error (2) by giving an
 * adapter a one-item list whose value picks the layout. attach must come first: it stores the
 * RecyclerView and builds the adapter from a factory with one layout registered per status.
 * showLoading, showEmpty and showError then go through showStatus, which swaps the single item and
 * installs the adapter. The reload callback is reached from the error row's retry button, or from
 * the custom empty layout's lambda when one is given.
 */
package com.gallafen.mall.liststate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.CommonUtil
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.SimpleViewHolderLifeCycleListener
import res.DrawableRes
import res.LayoutIds
import res.ViewIds

/**
 * 三种状态：0、加载中 1、空数据 2、加载错误（可点击重新加载）
 */
class ListStateComponents(
    private val loadLayout: Int = LayoutIds.listStateLoading,
    private val emptyTips: String = "暂无相关数据",
    private val errorTips: String = "抱歉，出现了异常错误",
    private val emptyImageResource: Int = DrawableRes.emptyImage,
    private val errorImageResource: Int = DrawableRes.errorImage,
    private val customEmptyLayout: Pair<Int, (() -> Unit)?>? = null

) {
    /**
     * Null until attach; every use is null-safe, so a status shown before attach only updates
     * lastStatus.
     */
    private var recycler: RecyclerView? = null
    private var adapter: RecyclerViewAdapter<Int>? = null

    /**
     * -1 matches no status, so the first showStatus call always applies.
     */
    private var lastStatus = -1

    private fun setupAdapter(reloadData: () -> Unit) {
        val customEmptyLayout = customEmptyLayout
        // The view type is the item value itself, so item 0, 1 or 2 selects the layout registered
        // under that key below.
        val builder = ItemViewHolderFactory<Int> { list, position ->
            list[position]
        }.apply {
            add(0, loadLayout, ListStateViewHolder::class.java, null)
            // With a custom empty layout, its button click runs the pair's lambda through
            // ReloadClickListener instead of the default tips layout.
            if (customEmptyLayout != null) {
                add(
                    1,
                    customEmptyLayout.first,
                    CustomStateViewHolder::class.java,
                    ReloadClickListener(customEmptyLayout)
                )
            } else {
                add(1, LayoutIds.listStateTips, ListStateViewHolder::class.java, object :
                    SimpleViewHolderLifeCycleListener<Int>() {
                    override fun onBindItemData(holder: ItemViewHolder<Int>?, integer: Int?) {
                        super.onBindItemData(holder, integer)
                        val helper = holder?.helper
                        val imageView = helper?.findView<ImageView>(ViewIds.stateImage)
                        imageView?.setImageResource(emptyImageResource)
                        val textView = helper?.findView<TextView>(ViewIds.stateText)
                        textView?.text = emptyTips
                        // The empty row never offers retry; only the error row shows the button.
                        helper?.findView<View>(ViewIds.retryButton)?.visibility = View.GONE
                    }
                })
            }
            add(2, LayoutIds.listStateTips, ListStateViewHolder::class.java, object :
                SimpleViewHolderLifeCycleListener<Int>() {
                override fun onBindItemData(holder: ItemViewHolder<Int>?, integer: Int?) {
                    super.onBindItemData(holder, integer)
                    val recyclerView = recycler
                    val helper = holder?.helper
                    // Connectivity is checked on every bind, so the no-network image and text
                    // replace errorImageResource and errorTips only while the network is
                    // unavailable.
                    if (CommonUtil.isNetworkAvailable(recyclerView?.context)) {
                        val imageView = helper?.findView<ImageView>(ViewIds.stateImage)
                        imageView?.setImageResource(errorImageResource)
                        val textView = helper?.findView<TextView>(ViewIds.stateText)
                        textView?.text = errorTips
                    } else {
                        val imageView = helper?.findView<ImageView>(ViewIds.stateImage)
                        imageView?.setImageResource(DrawableRes.networkErrorImage)
                        val textView = helper?.findView<TextView>(ViewIds.stateText)
                        textView?.text = "当前信号差，请稍后重试"
                    }
                    val retry = helper?.findView<View>(ViewIds.retryButton)
                    retry?.visibility = View.VISIBLE
                    // Retry is wired on each bind to the reloadData passed to attach.
                    retry?.setOnClickListener {
                        reloadData()
                    }
                }
            })
        }
        // Without a RecyclerView or context the adapter stays null, and showStatus then sets a
        // null adapter.
        adapter = if (recycler != null && recycler?.context != null)
            RecyclerViewAdapter(recycler!!.context, builder)
        else null
        recycler?.layoutManager = LinearLayoutManager(recycler?.context)
        // No item animator, so a status change replaces the row without animation.
        recycler?.itemAnimator = null
    }

    private fun showStatus(status: Int) {
        // Skips the work when the same status is already shown by this adapter. Example:
        // showLoading twice does nothing the second time, but showLoading, then another adapter
        // set on the list, then showLoading again reinstalls this one.
        if (lastStatus != status || recycler?.adapter != adapter) {
            lastStatus = status
            // A new layout manager on each switch drops any earlier layout and scroll state.
            recycler?.layoutManager = LinearLayoutManager(recycler?.context)
            // The list always holds exactly one status value.
            adapter?.setAll(listOf(status))
            recycler?.adapter = adapter
        }
    }

    fun showLoading() {
        showStatus(0)
    }

    fun showError() {
        showStatus(2)
    }

    fun showEmpty() {
        showStatus(1)
    }

    /**
     * Calling again rebuilds the adapter with the new reloadData.
     */
    fun attach(recycler: RecyclerView?, reloadData: () -> Unit) {
        this.recycler = recycler
        setupAdapter(reloadData)
    }

    /**
     * A null lambda in the pair makes the click do nothing.
     */
    class ReloadClickListener(private val pair: Pair<Int, (() -> Unit)?>) : View.OnClickListener {
        override fun onClick(v: View) {
            pair.second?.invoke()
        }
    }
}
