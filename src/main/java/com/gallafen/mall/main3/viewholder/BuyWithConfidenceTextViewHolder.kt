/*
 * Text-style card that rotates through textList in a TextSwitcher every 2 seconds while visible.
 * onBindData shows the first text, or subTitle when there is none, and resets the index.
 * onVisibleToUser posts the runnable on itemView. Each startSwitch advances the index and reposts
 * itself, and onInvisibleToUser cancels the pending post.
 */
package com.gallafen.mall.main3.viewholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.BuyWithConfidence
import mi.Logger3
import vd.AnimationRes
import vd.ColorRes2
import vd.LayoutIds
import vd.ViewIds

class BuyWithConfidenceTextViewHolder(itemView: View) : BaseBuyWithConfidenceItemViewHolder(itemView) {

    companion object {
        private val LAYOUT_ID = LayoutIds.c
        fun getLayout(): Int {
            return LAYOUT_ID
        }

        /**
         * Delay in milliseconds before the first switch and between later switches.
         */
        private const val INTERVAL_SWITCH_CONTENT = 2000L

        private const val TAG = "BuyWithConfidenceTextCardView"
    }

    private val cardIconImageView: ImageLoadView = itemView.findViewById(ViewIds.f)
    private val titleTextView: TextView = itemView.findViewById(ViewIds.H)
    private val descTextView: TextView = itemView.findViewById(ViewIds.i)
    private val contentSwitcher: TextSwitcher = itemView.findViewById(ViewIds.h)
    /**
     * Index of the text currently shown. Bind resets it to 0, so the first switch moves to 1.
     */
    private var currentSwitcherIndex = 0


    /**
     * A single instance is kept so removeCallbacks cancels exactly what was posted.
     */
    private val runnable = Runnable {
        startSwitch()
    }

    /**
     * Animations and factory are set once per holder. The factory builds the views the switcher
     * alternates between: 11dp text, one line, ellipsized at the end.
     */
    init {
        contentSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimationRes.a))
        contentSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimationRes.b))
        contentSwitcher.setFactory {
            val textView = AppCompatTextView(getContext())
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setTextColor(ContextCompat.getColor(getContext(), ColorRes2.e))
            textView
        }
    }

    private fun startSwitch() {
        Logger3.log("BuyWithConfidenceTextCardView startSwitch")
        // Clearing any queued post first leaves at most one pending from this path. An empty list
        // then returns with nothing scheduled, which ends the rotation.
        itemView.removeCallbacks(runnable)
        val textList = data?.textList
        if (textList.isNullOrEmpty()) {
            return
        }
        // advance to the next text, wrapping around at the end
        var i = currentSwitcherIndex + 1
        // With three texts, the index goes 0 at bind, then 1, 2, 0, 1 and so on.
        if (i >= textList.size) {
            i = 0
        }
        currentSwitcherIndex = i
        Logger3.log("BuyWithConfidenceTextCardView switch text at $i")
        // setText plays the in and out animations, unlike the setCurrentText used in bind.
        contentSwitcher.setText(textList[i])
        itemView.postDelayed(runnable, INTERVAL_SWITCH_CONTENT)
    }

    private fun stopSwitch() {
        Logger3.log("BuyWithConfidenceTextCardView stopSwitch")
        itemView.removeCallbacks(runnable)
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        stopSwitch()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // The first switch happens 2000 ms after the card becomes visible.
        itemView.postDelayed(runnable, INTERVAL_SWITCH_CONTENT)
    }

    override fun onBindData(data: BuyWithConfidence?) {
        super.onBindData(data)
        ImageUtils.displayImageWithDefaults(cardIconImageView, data?.backgroundIconUrl)
        titleTextView.text = data?.title
        descTextView.text = HtmlCompat.fromHtml(data?.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        val textList = data?.textList
        // Resetting here makes a recycled holder start from the first text. setCurrentText shows
        // it without animation. With no texts, subTitle stays because startSwitch returns early.
        currentSwitcherIndex = 0
        if (textList.isNullOrEmpty()) {
            contentSwitcher.setCurrentText(data?.subTitle)
        } else {
            contentSwitcher.setCurrentText(textList[0])
        }

    }
}
