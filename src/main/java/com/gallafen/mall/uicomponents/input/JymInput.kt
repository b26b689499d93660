/*
 * Styles an EditText whose border depends on a shape, on focus and on the enabled state. The shape
 * comes from the inputShape attribute or from setInputShape. Each change ends in applyBackground,
 * which builds a new GradientDrawable background. For the DEFAULT shape, applyBackground also
 * stores a paint colour and height that onDraw uses to draw a bottom line. The inited flag makes
 * setEnabled and applyBackground return early until the init block has read the shape and set the
 * text style.
 */
package com.gallafen.mall.uicomponents.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import app.res.ColorRes2
import app.res.DrawableIds
import app.res.StyleableRes

/**
 * JymInput - 输入框组件
 *
 * 功能：
 * - 支持输入状态
 * - 支持禁用状态
 */
class JymInput
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    enum class InputShape(val value: Int) {
        DEFAULT(0),      // 默认形状（底部下划线）
        RECTANGULAR(1),  // 矩形形状
        ROUNDED(2);      // 圆角矩形

        companion object {
            fun fromValue(value: Int): InputShape {
                // Unknown values fall back to DEFAULT, so an attribute value of 5 gives the
                // underline shape.
                return values().find { it.value == value } ?: DEFAULT
            }
        }
    }

    // 输入框形状
    private var inputShape: InputShape = InputShape.DEFAULT

    // The underline paint and the next three fields are written by applyBackground and read only
    // by onDraw.
    private val underlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showUnderline = false
    // Holds the last hasFocus value from the focus listener, which picks the stroke colour.
    private var isFocused = false
    private var underlineHeightPx = 0

    private val colorText = androidx.core.content.ContextCompat.getColor(context, ColorRes2.textPrimary)
    private val colorHint = androidx.core.content.ContextCompat.getColor(context, ColorRes2.textHint)
    private val colorBorder = androidx.core.content.ContextCompat.getColor(context, ColorRes2.inputBorder)
    private val colorFocusBorder =
            androidx.core.content.ContextCompat.getColor(context, ColorRes2.inputFocusBorder)
    private val colorDisabledBg =
            androidx.core.content.ContextCompat.getColor(context, ColorRes2.disabledBackground)
    private val colorDisabledText =
            androidx.core.content.ContextCompat.getColor(context, ColorRes2.textHint)

    private var inited = false

    init {
        // 读取自定义属性
        attrs?.let {
            // If the attribute is absent, getInt returns 0, which maps to DEFAULT.
            val ta = context.obtainStyledAttributes(it, StyleableRes.JymInput, defStyleAttr, 0)
            inputShape = InputShape.fromValue(ta.getInt(StyleableRes.JymInput_inputShape, 0))
            ta.recycle()
        }

        // 默认字号 14sp
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(colorText)
        setHintTextColor(colorHint)
        gravity = Gravity.CENTER_VERTICAL
        // 默认 padding
        val paddingHorizontal = resources.getDimensionPixelSize(DrawableIds.inputPaddingHorizontal)
        val paddingVertical = resources.getDimensionPixelSize(DrawableIds.inputPaddingVertical)
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        // A View holds a single focus listener, so a listener set later by a caller replaces this
        // one and the border stops following focus.
        setOnFocusChangeListener { _, hasFocus ->
            this.isFocused = hasFocus
            applyBackground()
        }

        // 初始化完成后才允许应用背景
        inited = true
        
        // 确保禁用状态正确应用
        applyEnabledState()
        // Runs after applyEnabledState because the fill colour reads isEnabled.
        applyBackground()
    }

    private fun applyBackground() {
        if (!inited) return // 防止在初始化之前调用
        
        // 禁用状态的特殊处理
        val strokeColor = if (isFocused) colorFocusBorder else colorBorder
        // Being disabled changes only the fill; the stroke colour still follows focus.
        val backgroundColor = if (!isEnabled) colorDisabledBg else Color.TRANSPARENT
        // The same width is used as the underline height and as the border stroke.
        val strokeWidth = resources.getDimensionPixelSize(DrawableIds.inputStrokeWidth)

        // 根据不同形状设置背景
        when (inputShape) {
            InputShape.DEFAULT -> {
                // 默认形状：底部下划线
                showUnderline = true
                underlinePaint.color = strokeColor
                underlineHeightPx = strokeWidth
                // DEFAULT still sets a background so that the disabled fill colour can show; when
                // enabled, the fill is transparent.
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(backgroundColor)
                }
            }
            
            InputShape.RECTANGULAR -> {
                // 矩形形状：完整矩形边框
                showUnderline = false
                val cornerRadius = resources.getDimensionPixelSize(DrawableIds.inputCornerRadiusRectangular).toFloat()
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    this.cornerRadius = cornerRadius
                    setColor(backgroundColor)
                    setStroke(strokeWidth, strokeColor)
                }
            }
            
            InputShape.ROUNDED -> {
                // 圆角矩形：有圆角的完整矩形边框
                showUnderline = false
                val cornerRadius = resources.getDimensionPixelSize(DrawableIds.inputCornerRadiusRounded).toFloat()
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    this.cornerRadius = cornerRadius
                    setColor(backgroundColor)
                    setStroke(strokeWidth, strokeColor)
                }
            }
        }
        
        // Forces onDraw to run again so the underline picks up the new colour.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showUnderline && underlineHeightPx > 0) {
            // The scroll offsets keep the line at the bottom of the visible area while text
            // scrolls. With zero scroll, a 300×100 view and a 2 px line, the rect is (0, 98, 300,
            // 100).
            canvas.drawRect(
                    scrollX.toFloat(),
                    (scrollY + height - underlineHeightPx).toFloat(),
                    (scrollX + width).toFloat(),
                    (scrollY + height).toFloat(),
                    underlinePaint
            )
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Calling super first makes isEnabled report the new value before the styling below reads
        // it.
        super.setEnabled(enabled)
        if (!inited) return // 防止在初始化之前调用
        applyEnabledState()
        applyBackground()
    }

    private fun applyEnabledState() {
        if (!isEnabled) {
            // 禁用状态：应用禁用样式
            setTextColor(colorDisabledText)
            // A disabled input also loses focusability, so it cannot take focus.
            isFocusable = false
            isFocusableInTouchMode = false
        } else {
            // 启用状态：应用正常样式
            setTextColor(colorText)
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    /** 设置输入框形状 */
    fun setInputShape(shape: InputShape) {
        // The change takes effect at once because applyBackground rebuilds the background.
        inputShape = shape
        applyBackground()
    }

}
