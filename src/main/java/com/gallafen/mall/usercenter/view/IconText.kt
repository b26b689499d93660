/*
 * Custom FrameLayout that inflates a layout containing an icon, a title, a tip and a red dot into
 * itself, then styles the title and sizes the icon from XML attributes. Callers then fill it
 * through setIconContent (by image URL or drawable id), setTextContent and setRedDotNum. Each
 * child is looked up with findViewById on every call. setTextContent and setRedDotNum both change
 * the red dot's visibility, so the later call decides it; showing the tip always hides the dot.
 */
package com.gallafen.mall.usercenter.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.usercenter.IconTextStyleable
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts

/**
 * 图标加文字的控件，可显示红点数字和提示文字
 */
class IconText : FrameLayout {
    /**
     * The !! makes a null context throw before anything is inflated.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        initAttrs(attrs)
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context!!, attrs) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Inflation must come first, because the findViewById calls below only find children from
        // this layout.
        inflate(context, UserCenterLayouts.iconText, this)

        val attributes: TypedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                IconTextStyleable.styleable,
                0, 0)
        // Missing attributes yield -1 and are applied as-is: a -1 px text size, an icon width and
        // height of -1, which equals MATCH_PARENT, and a color of -1, which is opaque white.
        val textSize = attributes.getDimensionPixelSize(IconTextStyleable.textSize, -1);
        val textColor = attributes.getColor(IconTextStyleable.textColor, -1);
        val iconSize = attributes.getDimensionPixelSize(IconTextStyleable.iconSize, -1);
        val text = attributes.getText(IconTextStyleable.text)
        // All values are read before recycle, since the TypedArray must not be used after it.
        attributes.recycle()


        findViewById<TextView>(UserCenterIds.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        findViewById<TextView>(UserCenterIds.title).setTextColor(textColor)
        findViewById<TextView>(UserCenterIds.title).text = text
        val icon = findViewById<ImageLoadView>(com.gallafen.mall.usercenter.UserCenterIds.icon)
        setIconSize(icon, iconSize)

        // In the layout preview, shows placeholder title text with an empty image URL.
        if (isInEditMode) {
            setIconContent("HelloWorld", "")
        }
    }

    private fun setIconSize(icon: View, iconSize: Int) {
        // The inflated icon must already have layout params; no requestLayout is called, so the
        // new size applies at its next layout pass.
        val layoutParams = icon.layoutParams
        layoutParams.width = iconSize
        layoutParams.height = iconSize
    }

    /**
     * Showing the tip hides the red dot even after setRedDotNum made it visible; hiding hides
     * both.
     */
    fun setTextContent(isShow: Boolean, value: String?) {
        if (isShow) {
            findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.tip).text = value
            findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.tip).visibility = VISIBLE
            findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).visibility = GONE
        } else {
            findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).visibility = GONE
            findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.tip).visibility = GONE
        }

    }

    fun setIconContent(text: String?, url: String?) {
        ImageUtils.displayImage(findViewById<ImageLoadView>(com.gallafen.mall.usercenter.UserCenterIds.icon), url)
        findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.title).text = text
    }

    /**
     * Example: 150 shows "99+", 7 shows "7", and 0 or any negative count hides the dot.
     */
    fun setRedDotNum(num: Long) {
        when {
            num > 99 -> {
                findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).text = "99+"
                findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).visibility = VISIBLE

            }
            num > 0 -> {
                findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).text = num.toString()
                findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).visibility = VISIBLE
            }
            else -> {
                findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.redDot).visibility = GONE
            }
        }
    }

    fun setIconContent(text: String?, drawableId: Int) {
        // The drawable is set as the view's background, not loaded through ImageUtils as in the
        // URL overload.
        findViewById<ImageLoadView>(com.gallafen.mall.usercenter.UserCenterIds.icon).setBackgroundResource(drawableId)
        findViewById<TextView>(com.gallafen.mall.usercenter.UserCenterIds.title).text = text
    }
}
