/*
 * Builds a row of up to five equal-width entrance tiles from a bound list of
 * DeliverItem<KingKongAreaDTO>. onBindData clears the row, then adds one view per entry through
 * createView. Each tile stores its entry in its tag; a click opens the entry's target URL with an
 * spm parameter added and reports a click. The delayed visibility callback reports a show for the
 * same first five entries. Both paths use stat, which turns the 0-based index into a 1-based
 * position.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.DrawableIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.bean.DeliverItem
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.KingKongAreaDTO
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The base type is Any, so the bound data must be null or a list of DeliverItem<KingKongAreaDTO>;
 * other data fails the cast in onBindData.
 */
class GameEntranceBigViewHolder(itemView: View) : LogViewHolder<Any>(itemView) {
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.entrance_big_view
    }

    /**
     * Builds one tile for the entry at the given 0-based index. The click handler captures that
     * index, so spm and reported position match where the tile sits in the row.
     */
    private fun createView(item: KingKongAreaDTO, position: Int): View {
        // Inflated without a parent, so the tile's size comes from the weighted params that
        // onBindData passes to addView.
        val root = mLayoutInflater.inflate(ResourceIdsBlockTwo.entrance_big_item_view, null)
        val tv = root.findViewById<TextView>(ResourceIdsBlockOne.item_title)
        val iv = root.findViewById<ImageView>(ResourceIdsBlockOne.item_image)
        val tvCorner = root.findViewById<TextView>(ResourceIdsBlockOne.item_corner)
        // The corner badge is shown only when the corner text is non-empty; a null or empty value
        // removes it from layout.
        if (!TextUtils.isEmpty(item.corner)) {
            tvCorner.visibility = View.VISIBLE
            tvCorner.text = item.corner
        } else {
            tvCorner.visibility = View.GONE
        }
        tv.text = item.title
        ImageUtils.displayImageWithOptions(iv, item.imgUrl, ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.image_placeholder))
        // The click handler reads the entry back from this tag rather than from the captured item.
        root.tag = item
        root.setOnClickListener {
            it.tag?.let { tag ->
                val bean = tag as KingKongAreaDTO
                // The spm is built from a 1-based position, so the third tile (index 2) passes
                // "3".
                val spm = GameRecStatClient.getKingSpm((position + 1).toString())
                // If the entry has no target URL, url stays null and is still passed to jumpTo.
                val url = bean.targetUrl?.appendKeyValues(true, "spm", spm)
                Navigation.jumpTo(url, null)
                stat(false, bean, position)
            }
        }

        return root
    }

    /**
     * Fills a stat bean with a 1-based position; isShow chooses between a show and a click report.
     */
    private fun stat(isShow: Boolean, itemBean: KingKongAreaDTO, pos: Int) {
        val statBean = GameRecStatClient.GameRecStatBean().apply {
            spm = GameRecStatClient.getKingSpm((pos + 1).toString())
            btnName = itemBean.title
            position = pos + 1
            targetUrl = itemBean.targetUrl
        }
        if (isShow) {
            GameRecStatClient.statShow(statBean)
        } else {
            GameRecStatClient.statClick(statBean)
        }
    }

    /**
     * Narrows the untyped data and hands it to the typed overload below.
     */
    override fun onBindData(data: Any?) {
        onBindData(data as MutableList<DeliverItem<KingKongAreaDTO>>?)
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // A show is reported for each entry added to the row, with index i sent as position i + 1.
        val list = data as MutableList<DeliverItem<KingKongAreaDTO>>?
        list?.take(5)?.forEachIndexed { index, deliverItem ->
            stat(true, deliverItem.data, index)
        }

    }

    /**
     * Rebuilds the row on every bind; null data or a missing container leaves the row unchanged.
     */
    protected fun onBindData(data: MutableList<DeliverItem<KingKongAreaDTO>>?) {
        super.onBindData(data)

        data ?: return
        val container = helper.getView<LinearLayout>(ResourceIdsBlockOne.layout_container) ?: return
        // Clearing first keeps a rebind from adding tiles after the ones already there.
        container.removeAllViews()
        // Zero width with weight 1 splits the row evenly, so four entries each get a quarter.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.weight = 1f

        // at most five entrances are shown
        val max = if (data.size > 5) 5 else data.size
        repeat(max) {
            kotlin.run {
                container.addView(createView(data[it].data, it), lp)
            }
        }
    }
}
