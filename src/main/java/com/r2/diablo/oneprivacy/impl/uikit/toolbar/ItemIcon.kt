/*
 * A toolbar item that shows one drawable, centered without scaling, and passes clicks to the given
 * listener. The toolbar reads its view and layout size when the item is added.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import app.ui.BarView as ToolbarItem
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import res.ToolbarDimens

/**
 * @Description 顶部导航图标
 */
@SuppressLint("AppCompatCustomView")
class ItemIcon : ImageView, ToolbarItem {
    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, resId: Int, clickListener: View.OnClickListener?) : super(context) {
        setImageResource(resId)
        scaleType = ImageView.ScaleType.CENTER
        setOnClickListener(clickListener)
    }

    /**
     * Width and height both use the bar height dimension, so the icon gets a square cell as tall
     * as the bar.
     */
    override fun getBarLayoutParam(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(ToolbarDimens.barHeight),
            context.resources.getDimensionPixelSize(ToolbarDimens.barHeight)
        )
    }

    override fun getView(): View {
        return this
    }

    /**
     * Does nothing, so the icon keeps its look when the toolbar's alpha changes.
     */
    override fun setTransparent(alpha: Float) {}
}
