/*
 * Builds a row of up to five equal-width entrance tiles, inflating a fresh view per item on every
 * bind. Tapping a tile navigates to the item's target URL with a block position appended, then
 * reports a click through stat. When the holder becomes visible after its delay, stat reports a
 * show event for the same first five items. Positions passed to the reporter are 1-based, while
 * the indexes used inside the code are 0-based.
 */
package com.gallafen.mall.main3.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.ItemBean
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import app.home.HomeStatReporter
import app.home.StatBean
import res.DimensUtils
import res.LayoutIds
import res.ViewIds

class EntranceBigViewHolder(itemView: View) : LogViewHolder<List<ItemBean>>(itemView) {

    companion object {
        private val LAYOUT = LayoutIds.entranceBig
        fun getLayoutId(): Int {
            return LAYOUT
        }


    }

    /**
     * Inflated with no parent, so the LayoutParams given to addView in onBindData decide the
     * tile's size.
     */
    private fun createView(item: ItemBean, position:Int): View {
        val view = View.inflate(context, LayoutIds.entranceBigItemView, null)
        val ivIcon = view.findViewById<ImageView>(ViewIds.itemIcon)
        val tvTitle = view.findViewById<TextView>(ViewIds.itemTitle)
        val tvTips = view.findViewById<TextView>(ViewIds.itemCorner)
        // isEmpty is true for null too, so a missing corner hides the badge.
        if (TextUtils.isEmpty(item.corner)) {
            tvTips.visibility = View.GONE
        } else {
            tvTips.visibility = View.VISIBLE
            tvTips.text = item.corner
        }
        // Only an explicit true hides the title, and null or false show it.
        if (item.hideTitle == true) {
            tvTitle?.setGone()
        } else {
            tvTitle?.setVisible()
            tvTitle?.text = item.title
        }
        ImageUtils.displayImageWithOptions(ivIcon, item.imgUrl, ImageUtils.getDefaultOptions().setCornerRadius(DimensUtils.CORNER_RADIUS))
        view.setOnClickListener {
            // For position 0 the appended block position is built from "kingkongarea" and "1".
            Navigation.jumpTo(
                SpmUtils.appendSpm(
                    item.targetUrl,
                    HomeStatReporter.buildBlockPosition(
                        "kingkongarea",
                        (position + 1).toString()
                    )
                ), null
            )
            // The click is reported after navigation starts, with isShow false.
            stat(false, item, position)
        }

        return view
    }

    private fun stat(isShow: Boolean, itemBean: ItemBean, position: Int) {
        val bean = StatBean()
        bean.spm = (HomeStatReporter.buildBlockPosition(
            "kingkongarea",
            (position + 1).toString()
        ))
        bean.buttonName = (itemBean.title)
        bean.position = ((position + 1))
        bean.url = (itemBean.targetUrl)
        // The third argument is the hash of the item's string form, so items with equal strings
        // share a value.
        HomeStatReporter.reportStat(isShow, bean, itemBean.toString().hashCode())
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // take(5) matches the cap in onBindData, so show events cover exactly the tiles that were
        // built.
        data?.take(5)?.forEachIndexed { index, itemBean ->
            stat(true, itemBean, index)
        }
    }

    override fun onBindData(data: List<ItemBean>?) {
        super.onBindData(data)
        // Null data leaves whatever tiles were added by an earlier bind.
        if (data != null) {
            helper.getView<LinearLayout>(ViewIds.layoutContainer)?.let {
                // Without this, each rebind would append another set of tiles.
                it.removeAllViews()
                // A width of 0 with weight 1 splits the row evenly, so three items each get a
                // third.
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.weight = 1.0f
                // at most five entries are shown
                val count = if (data.size <= 5) data.size else 5
                for (i in 0 until count) {
                    it.addView(createView(data[i],i), layoutParams)
                }
            }
        }
    }
}
