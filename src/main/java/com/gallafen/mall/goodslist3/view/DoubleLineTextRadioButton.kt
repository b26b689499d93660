/*
 * Shows a radio button as up to two centred lines of text, a bold title above a smaller subtitle,
 * drawn straight onto the canvas instead of through the TextView drawing. The default button
 * drawable is removed and a fixed background is set. The two strings come from XML attributes or
 * from the setters. The paint colours are looked up from colour state lists against the current
 * drawable state, so the text changes colour with the checked state. onMeasure sizes the view from
 * the text widths and text sizes, and onDraw centres the text block vertically.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.resources.ColorRes2
import app.resources.DrawableIds
import app.resources.StyleableRes

class DoubleLineTextRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    /**
     * An empty string means that line is neither measured nor drawn.
     */
    private var titleText: String = ""
    private var subTitleText: String = ""
    private val titleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val subTitleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch rect shared by onDraw and onMeasure; its contents hold only the bounds from the most
     * recent getTextBounds call.
     */
    private val textBounds = Rect()

    init {
        // 移除默认的按钮
        buttonDrawable = null

        // 设置背景
        background = ContextCompat.getDrawable(context, DrawableIds.radioButtonBackground)

        // 初始化文字画笔
        setupPaints()

        // 获取 XML 属性
        attrs?.let {
            // Attributes are read only when an attribute set is given; a missing attribute yields
            // null, which is stored as an empty string.
            val typedArray = context.obtainStyledAttributes(it, StyleableRes.DoubleLineTextRadioButton, 0, 0)
            titleText = typedArray.getString(StyleableRes.DoubleLineTextRadioButton_titleText) ?: ""
            subTitleText = typedArray.getString(StyleableRes.DoubleLineTextRadioButton_subTitleText) ?: ""
            typedArray.recycle()
        }

        // 设置点击监听
        setOnClickListener {
            // A click only checks the button and never clears it.
            if (!isChecked) {
                isChecked = true
            }
        }
    }

    private fun setupPaints() {
        // 主标题画笔
        titleTextPaint.apply {
            // Sizes are multiplied by scaledDensity, so they follow the user's font scale: 18 and
            // 14 become 36px and 28px at a scale of 2.
            textSize = 18f * resources.displayMetrics.scaledDensity
            isFakeBoldText = true
            // CENTER alignment makes the x passed to drawText the middle of the line, which is why
            // onDraw passes width / 2.
            textAlign = Paint.Align.CENTER
        }

        // 副标题画笔
        subTitleTextPaint.apply {
            textSize = 14f * resources.displayMetrics.scaledDensity
            isFakeBoldText = false
            textAlign = Paint.Align.CENTER
        }

        // 更新文字颜色
        updateTextColors()
    }

    private fun updateTextColors() {
        // 根据选中状态设置文字颜色
        val titleColorStateList = ContextCompat.getColorStateList(context, ColorRes2.titleTextColorSelector)
        // getColorForState picks the entry that matches drawableState, such as checked; the
        // default colour is used when no entry matches or the list is null.
        val titleColor = titleColorStateList?.getColorForState(
            drawableState,
            ContextCompat.getColor(context, ColorRes2.titleTextColorDefault)
        ) ?: ContextCompat.getColor(context, ColorRes2.titleTextColorDefault)

        val subTitleColorStateList = ContextCompat.getColorStateList(context, ColorRes2.subTitleTextColorSelector)
        val subTitleColor = subTitleColorStateList?.getColorForState(
            drawableState,
            ContextCompat.getColor(context, ColorRes2.subTitleTextColorDefault)
        ) ?: ContextCompat.getColor(context, ColorRes2.subTitleTextColorDefault)

        titleTextPaint.color = titleColor
        subTitleTextPaint.color = subTitleColor
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // State changes such as being checked recolour the paints here and request a redraw.
        updateTextColors()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        updateTextColors()

        // 只绘制文字，不调用父类 onDraw 避免默认绘制
        if (titleText.isNotEmpty() || subTitleText.isNotEmpty()) {
            val centerX = width / 2f

            // 计算文字总高度
            var titleHeight = 0
            var subTitleHeight = 0
            // This is a raw pixel gap, counted only when both lines have visible height. Heights
            // come from the glyph bounds: with view height 100, title 30 and subtitle 20, the
            // block is 58 tall and starts at y 21.
            var lineSpacing = 8f // 两行文字之间的间距

            if (titleText.isNotEmpty()) {
                titleTextPaint.getTextBounds(titleText, 0, titleText.length, textBounds)
                titleHeight = textBounds.height()
            }

            if (subTitleText.isNotEmpty()) {
                subTitleTextPaint.getTextBounds(
                    subTitleText,
                    0,
                    subTitleText.length,
                    textBounds
                )
                subTitleHeight = textBounds.height()
            }

            // 如果两个文字都有，则需要加上间距
            val totalTextHeight =
                titleHeight + subTitleHeight + if (titleHeight > 0 && subTitleHeight > 0) lineSpacing else 0f

            // 垂直居中
            val startY = (height / 2f) - (totalTextHeight / 2f)

            // 绘制主标题
            if (titleText.isNotEmpty()) {
                // drawText takes a baseline, so the title height is added to reach it: 21 + 30 =
                // 51 in the example.
                canvas.drawText(
                    titleText,
                    centerX,
                    startY + titleHeight,
                    titleTextPaint
                )
            }

            // 绘制副标题
            if (subTitleText.isNotEmpty()) {
                // The subtitle baseline sits below the title and the gap, 51 + 8 + 20 = 79 in the
                // example, or at startY plus its own height when there is no title.
                val subTitleY = if (titleText.isNotEmpty()) {
                    startY + titleHeight + lineSpacing + subTitleHeight
                } else {
                    startY + subTitleHeight
                }
                canvas.drawText(
                    subTitleText,
                    centerX,
                    subTitleY,
                    subTitleTextPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 计算所需的宽度
        val maxTextWidth = if (titleText.isNotEmpty()) {
            titleTextPaint.getTextBounds(titleText, 0, titleText.length, textBounds)
            textBounds.width().toFloat()
        } else 0f

        val subTitleWidth = if (subTitleText.isNotEmpty()) {
            subTitleTextPaint.getTextBounds(subTitleText, 0, subTitleText.length, textBounds)
            textBounds.width().toFloat()
        } else 0f

        // The width is the wider of the two lines plus the horizontal padding.
        val maxWidth = maxOf(maxTextWidth, subTitleWidth)
        val desiredWidth = maxWidth + paddingLeft + paddingRight

        // 计算所需的高度
        val titleHeight =
            if (titleText.isNotEmpty()) titleTextPaint.textSize.toInt() else 0
        // The height uses text sizes rather than measured bounds: sizes 36 and 28 with the 8px gap
        // and no padding give a desired height of 72.
        val subTitleHeight =
            if (subTitleText.isNotEmpty()) subTitleTextPaint.textSize.toInt() else 0
        val lineSpacing =
            if (titleText.isNotEmpty() && subTitleText.isNotEmpty()) 8 else 0
        val desiredHeight = titleHeight + subTitleHeight + lineSpacing + paddingTop + paddingBottom

        // resolveSize keeps the desired size unless the parent's spec is exact, or is an at-most
        // limit smaller than that size.
        setMeasuredDimension(
            resolveSize(desiredWidth.toInt(), widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    // 公开方法来动态设置文字
    fun setTitleText(text: String) {
        titleText = text
        // A layout pass is requested because the measured size depends on the text; invalidate
        // repaints it.
        requestLayout()
        invalidate()
    }

    fun setSubTitleText(text: String) {
        subTitleText = text
        requestLayout()
        invalidate()
    }

    fun getTitleText(): String = titleText
    fun getSubTitleText(): String = subTitleText
}
