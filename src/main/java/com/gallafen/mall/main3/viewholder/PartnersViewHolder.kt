/*
 * Shows a titled block of partner logos as stacked horizontal marquee rows, one
 * RecyclerInfiniteScrollView per partner list. Scrolling starts when the item becomes visible to
 * the user or when a visible MainVisibleEvent arrives. It stops when the item is hidden or when
 * the event is null or not visible. The event observer is registered only while the view is
 * attached to the window. Each bind discards the old rows and builds new ones, each backed by a
 * PartnersItemAdapter that creates PartnersItemViewHolder instances.
 */
package com.gallafen.mall.main3.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.main3.bean.Partner
import com.gallafen.mall.main3.bean.PartnersInfo
import com.gallafen.mall.main3.bean.event.MainVisibleEvent
import com.gallafen.mall.main3.view.infiniteScroll.RecyclerInfiniteScrollView
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import res.LayoutIds
import res.ViewIds

class PartnersViewHolder(itemView: View) : LogViewHolder<PartnersInfo>(itemView) {

    companion object {
        val LAYOUT_ID = LayoutIds.item_partners
        /**
         * Shared by all rows: margin is the gap above every row except the first, and height is
         * each row's fixed height, both in pixels.
         */
        private val margin = dpToPx(6)
        private val height = dpToPx(24)
    }

    private val titleTextView: TextView by lazy {
        itemView.findViewById(ViewIds.tv_title)
    }

    private val marqueeLayout: LinearLayout by lazy {
        itemView.findViewById(ViewIds.ll_marquee)
    }

    private val dp12 = dpToPx(12)

    /**
     * A null event counts as not visible and stops scrolling.
     */
    private val mainVisibleEventObservable = Observer<MainVisibleEvent> {
        if (it != null && it.visible) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removeObserver in
        // onDetachedFromWindow is what stops a detached holder from being driven by the event bus.
        DiablobaseEventBus.getInstance().getLiveDataObservable(MainVisibleEvent::class.java).observeForever(mainVisibleEventObservable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DiablobaseEventBus.getInstance().getLiveDataObservable(MainVisibleEvent::class.java).removeObserver(mainVisibleEventObservable)
    }

    private fun startAutoScroll() {
        val allChildren = marqueeLayout.children
        for (child in allChildren) {
            if (child is RecyclerInfiniteScrollView<*>) {
                child.startAutoScroll()
            }
        }
    }

    private fun stopAutoScroll() {
        val allChildren = marqueeLayout.children
        for (child in allChildren) {
            if (child is RecyclerInfiniteScrollView<*>) {
                child.stopAutoScroll()
            }
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        BizLogBuilder.createShow().setPageCode("home2023", "safepartner_exp", "").commit2()
        startAutoScroll()
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopAutoScroll()
    }

    override fun onBindData(data: PartnersInfo?) {
        super.onBindData(data)
        titleTextView.text = data?.title
        // Clearing first keeps a rebind from stacking rows left over from earlier data. With null
        // data or a null partner list, the block ends up with no rows.
        marqueeLayout.removeAllViews()
        // one marquee row per partner list, each lower row scrolling faster
        data?.partnerInfo?.forEachIndexed { index, list ->
            marqueeLayout.addView(RecyclerInfiniteScrollView<PartnersItemViewHolder>(context).apply {
                // Speed grows by 10 per row, so rows 0, 1 and 2 get 20, 30 and 40.
                setAutoScrollSpeed(20 + 10 * index)
                isAutoScrollEnabled = true
                setItemSpacing(dp12)
                setInfiniteAdapter(PartnersItemAdapter(list))
            }, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {
                // Only rows after the first get a top margin, so spacing appears between rows and
                // not above the first one.
                if (index != 0) {
                    topMargin = margin
                }
            })
        }
    }

    /**
     * Adapter over one partner list. The item count equals the list size, and positions are used
     * as given, with no wrapping here.
     */
    class PartnersItemAdapter(val dataList: List<Partner>): RecyclerView.Adapter<PartnersItemViewHolder>() {

        override fun onBindViewHolder(holder: PartnersItemViewHolder, position: Int) {
            holder.onBindItem(dataList[position]);
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnersItemViewHolder {
            return PartnersItemViewHolder(LayoutInflater.from(parent.context).inflate(PartnersItemViewHolder.LAYOUT_ID, parent, false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }
}
