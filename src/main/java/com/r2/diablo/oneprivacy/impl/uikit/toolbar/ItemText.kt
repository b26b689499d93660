/*
 * The toolbar's title text item, which takes a color resource and a size in dip. The short
 * constructor fills in the toolbar text color and 18 as defaults. Toolbar.setTitle looks for the
 * first item of this type in its list to update the title, so this class also marks which item is
 * the title.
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

import androidx.annotation.ColorRes
import androidx.annotation.Size

import res.ToolbarColors

/**
 * @Description : 顶部导航文本
 */
@SuppressLint("AppCompatCustomView")
class ItemText : TextView, ToolbarItem {
    @JvmOverloads
    constructor(context: Context?, text: String?, textSize: Int = 18, clickListener: View.OnClickListener? = null) : this(
        context,
        text,
        ToolbarColors.text,
        textSize,
        clickListener
    )

    constructor(
        context: Context?,
        text: String?,
        @ColorRes color: Int,
        @Size size: Int,
        clickListener: View.OnClickListener?
    ) : super(context) {
        // Null or empty text leaves the view's text unset instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            setText(text)
        }
        setTextColor(resources.getColor(color))
        // The size is in dip, so it does not scale with the user's font setting. For example, the
        // default 18 becomes 18dp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        if (clickListener != null) {
            setOnClickListener(clickListener)
        }
    }

    constructor(context: Context?) : super(context) {}

    /**
     * Wraps its content and is centered vertically, the same as ItemRightText.
     */
    override fun getBarLayoutParam(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        return layoutParams
    }

    override fun getView(): TextView {
        return this
    }

    /**
     * Does nothing, so the title keeps its full color when the toolbar's alpha changes.
     */
    override fun setTransparent(alpha: Float) {}
}
