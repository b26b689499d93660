/*
 * Binds one hot-option chip in a goods list, showing its label, tag images for type 3 items, a
 * selected or unselected look, and an optional voucher countdown. onBindData resets the view,
 * applies the base look and then the selection styling, and only then calls bindVoucherCountDown,
 * which can override the background and label. The only shared mutable state is countDownJob, a
 * coroutine started in the listener's countDownScope that ticks the timer. It is cancelled on
 * every rebind, recycle and detach. Visibility, click and expiry events go to the listener cast to
 * GoodsHotOptionListener.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.ColorRes2
import app.resources.DrawableIds
import app.resources.ResString
import app.resources.ResourceIdsBlockOne
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.library.base.util.ViewUtils
import logging.Logger3
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Hot option item view holder.
 *
 * Public item reference:
 * [GoodsHotOptionBean][com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean].
 */
class GoodsList3HotOptionViewHolder(
    itemView: View
) : LogViewHolder<GoodsHotOptionBean>(itemView) {

    private companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms. Above this the timer shows whole days and no
         * ticking coroutine is started.
         */
        const val DAY_MILLIS = 24L * 60L * 60L * 1000L
    }

    private val rootView: View = itemView
    private val clRoot: ConstraintLayout = itemView.findViewById(ResourceIdsBlockOne.z)
    private val ivBackground: ImageLoadView = itemView.findViewById(ResourceIdsBlockOne.p1)
    private val ivIcon: ImageLoadView = itemView.findViewById(ResourceIdsBlockOne.r1)
    private val textView: TextView = itemView.findViewById(ResourceIdsBlockOne.I3)
    /**
     * Nullable because findViewById returns null when the layout lacks this id; the countdown is
     * then never bound.
     */
    private val tvCountDown: androidx.appcompat.widget.AppCompatTextView? =
        itemView.findViewById(ResourceIdsBlockOne.T3)

    private var countDownJob: Job? = null

    /**
     * Clearing the click listener drops the lambda that captured the old bean before the view is
     * reused.
     */
    override fun onViewRecycled() {
        cancelCountDown()
        helper.getView().setOnClickListener(null)
        super.onViewRecycled()
    }

    override fun onDetachedFromWindow() {
        cancelCountDown()
        super.onDetachedFromWindow()
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GoodsHotOptionListener?)?.onTimeout(data, itemPosition)
    }

    override fun onBindData(data: GoodsHotOptionBean?) {
        super.onBindData(data)
        // The old coroutine only checks its own bean's keys, so without this cancel it would keep
        // writing timer text into the reused view.
        cancelCountDown()
        // Undoes hideExpiredVoucher from an earlier bind, which may have hidden this reused view.
        rootView.visibility = View.VISIBLE
        rootView.isEnabled = true
        tvCountDown?.apply {
            text = null
            visibility = View.GONE
        }
        val label = data?.displayName ?: data?.name
        textView.text = label
        // Type 3 items with a tagStyle show the tag's background image and front icon. All other
        // items get the default background and no images.
        if (data?.type == 3 && data.tagStyle != null) {
            ivIcon.visibility = View.GONE

            data.tagStyle?.backgroundUrl?.let {
                ivBackground.visibility = View.VISIBLE
                ImageUtils.loadImage(ivBackground, it)
            }
            if (!TextUtils.isEmpty(data.tagStyle?.frontA)) {
                ivIcon.visibility = View.VISIBLE
                ImageUtils.loadImage(ivIcon, data.tagStyle?.frontA)
            }
        } else {
            ivIcon.visibility = View.GONE
            clRoot.setBackgroundResource(DrawableIds.e)
            ivBackground.visibility = View.GONE
        }
        // This runs after the block above, so the selection background replaces the clRoot
        // background set there.
        if (data?.isSelected == true) {
            if (data.type == 3) {
                applyAtmosphereSelectedStyle(data.tagStyle)
            } else {
                clRoot.setBackgroundResource(DrawableIds.d)
                textView.setTextColor(Color.parseColor("#FF9900"))
            }

            textView.typeface = Typeface.DEFAULT_BOLD
            updateBackgroundMargin(1)
        } else {
            if (data?.type == 3) {
                // For an unselected type 3 item no chip background is drawn, so only the
                // ivBackground image shows.
                clRoot.setBackgroundResource(0)
            } else {
                clRoot.setBackgroundResource(DrawableIds.e)
            }
            textView.setTextColor(Color.parseColor("#5F6166"))
            textView.typeface = Typeface.DEFAULT
            updateBackgroundMargin(0)
        }

        // A countdown is shown only for single-line items with a positive expireTime whose layout
        // has the timer view.
        if (data?.lines == 1 && tvCountDown != null && (data.tagStyle?.expireTime ?: 0L) > 0) {
            bindVoucherCountDown(data, tvCountDown)
        }

        helper.getView().setOnClickListener {
            (listener as GoodsHotOptionListener?)?.onExposure(data ?: return@setOnClickListener, itemPosition)
        }
    }

    /**
     * Applies the same margin on all four sides, converting dp to px (0 stays 0). It returns early
     * when nothing changes, which avoids the relayout that reassigning layoutParams triggers.
     */
    private fun updateBackgroundMargin(marginDp: Int) {
        val layoutParams = ivBackground.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = if (marginDp == 0) 0 else ViewUtils.dipToPx(marginDp.toFloat()).toInt()
        if (layoutParams.leftMargin == margin &&
            layoutParams.topMargin == margin &&
            layoutParams.rightMargin == margin &&
            layoutParams.bottomMargin == margin
        ) {
            return
        }
        layoutParams.setMargins(margin, margin, margin, margin)
        ivBackground.layoutParams = layoutParams
    }

    private fun applyAtmosphereSelectedStyle(tagStyle: GoodsListBean.GoodsTagStyle?) {
        // A border color is used only when activeBorderRgb is non-empty, and it is parsed from
        // activeBorderColor. Without a usable color, DrawableIds.C is used instead.
        val borderColor = if (!tagStyle?.activeBorderRgb.isNullOrEmpty()) {
            parseColorOrNull(tagStyle?.activeBorderColor)
        } else {
            null
        }

        if (borderColor != null) {
            clRoot.background = GradientDrawable().apply {
                cornerRadius = ViewUtils.dipToPx(40f)
                setStroke(ViewUtils.dipToPxInt(1f), borderColor)
            }
        } else {
            clRoot.setBackgroundResource(DrawableIds.C)
        }

        // Same pattern for text: activeFrontRgb gates the parse of activeFrontColor, and the
        // fallback is #C67D35.
        val textColor = if (!tagStyle?.activeFrontRgb.isNullOrEmpty()) {
            parseColorOrNull(tagStyle?.activeFrontColor)
        } else {
            null
        }
        textView.setTextColor(textColor ?: Color.parseColor("#C67D35"))

        if (!tagStyle?.activeBackgroundUrl.isNullOrEmpty()) {
            ivBackground.visibility = View.VISIBLE
            ImageUtils.loadImage(ivBackground, tagStyle?.activeBackgroundUrl)
        }
    }

    /**
     * Returns null for null, empty or unparseable strings. A parse failure is logged instead of
     * thrown.
     */
    private fun parseColorOrNull(color: String?): Int? {
        if (color.isNullOrEmpty()) {
            return null
        }
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Logger3.logException(e)
            null
        }
    }

    private fun bindVoucherCountDown(data: GoodsHotOptionBean, timer: androidx.appcompat.widget.AppCompatTextView) {
        val tagStyle = data.tagStyle ?: return
        val expireTime = tagStyle.expireTime
        // An already expired voucher hides the whole item, and nothing further is bound.
        val remaining = expireTime - System.currentTimeMillis()
        if (remaining <= 0) {
            hideExpiredVoucher()
            return
        }

        val accentColor = ContextCompat.getColor(context, ColorRes2.h)
        timer.setTextColor(accentColor)
        // A selected chip without an active background image gets a 12dp rounded fill with a 1dp
        // stroke. An unselected chip without a background image gets the default drawable.
        if (data.isSelected && data.tagStyle?.activeBackgroundUrl.isNullOrEmpty()) {
            clRoot.background = GradientDrawable().apply {
                cornerRadius = ViewUtils.dipToPx(12f)
                setColor(ContextCompat.getColor(context, ColorRes2.m))
                setStroke(
                    ViewUtils.dipToPxInt(1f),
                    ContextCompat.getColor(context, ColorRes2.h)
                )
            }
        } else if (!data.isSelected && data.tagStyle?.backgroundUrl.isNullOrEmpty()) {
            clRoot.setBackgroundResource(DrawableIds.e)
        }

        // Replaces the label set in onBindData with the ResString.b template, filled with
        // displayName or, if that is empty, name.
        val template = context.getString(
            ResString.b,
            data.displayName.takeIf { !it.isNullOrEmpty() } ?: data.name.orEmpty()
        )
        textView.text = template
        timer.visibility = View.VISIBLE
        timer.text = formatRemainingTime(remaining)

        // With more than a day left, the text stays static (for example "1 day") and no coroutine
        // runs.
        if (remaining > DAY_MILLIS) {
            return
        }

        // Without a scope from the listener, the timer keeps the static text set above.
        val scope = (listener as GoodsHotOptionListener?)?.countDownScope ?: return
        val groupKey = data.groupKey
        val valueId = data.valueId

        // Main.immediate keeps every timer.text write on the main thread. The loop exits if this
        // bean's groupKey, valueId or expireTime change.
        countDownJob = scope.launch(Dispatchers.Main.immediate) {
            if (!isActive) return@launch

            // The first wait is capped at the time left. For example, with 400 ms remaining it
            // waits 400 ms, then sees left ≤ 0 and fires onClick.
            delay(minOf(remaining, 1_000L))

            while (data.groupKey == groupKey && data.valueId == valueId) {
                if (data.tagStyle?.expireTime != expireTime) {
                    break
                }

                val left = expireTime - System.currentTimeMillis()
                if (left <= 0) {
                    (listener as GoodsHotOptionListener?)?.onClick(data)
                    break
                }

                timer.text = formatRemainingTime(left)
                if (!isActive) return@launch
                delay(minOf(left, 1_000L))
            }
        }
    }

    private fun hideExpiredVoucher() {
        rootView.visibility = View.GONE
        rootView.isEnabled = false
        tvCountDown?.visibility = View.GONE
    }

    private fun cancelCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * Example: 90,000,000 ms is more than a day, so it shows 90,000,000 / 86,400,000 = 1 day via
     * ResString.a. 3,725,000 ms becomes 3,725 s, shown as "01:02:05". Negative input clamps to
     * "00:00:00", and Locale.ROOT keeps the digits ASCII.
     */
    private fun formatRemainingTime(remaining: Long): String {
        if (remaining > DAY_MILLIS) {
            return context.getString(ResString.a, remaining / DAY_MILLIS)
        }

        val totalSeconds = remaining.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
    }
}
