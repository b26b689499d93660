/*
 * Shows a list of GoodsServerGroup as swipeable pages in a ViewPager2, one page per group, each
 * bound by GoodsServerGroupItemViewHolder. Clicks inside pages reach a single inner listener,
 * which forwards them to whatever listener was last set through setOnServerItemClickListener. Page
 * changes are watched only while the view is attached, and they update currentIndex and notify the
 * PagerChangeListener. Callers read choices back by scanning the adapter's data: range choices and
 * single-option choices are reported in two separate maps.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.gallafen.mall.goodslist3.menu.MenuClientServerFilterView
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerGroupItemViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class ServerGroupView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private lateinit var serverViewPager: ViewPager2
    private lateinit var serverPagerAdapter: RecyclerViewAdapter<GoodsServerGroup>
    /**
     * Written both by setCurrentItem and by the page callback, so it follows both programmatic and
     * swipe changes.
     */
    private var currentIndex = 0
    private var serverItemClickListener: MenuClientServerFilterView.OnServerItemClickListener? = null
    private var pagerChangeListener: PagerChangeListener? = null

    private fun initView() {
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.layout_server_group, this, true)
        serverViewPager = findViewById(ResourceIdsBlockOne.serverViewPager)

        // every page uses the same view type
        val factory = ItemViewHolderFactory<GoodsServerGroup> { _, _ -> 0 }
        // Type 0 matches the factory lambda, which returns 0 for every item. The listener reads
        // serverItemClickListener at call time, so clicks made before a listener is set are
        // dropped and a later listener still receives them.
        factory.add(0,
            GoodsServerGroupItemViewHolder.getLayoutId(),
            GoodsServerGroupItemViewHolder::class.java,
            object : MenuClientServerFilterView.OnServerItemClickListener {
                override fun onServerGroupChanged(position: Int) {
                    serverItemClickListener?.onServerGroupChanged(position)
                }

                override fun onServerItemChanged(
                    serverTabGroup: GoodsServerGroup,
                    serverTabPosition: Int,
                    serverGroupPosition: Int,
                    serverItem: GoodsServer,
                    serverItemPosition: Int
                ) {
                    serverItemClickListener?.onServerItemChanged(
                        serverTabGroup,
                        serverTabPosition,
                        serverGroupPosition,
                        serverItem,
                        serverItemPosition
                    )
                }

                override fun onRangeServerChanged(
                    serverTabPosition: Int?,
                    rangeServer: Pair<GoodsServer, GoodsServer>
                ) {
                    serverItemClickListener?.onRangeServerChanged(serverTabPosition, rangeServer)
                }
            })
        serverPagerAdapter = RecyclerViewAdapter(context, factory)
        serverViewPager.setAdapter(serverPagerAdapter)
    }

    fun setServerData(serverData: List<GoodsServerGroup>) {
        // The limit equals the group count, so ViewPager2 keeps every page built even when off
        // screen; with 4 groups the limit is 4.
        serverViewPager.offscreenPageLimit = serverData.size
        serverPagerAdapter.setAll(serverData)
    }

    /**
     * A group is included only when its rangeServer has both ends, so a group with no range chosen
     * is left out of the map.
     */
    fun getSelectedRangeServerList(): Map<GoodsServerGroup, Pair<GoodsServer, GoodsServer>> {
        val res = mutableMapOf<GoodsServerGroup, Pair<GoodsServer, GoodsServer>>()
        serverPagerAdapter.dataList?.forEach {
            val leftServer = it.rangeServer?.first
            val rightServer = it.rangeServer?.second
            if (leftServer == null || rightServer == null) {
                return@forEach
            }

            res[it] = Pair(leftServer, rightServer)
        }
        return res
    }

    /**
     * Any group with a rangeServer set is skipped here, because its choice is reported by
     * getSelectedRangeServerList instead.
     */
    fun getSelectedServerList(): Map<GoodsServerGroup, List<GoodsServer>> {
        val res = mutableMapOf<GoodsServerGroup, List<GoodsServer>>()
        serverPagerAdapter.dataList?.forEach {
            if (it.rangeServer != null) { // 有范围服务器
                return@forEach
            }

            val selectedServerList = mutableListOf<GoodsServer>()
            // Selected options from all child groups are merged into one flat list, so the map
            // does not show which child each option came from.
            if (it.hasChildGroup) {
                it.childList?.forEach { childGroup ->
                    childGroup.optionList?.forEach serverForeach@{ server ->
                        if (!server.selected) {
                            return@serverForeach
                        }
                        selectedServerList.add(server)
                    }
                }
            } else {
                it.optionList?.forEach optionForeach@{ server ->
                    if (!server.selected) {
                        return@optionForeach
                    }
                    selectedServerList.add(server)
                }
            }

            // Groups with nothing selected are left out, so an empty map means no plain option is
            // chosen in any group.
            if (selectedServerList.isNotEmpty()) {
                res[it] = selectedServerList
            }
        }
        return res
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so a detached view no longer
        // receives page events.
        serverViewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        serverViewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    fun setCurrentItem(position: Int) {
        // The index is stored at once, before any smooth scroll finishes; once the page is
        // selected, the callback, if registered, sets the same value and tells the listener.
        serverViewPager.setCurrentItem(position, true)
        currentIndex = position
    }

    fun notifyDataChanged() {
        // Rebinds every page from the current data, so pages show selected flags that were changed
        // on the data objects.
        serverPagerAdapter.notifyDataSetChanged()
    }

    fun setOnPagerChangeListener(listener: PagerChangeListener) {
        pagerChangeListener = listener
    }

    fun setOnServerItemClickListener(listener: MenuClientServerFilterView.OnServerItemClickListener) {
        serverItemClickListener = listener
    }

    /**
     * Registered only while the view is attached, and it sends each selected position to the
     * listener.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentIndex = position
            pagerChangeListener?.onPageSelected(position)
        }
    }

    interface PagerChangeListener{
        fun onPageSelected(position: Int)
    }

}
