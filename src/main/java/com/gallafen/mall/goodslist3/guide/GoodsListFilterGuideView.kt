/*
 * Shows a full-screen dimmed overlay on an activity's decor view, with a title image, a remotely
 * loaded example image and an action image placed from coordinates that
 * GoodsListGuideLayoutCalculator derives from the target view's vertical offset inside the decor.
 * show adds nothing and returns false when the illustration URL is blank or the target or decor
 * has not been laid out. A tap anywhere on the overlay goes to onActionClick, and onShown runs on
 * a later message once show has returned. dismiss clears both callbacks and detaches the overlay.
 */
package com.gallafen.mall.goodslist3.guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import app.resources.DrawableIds

import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig

class GoodsListFilterGuideView(context: Context) : FrameLayout(context) {
    var onActionClick: (() -> Unit)? = null

    var onShown: (() -> Unit)? = null

    init {
        // Being clickable lets the overlay take every touch over the page and send it to
        // onActionClick, so the views underneath get none.
        isClickable = true
        isFocusable = true
        setOnClickListener { onActionClick?.invoke() }
    }

    fun show(
        decorView: ViewGroup,
        target: View,
        config: NewUserGoodsListConfig,
    ): Boolean {
        // All checks run before addView, so a false result leaves nothing attached to the decor.
        val imageUrl = config.illustrationUrl?.takeIf { it.isNotBlank() } ?: return false
        // A zero size means the view has not been measured yet, and its screen position could not
        // be used for placement.
        if (!target.isAttachedToWindow || target.width <= 0 || target.height <= 0 || decorView.width <= 0) {
            return false
        }

        decorView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val mask = View(context).apply {
            setBackgroundColor(0xB3000000.toInt())
        }
        addView(mask, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val decorLocation = IntArray(2)
        val tabLocation = IntArray(2)
        decorView.getLocationOnScreen(decorLocation)
        target.getLocationOnScreen(tabLocation)
        // The target's top is taken relative to the decor: a tab at screen y 600 inside a decor at
        // y 24 gives 576.
        val l = GoodsListGuideLayoutCalculator.createLayout(
            containerWidthPx = decorView.width,
            filterTopPx = tabLocation[1] - decorLocation[1],
            density = resources.displayMetrics.density,
        )

        addView(
            AppCompatImageView(context).apply {
                setImageResource(DrawableIds.guideTitle)
                scaleType = ImageView.ScaleType.FIT_XY
                contentDescription = null
            },
            LayoutParams(l.titleWidth, l.titleHeight).apply {
                leftMargin = l.titleLeft
                topMargin = l.titleTop
            },
        )

        val exampleView = ImageLoadView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The child takes no touches, so a tap on the image still reaches the overlay's own
            // click listener.
            isClickable = false
            isFocusable = false
        }
        ImageUtils.displayImageWithOptions(exampleView, imageUrl, ImageUtils.getDefaultOptions().setFadeIn(false))
        addView(
            exampleView,
            LayoutParams(l.exampleWidth, l.exampleHeight).apply {
                leftMargin = l.exampleLeft
                topMargin = l.exampleTop
            },
        )

        addView(
            AppCompatImageView(context).apply {
                setImageResource(DrawableIds.guideAction)
                scaleType = ImageView.ScaleType.FIT_XY
                isClickable = false
                isFocusable = false
                contentDescription = null
            },
            LayoutParams(l.actionWidth, l.actionHeight).apply {
                leftMargin = l.actionLeft
                topMargin = l.actionTop
            },
        )

        // Posting defers the callback until show has returned, and a dismiss before it runs nulls
        // onShown, so nothing fires.
        post { onShown?.invoke() }
        return true
    }

    fun dismiss() {
        // Clearing the callbacks first means a pending post or a late tap does nothing after
        // removal.
        onActionClick = null
        onShown = null
        (parent as? ViewGroup)?.removeView(this)
    }
}
