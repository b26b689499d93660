/*
 * Draws a vertical column of letters at the view's right edge, rings the chosen letter with a
 * filled circle, and while a finger is down shows the indicator drawable at the left edge with the
 * chosen letter drawn over it. Styled attributes are read once during construction and copied into
 * the paints and the cached indicator size. onMeasure then derives the column width and row
 * height. Drawing and touch mapping both depend on those values, so they only line up after a
 * measure pass. Touches turn a y position into a row index and update chooseIndex; the listener
 * hears only about valid, changed selections.
 */
package com.gallafen.mall.onboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.gallafen.mall.onboard.IndexBarStyleables

/**
 * 一个简单的索引栏
 */
class GameSelectIndexBar @JvmOverloads constructor(
    context: Context?,
    attr: AttributeSet?,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    /**
     * Called with the letter at the new index when a DOWN or MOVE event lands on a different,
     * in-range row.
     */
    interface OnLetterSelectedListener {
        fun onLetterSelected(letter: String)
    }

    private var letters: Array<String>? = null

    /**
     * A null array draws nothing and makes every touch resolve to index -1.
     */
    fun setLetters(letters: Array<String>?) {
        this.letters = letters
        requestLayout() // 更改字母列表后，重新布局
        invalidate() // 通知 View 重新绘制
    }

    private var touchListener: OnLetterSelectedListener? = null

    fun setOnIndexBarTouchListener(listener: OnLetterSelectedListener?) {
        touchListener = listener
    }

    /**
     * These paints are left empty here and are configured by initPaints during construction.
     */
    private var letterPaint = Paint().apply {
    }

    private var hintPaint = Paint().apply {
    }

    private var selectedPaint = Paint().apply {
    }

    private var circlePaint  = Paint().apply {
        
    }

    /**
     * Scratch rect shared by onMeasure, which fills it with the bounds of "W", and drawIndicator,
     * which fills it with the bounds of the hint letter.
     */
    private val textBounds = Rect()
    /**
     * True from an ACTION_DOWN inside the touch area until UP or CANCEL; drawIndicator draws
     * nothing while it is false.
     */
    private var touching = false
    private var letterTextSize = 0f
    private var hintTextSize = 0f
    private var letterColor = 0
    private var hintTextColor = 0
    private var selectedTextColor = 0
    private var circleColor = 0
    private var padding = 0f
    private var indicatorDrawable: Drawable? = null
    private var endPadding = 0f
    private var indicatorPaint: Paint?= null
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    /**
     * Set only in onMeasure, so both values stay 0 until the first measure.
     */
    private var columnWidth = 0
    private var itemHeight = 0

    private val tag: String = "GameSelectIndexBar"
    /**
     * Rows start half an indicator height down. y is the text baseline in the rightmost column:
     * with indicatorHeight 40 and itemHeight 30, row 0 sits at 20+30-15=35 and row 2 at 95.
     */
    private fun drawLetters(canvas: Canvas) {
        val lettersList = letters ?: return
        val size = lettersList.size

        val startY = indicatorHeight / 2f
        for (i in 0 until size) {
            val paint =
                if (i == chooseIndex) selectedPaint
                else letterPaint
            val x = width - columnWidth / 2f
            val y = startY + itemHeight * (i + 1) - itemHeight / 2f

            // The circle is centred half a row above the baseline plus half the padding, with
            // radius columnWidth/2. For example, 35-15+5=25 with padding 10; note that
            // itemHeight/2 is integer division.
            if (i == chooseIndex) {
                canvas.drawCircle(
                    x,
                    y - itemHeight / 2 + padding / 2,
                    columnWidth / 2f,
                    circlePaint
                )
            }
            canvas.drawText(lettersList[i], x, y, paint)
        }
    }

    /**
     * -1 means no letter is chosen. setChooseIndex does not clamp and does not notify the
     * listener, so outside code can sync the highlight quietly.
     */
    private var chooseIndex = -1

    fun setChooseIndex(index: Int) {
        chooseIndex = index
        invalidate()
    }

    /**
     * The drawable's top is itemHeight/2, plus itemHeight*chooseIndex-padding/2 when the index is
     * above 0. With itemHeight 30, padding 10 and index 3, the top is 15+90-5=100. It is drawn at
     * x 0 at its intrinsic size.
     */
    private fun drawIndicator(canvas: Canvas) {
        indicatorDrawable?.let { indicator ->
            if (touching) {
                var verticalMargin = itemHeight / 2f
                if (chooseIndex > 0) {
                    verticalMargin = verticalMargin + itemHeight * chooseIndex - padding/2
                }
                indicator.let {
                    it.setBounds(
                        0,
                        verticalMargin.toInt(),
                        indicator.intrinsicWidth,
                        (indicator.intrinsicHeight + verticalMargin).toInt()
                    )
                    it.draw(canvas)
                }
                letters?.let { letterList ->
                    val letter = letterList.getOrNull(chooseIndex) ?: return@let
                    hintPaint.apply {
                        getTextBounds(letter, 0, letter.length, textBounds)
                    }
                    // Centre-aligned at a third of the indicator width. The baseline is half the
                    // indicator height plus half the text height below the drawable's top, which
                    // roughly centres the glyph vertically.
                    canvas.drawText(
                        letter,
                        indicatorWidth/3f, verticalMargin + indicatorHeight * 0.5f + textBounds.height() * 0.5f,
                        hintPaint
                    )

                }
            }
        }
    }

    /**
     * 处理自定义属性
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Without attrs, every colour and size stays 0; the 16 and 10 defaults apply only when an
        // AttributeSet is present.
        context.apply {
            attrs?.let {
                val ta = context.obtainStyledAttributes(it, IndexBarStyleables.GameSelectIndexBar)
                letterColor = ta.getColor(IndexBarStyleables.GameSelectIndexBar_letterColor, Color.BLACK)
                hintTextColor = ta.getColor(IndexBarStyleables.GameSelectIndexBar_hintTextColor, Color.BLACK)
                selectedTextColor = ta.getColor(IndexBarStyleables.GameSelectIndexBar_selectedTextColor, Color.BLACK)
                circleColor = ta.getColor(IndexBarStyleables.GameSelectIndexBar_circleColor, 0)
                letterTextSize = ta.getDimension(IndexBarStyleables.GameSelectIndexBar_letterTextSize, 16F)
                hintTextSize = ta.getDimension(IndexBarStyleables.GameSelectIndexBar_hintTextSize, 16F)
                padding = ta.getDimension(IndexBarStyleables.GameSelectIndexBar_padding, 10F)
                endPadding = ta.getDimension(IndexBarStyleables.GameSelectIndexBar_endPadding, 10F)
                indicatorDrawable = ta.getDrawable(IndexBarStyleables.GameSelectIndexBar_indicatorDrawable)
                // Tinting only when circleColor is non-zero gives the indicator and the selection
                // circle the same colour.
                if(circleColor != 0){
                    indicatorDrawable?.setTint(circleColor)
                }
                ta.recycle()
            }
            // Must run after the attributes are read, because it copies those fields into the
            // paints.
            initPaints()
            initIndicator()
        }
    }

    private fun initPaints(){
        letterPaint.apply {
            textSize = letterTextSize
            color = letterColor
            textAlign = Paint.Align.CENTER
            isAntiAlias = true

        }

        hintPaint.apply {
            textSize = hintTextSize
            color = hintTextColor
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }

        selectedPaint.apply {
            textSize = letterTextSize
            textAlign = Paint.Align.CENTER
            color = selectedTextColor
            isAntiAlias = true
        }

        circlePaint.apply {
            isAntiAlias = true
            color = circleColor
        }
    }

    /**
     * With no drawable, this returns early and leaves indicatorWidth and indicatorHeight at 0, so
     * measure, draw and touch reserve no space for it.
     */
    private fun initIndicator(){
        indicatorDrawable?: return
        indicatorDrawable?.let {
            indicatorPaint = Paint().apply {
                isAntiAlias = true
            }
        }
        indicatorWidth = indicatorDrawable?.intrinsicWidth ?: 0
        indicatorHeight = indicatorDrawable?.intrinsicHeight ?: 0
    }

    init {
        // Throws if a null Context is passed, even though the constructor accepts one.
        initAttributes(context!!, attr)
    }


    // 测量方法，根据 View 的大小来计算视图的宽高
    private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size // 精确模式下使用给定的大小
            // For example, AT_MOST 200 with a computed size of 60 gives 60.
            MeasureSpec.AT_MOST -> defaultSize.coerceAtMost(size) // 最大值模式下使用默认值与给定大小的最小值
            else -> defaultSize // 未指定模式下使用默认值
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLetters(canvas)
        drawIndicator(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 计算文字的高度和宽度
        letterPaint.getTextBounds("W", 0, 1, textBounds)
        columnWidth = textBounds.width() + padding.toInt()
        itemHeight = textBounds.height() + padding.toInt()
        // 计算视图宽度，包括左右内边距
        val width = paddingLeft + columnWidth + paddingRight + indicatorWidth + endPadding.toInt()
        // 计算视图高度，包括上下内边距
        val height = paddingTop + (letters?.size ?: 0) * itemHeight + paddingBottom + indicatorHeight
        // 设置视图的宽高
        setMeasuredDimension(measureSize(widthMeasureSpec, width), measureSize(heightMeasureSpec, height))
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val action = e.action
        val x =  e.x
        val y =  e.y
        val lastSelectedIndex = chooseIndex
        // y is clamped into the letter band and scaled by size. With topMargin 20, itemHeight 30
        // and 5 letters, y=100 gives 80/150*5, which is 2. Clamping to the bottom yields 5, which
        // the range checks below reject.
        val index: Int = letters?.run {
            val topMargin = indicatorHeight / 2f
            val itemHeights = (itemHeight * size).toFloat()
            val adjustedY = when {
                y < topMargin -> 0F
                y > topMargin + itemHeights -> itemHeights
                else -> y - topMargin
            }
            ((adjustedY / itemHeights) * size).toInt()
        } ?: -1
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A DOWN outside the touch area goes to the default View handling and does not
                // start the indicator.
                if (!isInTouchArea(x, y)) {
                    return super.onTouchEvent(e)
                }
                // Redraws on any change of computed index, but moves the selection and notifies
                // only when the index is in range.
                if (lastSelectedIndex != index) {
                    if (letters != null && index >= 0 && index < letters!!.size) {
                        chooseIndex = index
                        touchListener?.let { listener ->
                            val rect = Rect()
                            letterPaint.getTextBounds(letters?.get(chooseIndex), 0, letters?.get(chooseIndex)?.length!!, rect)
                            listener.onLetterSelected(letters!![index])
                        }
                    }
                    invalidate()
                }
                if (e.action == MotionEvent.ACTION_DOWN) {
                    touching = true
                    invalidate()
                }
            }
            // MOVE skips the touch-area check, so dragging past either end keeps selecting the
            // first or last row.
            MotionEvent.ACTION_MOVE -> {
                if (lastSelectedIndex != index) {
                    if (letters != null && index >= 0 && index < letters!!.size) {
                        chooseIndex = index
                        touchListener?.let { listener ->
                            val rect = Rect()
                            letterPaint.getTextBounds(letters?.get(chooseIndex), 0, letters?.get(chooseIndex)?.length!!, rect)
                            listener.onLetterSelected(letters!![index])
                        }
                    }
                    invalidate()
                }
                if (e.action == MotionEvent.ACTION_DOWN) {
                    touching = true
                    invalidate()
                }
            }
            // The indicator is hidden, but chooseIndex is kept, so the circle stays on the last
            // letter.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                touching = false
                invalidate()
            }
            else -> return false
        }
        return true
    }

    /**
     * Excludes the indicator column on the left and half an indicator height at the top and
     * bottom; the y limits are strict.
     */
    private fun isInTouchArea(x: Float, y: Float): Boolean {
        // 判断触摸点是否在有效区域内
        return x >= indicatorWidth &&
                x <= width &&
                y > indicatorHeight / 2f &&
                y < (height - indicatorHeight / 2f)
    }
}
