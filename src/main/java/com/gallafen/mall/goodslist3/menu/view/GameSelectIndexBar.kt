/*
 * Draws a right-aligned column of letters and, while a finger is down on it, an indicator bitmap
 * beside the chosen letter with that letter drawn again in the focus paint. Styled attributes read
 * once at construction set colors, sizes, spacing and the indicator drawable. onMeasure then
 * derives the per-letter cell size, which both drawing and touch mapping depend on. Touches are
 * turned into a letter index from their y position, and each change of index updates the
 * selection, notifies the listener and redraws. Half the indicator height is kept free above and
 * below the column so the indicator fits beside the first or last letter.
 */
package com.gallafen.mall.goodslist3.menu.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.resources.StyleableRes
import kotlin.jvm.JvmOverloads
import kotlin.math.min

/**
 * Vertical letter index bar with a floating indicator for the selected letter.
 */
class GameSelectIndexBar @JvmOverloads constructor(
    context: Context?,
    attr: AttributeSet?,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val TAG = "GameSelectIndexBar"

    /**
     * Index into letters of the highlighted entry, with -1 meaning none. It is kept after the
     * finger lifts and compared with each new index, so the listener fires only on a change.
     */
    private var selectedIndex = -1
    private val letterPaint = Paint()
    private val focusPaint = Paint()
    private val selectedPaint = Paint()
    private val circlePaint = Paint()
    private val textBounds = Rect()
    private var touchListener: OnLetterSelectListener? = null
    /**
     * True only between an accepted ACTION_DOWN and the following UP or CANCEL; drawIndicator
     * draws nothing unless it is set.
     */
    private var pressed = false
    private var letters: Array<String>? = null
    private var normalTextSize = 0f
    private var focusTextSize = 0f
    private var normalColor = 0
    private var focusColor = 0
    private var selectedColor = 0
    private var spacing = 0f
    private var indicatorDrawable: Drawable? = null
    private var iconMargin = 0f
    private var bitmapPaint: Paint? = null //指示器画
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    /**
     * Cell size in pixels, set only in onMeasure from the bounds of "W" plus spacing; it stays
     * zero until the first measure pass.
     */
    private var cellWidth = 0
    private var cellHeight = 0

    /**
     * Without an indicator drawable the indicator size stays 0, so it takes no room in measurement
     * and drawIndicator draws nothing.
     */
    private fun initIndicator() {
        indicatorDrawable?.let {
            bitmapPaint = Paint().apply {
                isAntiAlias = true
            }
            indicatorWidth = it.intrinsicWidth
            indicatorHeight = it.intrinsicHeight
            indicatorBitmap = drawableToBitmap(it)
        }
    }

    private fun drawLetters(canvas: Canvas) {
        letters?.let { list ->
            val halfHeight = indicatorHeight/2f
            list.forEachIndexed { index, s ->
                val paint = if (index == selectedIndex) selectedPaint else letterPaint
                // The paints use Align.CENTER, so each letter is centered in the rightmost strip
                // one cell wide, leaving the left side for the indicator.
                val x = width - cellWidth/2f
                // The baseline sits half a cell into each row, below a top margin of half the
                // indicator height; e.g. indicatorHeight 40, cellHeight 30 and index 2 give 20 +
                // 90 - 15 = 95.
                val y = halfHeight + cellHeight * (index + 1) - cellHeight/2f
                // The highlight circle has a radius of half a cell width; its center is raised
                // half a cell from the baseline and then lowered by half the spacing.
                if (index == selectedIndex) canvas.drawCircle(x, y - cellHeight/2 + spacing / 2, cellWidth/2f,circlePaint)
                canvas.drawText(s, x, y, paint)
            }
        }
    }

    /**
     * This must stay declared above the init block: property initializers run in source order, so
     * a declaration after init would reset to null the bitmap that initIndicator has just built.
     */
    private var indicatorBitmap:Bitmap?=null

    init {
        // A null context throws here. It runs after the paint fields above are constructed, which
        // initPaints needs.
        initAttributes(context!!, attr)
    }

    //绘制指示器
    private fun drawIndicator(canvas: Canvas) {
        if (indicatorDrawable != null && pressed&&indicatorBitmap!=null) {
            var top = cellHeight/2f
            // Index 0 (and -1) keep the top at half a cell; each higher index moves it down one
            // cell and then up by half the spacing.
            if (selectedIndex>0) top = cellHeight/2f + cellHeight*(selectedIndex)-spacing/2f
            canvas.drawBitmap(
                indicatorBitmap!!,
                0f, top,
                bitmapPaint
            )
            letters?.let {
                // This needs selectedIndex to be in range, which the ACTION_DOWN path checks
                // before it sets pressed.
                val text = it[selectedIndex]
                //描绘准确定位字符
                focusPaint.getTextBounds(text, 0, text.length, textBounds)
                // The x value is the center of the centered text; the y value adds half the
                // indicator height and half the text height to top, which centers the glyph
                // vertically in the bitmap.
                canvas.drawText(
                    text,
                    indicatorWidth / 3f,
                    (top + indicatorHeight*0.5f) + (textBounds.height() * 0.5f),
                    focusPaint
                )
            }
        }
    }
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable's own bitmap is returned without copying; any other drawable is
        // rendered once at its intrinsic size, which also changes that drawable's bounds.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // With no attribute set, all sizes and colors stay 0 and there is no indicator.
        attrs?.let {
            val array = context.obtainStyledAttributes(it, StyleableRes.GameSelectIndexBar)
            normalColor = array.getColor(StyleableRes.GameSelectIndexBar_normalColor, Color.BLACK)
            focusColor = array.getColor(StyleableRes.GameSelectIndexBar_focusColor, Color.BLACK)
            selectedColor = array.getColor(StyleableRes.GameSelectIndexBar_selectedColor, Color.BLACK)
            normalTextSize = array.getDimension(StyleableRes.GameSelectIndexBar_normalTextSize, 16f)
            focusTextSize = array.getDimension(StyleableRes.GameSelectIndexBar_focusTextSize, 16f)
            spacing = array.getDimension(StyleableRes.GameSelectIndexBar_spacing,10f)
            iconMargin = array.getDimension(StyleableRes.GameSelectIndexBar_iconMargin,10f)
            indicatorDrawable = array.getDrawable(StyleableRes.GameSelectIndexBar_indicatorDrawable)
            array.recycle()
        }
        initPaints()
        initIndicator()
    }

    private fun initPaints() {
        letterPaint.textSize = normalTextSize
        letterPaint.color = normalColor
        letterPaint.textAlign = Paint.Align.CENTER
        letterPaint.isAntiAlias = true

        focusPaint.textSize = focusTextSize
        focusPaint.color = focusColor
        focusPaint.textAlign = Paint.Align.CENTER
        focusPaint.isAntiAlias = true

        selectedPaint.textSize = normalTextSize
        selectedPaint.textAlign = Paint.Align.CENTER
        selectedPaint.color = selectedColor
        selectedPaint.isAntiAlias = true
        //圆
        circlePaint.isAntiAlias = true
        circlePaint.color = Color.parseColor("#FF9900")
    }

    /**
     * AT_MOST caps the desired size at the parent's limit, EXACTLY takes the parent's size and
     * UNSPECIFIED keeps the desired size.
     */
    private fun measureSize(measureSpec: Int, defaultSize: Int): Int {
        var size = defaultSize
        val mode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.AT_MOST -> size = min(defaultSize,specSize)
            MeasureSpec.EXACTLY -> size = specSize
            MeasureSpec.UNSPECIFIED -> {}
            else -> {}
        }
        return size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLetters(canvas)
        drawIndicator(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //计算文本的宽度和高度
        letterPaint.getTextBounds("W", 0, 1, textBounds)
        // Every cell uses the bounds of "W" plus spacing; e.g. a 20x22 "W" with spacing 10 gives
        // 30x32 cells.
        cellWidth = textBounds.width() + spacing.toInt()
        cellHeight = textBounds.height() + spacing.toInt()
        val desiredWidth =
            paddingLeft + cellWidth + paddingRight + indicatorWidth + iconMargin.toInt()
        val desiredHeight =
            paddingTop + (letters?.size?.times(cellHeight) ?: 0) + paddingBottom + indicatorHeight

        setMeasuredDimension(
            measureSize(widthMeasureSpec, desiredWidth),
            measureSize(heightMeasureSpec, desiredHeight)
        )
    }

    interface OnLetterSelectListener {
        fun onLetterSelected(letter: String)
    }

    /**
     * 触摸反馈跳转
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val eventY = event.y
        val eventX = event.x
        // Selection before this event, used to detect a change.
        var lastIndex = selectedIndex
        var index = -1
        letters?.let {
            val halfHeight = indicatorHeight / 2f
            val contentHeight = halfHeight
            val listSize = it.size
            val listHeight = cellHeight * listSize
            // clamp the touch position to the letter column
            val scaleHeight  = when {
                eventY < halfHeight -> {
                    0f
                }
                // Below the column the position clamps to listHeight, which gives index ==
                // listSize; the range checks reject that index, so the selection stays as it is.
                eventY > listHeight + halfHeight -> {
                    listHeight.toFloat()
                }
                else -> {
                    eventY - contentHeight
                }
            }
            // This is the offset divided by cellHeight; e.g. halfHeight 20, cellHeight 30, 26
            // letters and eventY 95 give 75/780*26 = 2.5, so index 2. With an empty list, 0/0 is
            // NaN, which toInt turns into 0, and that index is also rejected.
            val factor = scaleHeight / listHeight.toFloat()
            index = (factor * listSize).toInt()
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A gesture starts only on a press inside the letter column; anywhere else the
                // default View handling decides the result.
                if (!isInTouchArea(eventX, eventY)) {
                    return super.onTouchEvent(event)
                }
                if (lastIndex!= index) {
                    // An out-of-range index still triggers a redraw but keeps the old selection.
                    if (letters != null && index in 0 until letters!!.size) {
                        selectedIndex = index
                        if (touchListener != null) {
                            val rect = Rect()
                            letterPaint.getTextBounds(
                                letters!![selectedIndex],
                                0,
                                letters!![selectedIndex].length,
                                rect
                            )
                            touchListener!!.onLetterSelected(letters!![index])
                        }
                    }
                    invalidate()
                }
                // The indicator appears only if some letter is selected, which may be the previous
                // selection when the press maps to no valid index.
                if (event.action == MotionEvent.ACTION_DOWN && letters != null && selectedIndex in 0 until letters!!.size) {
                    pressed = true
                    invalidate()
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are not limited to the touch area: dragging above the column selects the
                // first letter, and dragging below it keeps the current one.
                if (lastIndex!= index) {
                    if (letters != null && index in 0 until letters!!.size) {
                        selectedIndex = index
                        if (touchListener != null) {
                            val rect = Rect()
                            letterPaint.getTextBounds(
                                letters!![selectedIndex],
                                0,
                                letters!![selectedIndex].length,
                                rect
                            )
                            touchListener!!.onLetterSelected(letters!![index])
                        }
                    }
                    invalidate()
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    pressed = true
                    invalidate()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting the finger hides the indicator but keeps selectedIndex and its circle
                // highlight.
                pressed = false
                invalidate()
            }
            else -> return false
        }
        return true
    }

    /**
     * Sets the selection from code without calling the listener or checking the range, so a later
     * touch on the same index does not call the listener either.
     */
    fun setChooseIndex(index: Int) {
        selectedIndex = index
        invalidate()
    }

    /**
     * Layout is requested because the desired height grows with the letter count; selectedIndex is
     * not reset.
     */
    fun setLetters(letters: Array<String>?) {
        this.letters = letters
        requestLayout()
        invalidate()
    }

    /**
     * 标记触摸区域
     */
    private fun isInTouchArea(x: Float, y: Float): Boolean {
        // Accepts x from the end of the indicator strip to the right edge and y strictly inside
        // the half-indicator margins.
        return if (x >= indicatorWidth && x <= width && y > indicatorHeight/2f && y < height - indicatorHeight/2f) {
            true
        } else {
            false
        }
    }

    fun setOnIndexBarTouchListener(listener: OnLetterSelectListener?) {
        touchListener = listener
    }
}
