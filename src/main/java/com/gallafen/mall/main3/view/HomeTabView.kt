/*
 * Draws a horizontal tab bar onto a canvas: a background with rounded top corners, a highlight
 * block behind the chosen tab, centred labels and an outer stroke. When the selection changes, it
 * slides the highlight with a 250 ms linear animation. Tabs arrive through setTabs, and selection
 * changes come from setSelectedIndex (also reached from onTouchEvent on a tap-up) or
 * setSelectedIndexWithoutAnimation. The animator writes fromIndex, toIndex, animProgress and
 * animating, which onDraw, drawTransition, the corner helpers and getTabColor all read. One Path
 * and a few Paint objects are shared by every draw step, so each path-based step resets the path
 * before tracing its own shape.
 */
package com.gallafen.mall.main3.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import app.pullup.TabNamed
import com.gallafen.mall.ui.resDimenFloat
import res.ColorRes2

/**
 * 自定义 Tab 组件，支持背景、二级背景、文字颜色、圆角、选项切换动画、可见文字设置等。
 * 支持设置边框宽度，并通过圆角背景 + 边框实现。
 */
class HomeTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Holds the old index for the whole animation. It becomes toIndex only when the animator ends
     * or is cancelled.
     */
    private var selectedIndex = 0
    /**
     * Private and only ever read, so it stays 0 and the shape edges ox1/ox2 equal the slot edges
     * x1/x2.
     */
    private var tabOverlap = 0f

    // 背景颜色
    var bgColor = ContextCompat.getColor(context, ColorRes2.tab_background)
        set(value) {
            field = value
            // Keeps bgPaint in step so drawBackground can use it directly; invalidate schedules
            // the redraw.
            bgPaint.color = value
            invalidate()
        }

    // 二级背景颜色（被选中 Tab 的背景）
    var selectedBgColor = -1
        set(value) {
            field = value
            // Only borderPaint is updated here. selectedPaint gets the value because drawTab and
            // drawTransitionShape copy selectedBgColor into it on every draw.
            borderPaint.color = value
            invalidate()
        }

    // 圆角半径
    var cornerRadius = 12f.resDimenFloat()
        set(value) {
            field = value
            // No paint stores the radius; every path builder reads it during the next draw.
            invalidate()
        }

    // 默认文字颜色
    var textColor = ContextCompat.getColor(context, ColorRes2.tab_text)
        set(value) {
            field = value
            textPaint.color = value
            invalidate()
        }

    // 选中文字颜色
    var selectedTextColor = ContextCompat.getColor(context, ColorRes2.tab_selected_text)
        set(value) {
            field = value
            // Not held in a paint; drawTabLabels and getTabColor read it per label, so a redraw is
            // enough.
            invalidate()
        }

    // 文字大小
    var textSize = 16f.resDimenFloat()
        set(value) {
            field = value
            // onMeasure does not consider text size, so the desired height stays 120 px whatever
            // size is set.
            textPaint.textSize = value
            invalidate()
        }

    // 边框宽度
    var borderWidth = 1f.resDimenFloat()
        set(value) {
            field = value
            // Besides the stroke, this insets the highlight: it starts at y = borderWidth and is
            // shorter than the view by twice this width.
            borderPaint.strokeWidth = value
            invalidate()
        }

    /**
     * Stays empty until setTabs is called; meanwhile onMeasure asks for zero width and onDraw
     * draws nothing.
     */
    private var tabs: List<TabNamed> = emptyList()

    // 切换动画
    private var fromIndex = 0
    private var toIndex = 0
    private var animating = false
    /**
     * A value of 1 means at rest. setSelectedIndex sets it to 0 before starting, and the update
     * listener drives it back to 1.
     */
    private var animProgress = 1f
    /**
     * A single animator is reused for every switch, so a new selection cancels any running slide
     * first.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 250
        interpolator = LinearInterpolator()
        // Each frame stores the fraction and redraws; drawTransition and getTabColor read
        // animProgress.
        addUpdateListener { animProgress = it.animatedValue as Float; invalidate() }
        addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) { animating = true }
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Settles on toIndex, resets progress to 1 and redraws, so onDraw returns to the
                // static drawTab.
                animating = false; selectedIndex = toIndex; animProgress = 1f; invalidate()
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {
                // Cancel also commits toIndex, so cancelling inside setSelectedIndex moves
                // selectedIndex to the in-flight target before it is copied to fromIndex.
                animating = false; selectedIndex = toIndex }
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })
    }

    // 回调
    var onTabSelectedListener: ((index: Int, fromUser: Boolean) -> Unit)? = null

    // 用于绘制背景的 Paint
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 用于绘制选中 Tab 的 Paint
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 用于绘制文字的 Paint
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
    // 用于绘制边框的 Paint
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 用于绘制路径的 Path
    private val path = Path()

    /**
     * Property initializers don't run their custom setters, so the initial values are copied into
     * the paints here.
     */
    init {
        // 初始化 textPaint
        textPaint.color = textColor
        textPaint.textSize = textSize
        // Centre alignment lets drawTabLabels pass each slot's midpoint as the x coordinate.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true

        // 初始化 selectedPaint
        selectedPaint.color = selectedBgColor
        selectedPaint.style = Paint.Style.FILL
        selectedPaint.isAntiAlias = true

        // 初始化 borderPaint
        borderPaint.color = selectedBgColor // 边框颜色与选中背景颜色一致
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true

        borderPaint.color = selectedBgColor
        // A stroke is drawn centred on its path, which is why drawBorder insets its path by half
        // the width.
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
        borderPaint.isAntiAlias = true
    }

    // 设置选中的 Tab
    fun setSelectedIndex(index: Int) {
        // Compares against the running animation's target, so a tab already being slid to is
        // ignored. Any index is rejected while tabs is empty.
        if (index !in tabs.indices || index == (if (animating) toIndex else selectedIndex)) return
        // When a slide is in flight, cancel fires onAnimationCancel, so the new slide starts from
        // where the previous one was heading.
        animator.cancel()
        fromIndex = selectedIndex
        toIndex = index
        animProgress = 0f
        animator.start()
        // Fires at once rather than at the end of the slide, and reports fromUser as true even for
        // calls made from code.
        onTabSelectedListener?.invoke(index, true)
    }

    // 不带动画直接设置选中
    fun setSelectedIndexWithoutAnimation(index: Int) {
        // Unlike setSelectedIndex, the current index is not filtered out, so the listener fires
        // even when nothing changes.
        if (index in tabs.indices) {
            // Cancelling before the assignment lets the next line overwrite the toIndex that
            // onAnimationCancel writes.
            animator.cancel()
            selectedIndex = index
            onTabSelectedListener?.invoke(index, true)
            invalidate()
        }
    }

    // 设置 Tab 数据
    fun setTabs(texts: List<TabNamed>?) {
        // A null list leaves the tabs as they are; an empty list is accepted and makes onDraw draw
        // nothing.
        if (texts == null) return
        this.tabs = texts
        // A selection that still fits is kept: index 2 survives a new list of 3 tabs but resets to
        // 0 for a list of 2.
        if (selectedIndex >= texts.size) selectedIndex = 0
        // Reports the possibly reset index with fromUser false, even for an empty list, where
        // index 0 has no item.
        onTabSelectedListener?.invoke(selectedIndex, false)
        // A new layout pass is needed because the desired width in onMeasure depends on the tab
        // count.
        requestLayout()
        invalidate()
    }

    // 获取当前选中索引
    fun getSelectedIndex() = selectedIndex

    // 获取当前选中Tab
    val currentItemData get() = tabs[selectedIndex]

    // 测量布局，宽度按 Tab 数量预设，高度固定
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size is 300 px per tab by 120 px.
        val desiredHeight = 120 // 默认高度固定为120px
        val n = tabs.size
        val desiredWidth = n * 300
        // resolveSize caps the width under AT_MOST and replaces it under EXACTLY. For example, 3
        // tabs want 900 px but get 800 when only 800 are available.
        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    // 绘制
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Returning here also keeps the width below from being divided by zero.
        if (tabs.isEmpty()) return

        // Draw order matters because each step covers the ones before: background, then highlight,
        // then labels, then border.
        val tabCount = tabs.size
        // Slots share the width equally: a 900 px view with 3 tabs gives 300 px each.
        val eachWidth = width.toFloat() / tabCount
        // For example, a 120 px view with a 3 px border gives a 114 px highlight.
        val eachHeight = height - 2 * borderWidth

        // 绘制整体圆角背景（包括边框区域）
        drawBackground(canvas, width.toFloat(), height.toFloat())

        // 绘制被选中 Tab 的二级背景
        if (animating) {
            // While animating, the block sits at an interpolated position between two slots rather
            // than on one.
            drawTransition(canvas, eachWidth, eachHeight)
        } else {
            drawTab(canvas, selectedIndex, eachWidth, eachHeight)
        }

        // 绘制文字
        drawTabLabels(canvas, eachWidth)

        // 绘制整体边框（在最外层）
        if (borderWidth > 0) {
            drawBorder(canvas)
        }
    }

    /**
     * Only the top corners are rounded, using quadratic curves whose control point is the corner
     * itself; the bottom edge is square.
     */
    private fun drawBackground(canvas: Canvas, width: Float, height: Float) {
        path.reset()
        path.moveTo(cornerRadius, 0f) // 左上角起点
        path.lineTo(width - cornerRadius, 0f) // 顶部直线
        path.quadTo(width, 0f, width, cornerRadius) // 右上角圆角
        path.lineTo(width, height) // 右边直线
        path.lineTo(0f, height) // 底部直线
        path.lineTo(0f, cornerRadius) // 左边直线
        path.quadTo(0f, 0f, cornerRadius, 0f) // 左上角圆角
        path.close()

        canvas.drawPath(path, bgPaint)
    }

    /**
     * Chooses the highlight shape from the tab's position in the row.
     */
    private fun drawTab(canvas: Canvas, index: Int, eachWidth: Float, eachHeight: Float) {
        // With 300 px slots, index 1 spans x 300 to 600.
        val x1 = index * eachWidth
        val x2 = (index + 1) * eachWidth

        val y1 = borderWidth
        val y2 = y1 + eachHeight
        // Copied on every draw because the selectedBgColor setter updates borderPaint, not
        // selectedPaint.
        selectedPaint.color = selectedBgColor
        when {
            tabs.size == 1 -> {
                canvas.drawRoundRect(RectF(x1, y1, x2, y2), cornerRadius, cornerRadius, selectedPaint)
            }
            index == 0 -> drawLeftTab(canvas, x1, y1, x2, y2)
            index == tabs.size - 1 -> drawRightTab(canvas, x1, y1, x2, y2)
            else -> drawMiddleTab(canvas, x1, y1, x2, y2)
        }
    }

    /**
     * Traces clockwise from the top-left. Both top corners are rounded, the lower right flares
     * outward to x2 + cornerRadius, and the lower left is square.
     */
    private fun drawLeftTab(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.reset()
        val cx2 = x2 + tabOverlap
        path.moveTo(x1 + cornerRadius, y1) // 起点靠近左上角
        path.lineTo(cx2 - cornerRadius, y1) // 顶部直线
        path.quadTo(cx2, y1, cx2, y1 + cornerRadius) // 右上角圆角
        path.lineTo(cx2, y2 - cornerRadius) // 右边直线
        path.quadTo(cx2, y2, cx2 + cornerRadius, y2) // 右下角圆角
        path.lineTo(x1, y2) // 底部直线
        path.lineTo(x1, y1 + cornerRadius) // 左边直线
        path.quadTo(x1, y1, x1 + cornerRadius, y1) // 左上角圆角
        path.close()

        canvas.drawPath(path, selectedPaint)
    }

    /**
     * Both lower corners flare outward: to ox2 + cornerRadius on the right, and via the bottom
     * line to ox1 − cornerRadius on the left.
     */
    private fun drawMiddleTab(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.reset()
        val overlap = tabOverlap
        val ox1 = x1 - overlap
        val ox2 = x2 + overlap
        path.moveTo(ox1 + cornerRadius, y1) // 起点靠近左上角
        path.lineTo(ox2 - cornerRadius, y1) // 顶部直线
        path.quadTo(ox2, y1, ox2, y1 + cornerRadius) // 右上角圆角
        path.lineTo(ox2, y2 - cornerRadius) // 右边直线
        path.quadTo(ox2, y2, ox2 + cornerRadius, y2) // 右下角圆角
        // Writes a debug log line on every draw of a middle tab.
        Log.d(
            "drawRightBottomCorner",
            "final: x1: $ox2, y1: $y2, x2: ${ox2 + cornerRadius}, y2: $y2"
        )
        path.lineTo(ox1 - cornerRadius, y2) // 底部直线
        path.quadTo(ox1, y2, ox1, y2 - cornerRadius) // 左下角圆角
        path.lineTo(ox1, y1 + cornerRadius) // 左边直线
        path.quadTo(ox1, y1, ox1 + cornerRadius, y1) // 左上角圆角
        path.close()

        canvas.drawPath(path, selectedPaint)
    }

    /**
     * Mirror of drawLeftTab: the lower right is square at x2, and the lower left flares out to ox1
     * − cornerRadius.
     */
    private fun drawRightTab(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float) {
        path.reset()
        val ox1 = x1 - tabOverlap
        path.moveTo(ox1 + cornerRadius, y1) // 起点靠近左上角
        path.lineTo(x2 - cornerRadius, y1) // 顶部直线
        path.quadTo(x2, y1, x2, y1 + cornerRadius) // 右上角圆角（保持不变）
        path.lineTo(x2, y2) // 右边直线
        path.lineTo(ox1 - cornerRadius, y2) // 底部直线
        path.quadTo(ox1, y2, ox1, y2 - cornerRadius) // 左下角圆角
        path.lineTo(ox1, y1 + cornerRadius) // 左边直线
        path.quadTo(ox1, y1, ox1 + cornerRadius, y1) // 左上角圆角
        path.close()

        canvas.drawPath(path, selectedPaint)
    }

    private fun drawTabLabels(canvas: Canvas, eachWidth: Float) {
        val fm = textPaint.fontMetrics
        // Centres the font box vertically. With height 120, top −20 and bottom 5, the baseline is
        // 60 + 12.5 − 5 = 67.5.
        val baseline = height / 2 + (fm.bottom - fm.top) / 2 - fm.bottom
        for (i in tabs.indices) {
            val cx = (i + 0.5f) * eachWidth
            val color = when {
                // During a slide, every label goes through getTabColor, so the outgoing and
                // incoming labels fade while the others keep textColor.
                animating -> getTabColor(i)
                i == selectedIndex -> selectedTextColor
                else -> textColor
            }
            // 控制加粗：只有当前选中的Tab加粗，且没有动画时
            val showBold = !animating && i == selectedIndex

            // 设置加粗flag
            textPaint.color = color
            if (showBold) {
                // textPaint is shared by all labels, so the bold flag must be set or cleared each
                // time; otherwise one label's flag would carry over to the next.
                textPaint.flags = textPaint.flags or Paint.FAKE_BOLD_TEXT_FLAG
            } else {
                textPaint.flags = textPaint.flags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
            }
            // A null name is drawn as an empty string.
            canvas.drawText(tabs[i].tabName ?: "", cx, baseline, textPaint)
        }
    }



    // 触摸点击切换
    override fun performClick(): Boolean {
        // Calling super keeps the standard click handling, such as the click listener and the
        // accessibility event.
        super.performClick()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Only the lift point counts. For example, x = 650 with 300 px slots gives 2.17,
                // truncated to index 2.
                val eachWidth = width.toFloat() / tabs.size
                val idx = (event.x / eachWidth).toInt()
                // Lifts past the right edge produce an out-of-range index and are dropped. Tapping
                // the current or in-flight target does nothing.
                if (idx in tabs.indices && idx != (if (animating) toIndex else selectedIndex)) {
                    setSelectedIndex(idx)
                    // Runs only when the selection actually changes.
                    performClick()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // 动画中按进度渐变文字颜色
    private fun getTabColor(index: Int): Int {
        return when (index) {
            // The outgoing label fades from selectedTextColor to textColor as progress rises, and
            // the incoming label does the reverse.
            fromIndex -> blendColor(selectedTextColor, textColor, animProgress)
            toIndex -> blendColor(textColor, selectedTextColor, animProgress)
            else -> textColor
        }
    }

    // 颜色渐变工具
    private fun blendColor(colorA: Int, colorB: Int, progress: Float): Int {
        // Each ARGB channel is interpolated on its own and truncated: red going from 255 to 0 at
        // progress 0.5 gives 127.
        val clampedProgress = progress.coerceIn(0f, 1f)
        // Infix calls evaluate left to right, so this is (colorA shr 24) and 0xff; the mask
        // removes the sign bits that shr copies in.
        val a = colorA shr 24 and 0xff
        val r = colorA shr 16 and 0xff
        val g = colorA shr 8 and 0xff
        val b = colorA and 0xff
        val a2 = colorB shr 24 and 0xff
        val r2 = colorB shr 16 and 0xff
        val g2 = colorB shr 8 and 0xff
        val b2 = colorB and 0xff
        val na = (a + (a2 - a) * clampedProgress).toInt()
        val nr = (r + (r2 - r) * clampedProgress).toInt()
        val ng = (g + (g2 - g) * clampedProgress).toInt()
        val nb = (b + (b2 - b) * clampedProgress).toInt()
        // Repacks the four channels into one ARGB int.
        return (na shl 24) or (nr shl 16) or (ng shl 8) or nb
    }

    // 在onDraw里绘制边框
    private fun drawBorder(canvas: Canvas) {
        // 边框颜色使用选中背景颜色
        borderPaint.color = selectedBgColor

        // Half-stroke insets keep the whole stroke inside the view: a 2 px border puts the path 1
        // px from each edge.
        val halfBorder = borderWidth / 2f
        val right = width - halfBorder
        val bottom = height - halfBorder

        path.reset()

        // 模拟圆角边框（统一 cornerRadius）
        path.moveTo(cornerRadius + halfBorder, halfBorder) // top-left
        path.lineTo(right - cornerRadius, halfBorder) // top
        path.quadTo(right, halfBorder, right, cornerRadius + halfBorder) // top-right
        path.lineTo(right, bottom) // right
        // Only the top corners curve, matching drawBackground.
        path.lineTo(halfBorder, bottom) // bottom
        path.lineTo(halfBorder, cornerRadius + halfBorder) // left
        path.quadTo(halfBorder, halfBorder, cornerRadius + halfBorder, halfBorder) // top-left
        path.close()

        canvas.drawPath(path, borderPaint)
    }

    private fun drawTransition(canvas: Canvas, eachWidth: Float, eachHeight: Float) {
        // 按动画进度插值选中块的位置
        val progressRange = toIndex - fromIndex
        // Gives a fractional slot position. Moving from 0 to 2 at progress 0.25 gives 0.5, so the
        // block spans half a slot to one and a half slots.
        val progressX = fromIndex + progressRange * animProgress

        val x1 = progressX * eachWidth
        val x2 = (progressX + 1) * eachWidth
        val y1 = borderWidth
        val y2 = y1 + eachHeight

        val fromShape = getTabShape(fromIndex)
        val toShape = getTabShape(toIndex)

        // Each lower corner takes codes from the shapes at both ends of the slide, so it can morph
        // between flared and square.
        val flb = getCornerOffset(fromShape, true)   // fromLeftBottomType
        val tlb = getCornerOffset(toShape, true)     // toLeftBottomType
        val frb = getCornerOffset(fromShape, false)  // fromRightBottomType
        val trb = getCornerOffset(toShape, false)    // toRightBottomType

        drawTransitionShape(
            canvas, x1, y1, x2, y2,
            fromLeftBottomType = flb,
            toLeftBottomType = tlb,
            fromRightBottomType = frb,
            toRightBottomType = trb
        )
    }

    // Corner Enum
    private enum class TabShape { SINGLE, FIRST, MIDDLE, LAST }

    /**
     * A one-tab row is SINGLE whatever the index.
     */
    private fun getTabShape(index: Int): TabShape {
        return when {
            tabs.size == 1 -> TabShape.SINGLE
            index == 0 -> TabShape.FIRST
            index == tabs.size - 1 -> TabShape.LAST
            else -> TabShape.MIDDLE
        }
    }

    /**
     * Encodes each lower corner as 1 when it flares outward, −1 when it is square, and 0 for a
     * lone tab.
     */
    private fun getCornerOffset(shape: TabShape, isLeftBottom: Boolean): Float {
        return when (shape) {
            TabShape.SINGLE -> 0f
            TabShape.FIRST -> if (isLeftBottom) -1f else 1f
            TabShape.MIDDLE -> 1f
            TabShape.LAST -> if (isLeftBottom) 1f else -1f
        }
    }

    // 左下圆角
    private fun appendLeftCorner(
        path: Path, x: Float, y: Float,
        fromType: Float, toType: Float
    ) {
        // Progress measures how far the corner is toward flared. Going from FIRST (−1) to MIDDLE
        // (1) at animProgress 0.4 yields 0.4.
        val progress = when {
            fromType == toType -> if (toType >= 0.5f) 1f else 0f
            fromType == -1f && toType == 1f -> animProgress
            fromType == 1f && toType == -1f -> 1f - animProgress
            fromType == -1f && toType == 0f -> 0f
            fromType == 0f && toType == 1f -> animProgress
            fromType == 1f && toType == 0f -> 1f - animProgress
            else -> 0f
        }
        // Equal codes ignore the computed progress and draw the fixed end state.
        if (fromType == toType) {
            appendLeftCornerByType(path, x, y, toType)
        } else {
            appendLeftCornerCurve(path, x, y, progress)
        }
    }

    /**
     * The path arrives at (x, y − cornerRadius). At progress 1 the control point sits on the
     * corner and the curve ends at x + cornerRadius, a full flare; at 0 the control point equals
     * the start and the curve ends at (x, y), a square corner.
     */
    private fun appendRightCornerCurve(path: Path, x: Float, y: Float, progress: Float) {
        val controlX = x
        val controlY = y - cornerRadius + cornerRadius * progress
        val targetX = x + cornerRadius * progress
        val targetY = y
        path.quadTo(controlX, controlY, targetX, targetY)
    }

    private fun appendRightCorner(
        path: Path, x: Float, y: Float,
        fromType: Float, toType: Float
    ) {
        // Same table as the left corner minus the −1 to 0 row; that case falls to else and also
        // yields 0.
        val progress = when {
            fromType == toType -> if (toType >= 0.5f) 1f else 0f
            fromType == -1f && toType == 1f -> animProgress
            fromType == 1f && toType == -1f -> 1f - animProgress
            fromType == 0f && toType == 1f -> animProgress
            fromType == 1f && toType == 0f -> 1f - animProgress
            else -> 0f
        }
        // Unlike the left side, equal codes also pass through the curve helper, with progress 1 or
        // 0.
        appendRightCornerCurve(path, x, y, progress)
    }

    /**
     * 按圆角类型绘制左下圆角
     */
    private fun appendLeftCornerByType(
        path: Path, x: Float, y: Float, toType: Float
    ) {
        // Only code 1 gives a flare; −1 and 0 both draw with progress 0.
        when {
            toType <= -0.5f -> appendLeftCornerCurve(path, x, y, 0f)
            toType >= 0.5f -> appendLeftCornerCurve(path, x, y, 1f)
            else -> appendLeftCornerCurve(path, x, y, 0f)
        }
    }

    /**
     * Starts where appendLeftEdge stopped, at x − cornerRadius × progress. At progress 1 the
     * control point sits on the corner and the curve rounds up to (x, y − cornerRadius); at 0
     * control and end coincide, giving a straight vertical edge.
     */
    private fun appendLeftCornerCurve(path: Path, x: Float, y: Float, progress: Float) {
        val controlX = x
        val controlY = y - (1 - progress) * cornerRadius
        val targetX = x
        val targetY = y - cornerRadius

        // Writes a debug log line on every animated frame.
        Log.d(
            "LeftCornerTransition",
            "progress=$progress, controlX=$controlX, controlY=$controlY, targetX=$targetX, targetY=$targetY"
        )

        path.quadTo(
            controlX,
            controlY,
            targetX,
            targetY
        )
    }

    /**
     * Builds the sliding block clockwise with fixed top corners and morphing lower corners.
     * appendLeftEdge must run before appendLeftCorner, because the curve begins where the edge
     * stops.
     */
    private fun drawTransitionShape(
        canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float,
        fromLeftBottomType: Float, toLeftBottomType: Float,
        fromRightBottomType: Float, toRightBottomType: Float
    ) {
        path.reset()
        // Copied here because the colour setter only updates borderPaint.
        selectedPaint.color = selectedBgColor
        val overlap = tabOverlap
        val ox1 = x1 - overlap
        val ox2 = x2 + overlap
        path.moveTo(ox1 + cornerRadius, y1)
        path.lineTo(ox2 - cornerRadius, y1)
        path.quadTo(ox2, y1, ox2, y1 + cornerRadius)   // 0° ~ 90°，右上
        path.lineTo(ox2, y2 - cornerRadius)

        // 绘制右下圆角
        appendRightCorner(path, ox2, y2, fromRightBottomType, toRightBottomType)

        // 下边从右边到左边
        appendLeftEdge(path, ox1, y2, fromLeftBottomType, toLeftBottomType)

        // 绘制左下圆角
        appendLeftCorner(path, ox1, y2, fromLeftBottomType, toLeftBottomType)

        path.lineTo(ox1, y1 + cornerRadius)
        path.quadTo(ox1, y1, ox1 + cornerRadius, y1) // 顶面圆角

        canvas.drawPath(path, selectedPaint)
    }

    /**
     * 左边底部区间，支持圆角切换
     */
    private fun appendLeftEdge(
        path: Path, x1: Float, y2: Float,
        fromLeftBottomType: Float, toLeftBottomType: Float
    ) {
        // 计算动画进度
        val progress = when {
            // Repeats appendLeftCorner's table, so the edge stops exactly where the curve begins:
            // at progress 0.4 and radius 12, that is 4.8 px left of x1.
            fromLeftBottomType == toLeftBottomType -> {
                if (toLeftBottomType >= 0.5f) 1f else 0f
            }
            fromLeftBottomType == -1f && toLeftBottomType == 1f -> animProgress
            fromLeftBottomType == 1f && toLeftBottomType == -1f -> 1f - animProgress
            fromLeftBottomType == -1f && toLeftBottomType == 0f -> 0f
            fromLeftBottomType == 0f && toLeftBottomType == 1f -> animProgress
            fromLeftBottomType == 1f && toLeftBottomType == 0f -> 1f - animProgress
            else -> 0f
        }

        // 只有当需要有圆角时才画直线
        if (progress > 0f) {
            // 这里只画直线到圆角的转折点
            val straightEndX = x1 - (cornerRadius * progress)
            path.lineTo(straightEndX, y2)
        } else {
            // 没有圆角时直接到底
            path.lineTo(x1, y2)
        }
    }
}
