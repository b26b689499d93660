/*
 * Icon-style card showing a background image, a title, an HTML description and a row of up to four
 * 24dp icons built fresh on each bind. A bubble with iconTips is shown when the list holds at
 * least four entries.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.BuyWithConfidence
import com.r2.diablo.arch.library.base.util.DeviceUtils
import vd.LayoutIds
import vd.ViewIds

class BuyWithConfidenceIconViewHolder(itemView: View) : BaseBuyWithConfidenceItemViewHolder(itemView) {

    companion object {
        private val LAYOUT_ID = LayoutIds.b
        fun getLayout(): Int {
            return LAYOUT_ID
        }

        /**
         * Serves as both the cap on icons drawn and the threshold for showing the bubble.
         */
        private const val MAX_ICON_SIZE = 4
    }


    private val cardIconImageView: ImageLoadView = itemView.findViewById(ViewIds.f)
    private val titleTextView: TextView = itemView.findViewById(ViewIds.H)
    private val descTextView: TextView = itemView.findViewById(ViewIds.i)
    private val iconContainer: LinearLayout = itemView.findViewById(ViewIds.k)
    private val bubbleImageView: ImageView = itemView.findViewById(ViewIds.d)
    private val bubbleTextView: TextView = itemView.findViewById(ViewIds.e)

    override fun onBindData(data: BuyWithConfidence?) {
        super.onBindData(data)
        ImageUtils.displayImageWithDefaults(cardIconImageView, data?.backgroundIconUrl)
        titleTextView.text = data?.title
        // A null description is rendered as empty text.
        descTextView.text = HtmlCompat.fromHtml(data?.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Cleared on every bind so a reused holder does not stack icons from an earlier bean. This
        // runs before the early return, so an empty list leaves the row empty.
        iconContainer.removeAllViews()
        val iconList = data?.iconList
        if (iconList.isNullOrEmpty()) {
            return
        }
        // Size and gap are converted from dp to pixels for the current device.
        val humDp = DeviceUtils.dpToPx(context, 24.0f)
        val humDpMargin = DeviceUtils.dpToPx(context, 2.0f)
        // Equals min(size, 4). For example, 6 urls give 4 views and 3 urls give 3.
        val count = if (iconList.size >= MAX_ICON_SIZE) MAX_ICON_SIZE else iconList.size
        (0 until count).map { iconList[it] }.forEachIndexed { index, url ->
            val iconImageView = ImageLoadView(getContext())
            val marginLayoutParam = ViewGroup.MarginLayoutParams(humDp, humDp).apply {
                // Only gaps between icons get a margin. Four icons therefore span 4 × 24 + 3 × 2 =
                // 102dp.
                if (index != 0) {
                    leftMargin = humDpMargin
                }
            }
            iconContainer.addView(iconImageView, marginLayoutParam)
            ImageUtils.displayImageWithDefaults(iconImageView, url)
        }
        // Uses the full list size, so exactly four icons also show the bubble even though none are
        // hidden.
        if (iconList.size >= MAX_ICON_SIZE) {
            bubbleImageView.visibility = View.VISIBLE
            bubbleTextView.visibility = View.VISIBLE
            bubbleTextView.text = data?.iconTips
        } else {
            bubbleImageView.visibility = View.GONE
            bubbleTextView.visibility = View.GONE
        }
    }

}
