/*
 * Draws one drawable to the left of the text as an iconSize square and makes room for it by
 * widening the left padding. originalPaddingLeft holds the caller's own left padding. When an icon
 * is set, updatePadding writes that base plus iconSize plus iconPadding. The setPadding override
 * stores a new base from outside calls and then applies the sum again. onDraw paints the icon at
 * the base offset, centred on the first text line, before the text is drawn, and each setter
 * reapplies the padding and redraws.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resources.StyleableRes

class CompoundTextView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Null means no icon, so no extra padding is reserved and nothing is drawn.
     */
    private var startIcon: Drawable? = null
    private var iconPadding: Int = 0
    private var iconSize: Int = 0
    private val iconBounds = Rect()
    private var isUpdatingPadding = false
    /**
     * Left padding without the icon area; it is both the icon's x position and the base to which
     * the icon width and gap are added.
     */
    private var originalPaddingLeft: Int = paddingLeft
    
    init {
        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CompoundTextView, 0, 0)
        // A resource id of 0 means the attribute is absent, so startIcon stays null.
        val startIconResId = typedArray.getResourceId(StyleableRes.CompoundTextView_startIcon, 0)
        if (startIconResId != 0) {
            startIcon = ContextCompat.getDrawable(context, startIconResId)
        }
        // Defaults are 8dp and 24dp converted to whole pixels, so at density 2 the gap becomes
        // 16px and the icon 48px.
        iconPadding = typedArray.getDimensionPixelSize(StyleableRes.CompoundTextView_iconPadding, dpToPx(8f).toInt())
        iconSize = typedArray.getDimensionPixelSize(StyleableRes.CompoundTextView_iconSize, dpToPx(24f).toInt())
        typedArray.recycle()

        // 根据图标更新左边距
        updatePadding()
    }
    
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }
    
    private fun updatePadding() {
        // Set while padding is being written, so a nested setPadding call neither replaces the
        // stored base nor starts another update.
        if (isUpdatingPadding) return
        isUpdatingPadding = true
        
        // 更新实际的padding
        val newPaddingLeft = if (startIcon != null) {
            // Example: base 16px, icon 48px and gap 16px give a left padding of 80px, so the text
            // starts to the right of the icon.
            originalPaddingLeft + iconSize + iconPadding
        } else {
            originalPaddingLeft
        }
        
        // 使用super.setPadding避免递归
        super.setPadding(
            newPaddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )
        isUpdatingPadding = false
    }
    
    /**
     * An outside call stores left as the new base, applies the padding, and then runs
     * updatePadding so the icon space is added back right away.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (!isUpdatingPadding) {
            originalPaddingLeft = left
        }
        super.setPadding(left, top, right, bottom)
        if (!isUpdatingPadding) updatePadding()
    }
    
    override fun onDraw(canvas: Canvas) {
        drawStartIcon(canvas)
        // The icon is painted first, so text drawn by super.onDraw lies on top wherever the two
        // overlap.
        super.onDraw(canvas)
    }
    
    private fun drawStartIcon(canvas: Canvas) {
        val drawable = startIcon ?: return
        
        // 确保drawable的bounds正确设置
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            // 对于没有固有尺寸的 Drawable（如 ColorDrawable、GradientDrawable）
            drawable.setBounds(0, 0, iconSize, iconSize)
        }
        
        // 计算图标位置 - 相对于原始内容区域
        val iconLeft = originalPaddingLeft
        // The icon spans from the base padding to the base plus iconSize, 16..64 in the example,
        // which leaves the gap before the text at 80.
        val iconRight = iconLeft + iconSize
        
        // 获取文本的第一行位置来精确定位
        val layout = this.layout
        val iconTop: Int
        val iconBottom: Int
        
        if (layout != null && layout.lineCount > 0) {
            // 获取第一行文本的位置
            val firstLineTop = layout.getLineTop(0)
            val firstLineBottom = layout.getLineBottom(0)
            val firstLineHeight = firstLineBottom - firstLineTop
            // Layout line positions are measured from the text area, so paddingTop is added; with
            // paddingTop 10 and a first line at 0..40 the centre is 30, and a 48px icon spans
            // 6..54.
            val firstLineCenterY = paddingTop + firstLineTop + firstLineHeight / 2
            
            // 图标相对于第一行文本垂直居中
            iconTop = firstLineCenterY - iconSize / 2
            iconBottom = iconTop + iconSize
        } else {
            // 如果没有文本布局，使用内容区域的中心
            val totalTextHeight = height - paddingTop - paddingBottom
            val textCenterY = paddingTop + totalTextHeight / 2
            
            iconTop = textCenterY - iconSize / 2
            iconBottom = iconTop + iconSize
        }
        
        iconBounds.set(iconLeft, iconTop, iconRight, iconBottom)
        // These bounds replace any set above, so the drawable is drawn at iconSize by iconSize.
        drawable.bounds = iconBounds
        drawable.draw(canvas)
    }
    
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        
        // 当布局变化时，确保图标能正确绘制
        if (changed && startIcon != null) {
            // Redraws against the new size, which the fallback centring uses through height.
            invalidate()
        }
    }

    // Getters and setters
    fun setStartIcon(resId: Int) {
        // A resource id of 0 clears the icon, and the padding update below then removes its
        // reserved space.
        startIcon = if (resId != 0) {
            ContextCompat.getDrawable(context, resId)
        } else {
            null
        }
        updatePadding()
        invalidate()
    }
    
    fun setStartIcon(drawable: Drawable?) {
        startIcon = drawable
        updatePadding()
        invalidate()
    }
    
    fun getStartIcon(): Drawable? = startIcon
    
    fun setIconPadding(padding: Int) {
        iconPadding = padding
        updatePadding()
        invalidate()
    }
    
    fun getIconPadding(): Int = iconPadding
    
    fun setIconSize(size: Int) {
        // Padding is recomputed from the stored base, so changing the size or the gap moves the
        // text without losing the caller's padding.
        iconSize = size
        updatePadding()
        invalidate()
    }
    
    fun getIconSize(): Int = iconSize
}
