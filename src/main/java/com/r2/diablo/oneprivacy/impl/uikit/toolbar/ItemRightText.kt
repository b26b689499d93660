/*
 * A text item for the right side of the toolbar, with the toolbar text color and a 16sp size. It
 * sizes itself to its content and sits vertically centered in the bar's row.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import app.ui.BarView as ToolbarItem
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import res.ToolbarColors

/**
 * @Description 顶部导航右侧文本
 */
@SuppressLint("AppCompatCustomView")
class ItemRightText : TextView, ToolbarItem {
    constructor(context: Context?) : super(context) {}

    @JvmOverloads
    constructor(context: Context?, text: String?, clickListener: View.OnClickListener? = null) : super(context) {
        // Null or empty text is skipped, which leaves the view's text unset.
        if (!TextUtils.isEmpty(text)) {
            setText(text)
        }
        setTextColor(resources.getColor(ToolbarColors.text))
        // The size is in sp, so it follows the user's font scale. ItemText uses dip and does not.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if (clickListener != null) {
            setOnClickListener(clickListener)
        }
    }

    /**
     * Wraps its content in both directions. CENTER_VERTICAL lines it up with taller items in the
     * horizontal container.
     */
    override fun getBarLayoutParam(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        return layoutParams
    }

    override fun getView(): View {
        return this
    }

    override fun setTransparent(alpha: Float) {}
}
