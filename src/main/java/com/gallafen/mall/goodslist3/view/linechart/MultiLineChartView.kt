/*
 * Draws one or more line series in a custom View, with a dashed grid, axis labels, an optional
 * gradient area under each line and a highlighted point that follows the finger. setData stores
 * the series. computeValueRange picks padded y bounds, and updateLinePoints caches pixel positions
 * per line in pointsByLine, which the draw helpers read. onSizeChanged must run computePlotBounds
 * before the range and point steps, because every pixel mapping uses the plot rectangle. Touches
 * go through handleTouchDown, handleTouchMove and handleTouchUp, which enter highlight mode on a
 * long press or a horizontal drag. findIndexForX then snaps the selection to a column with a value
 * on the first line, and the listener is told through onHighlightStart, onValuesHighlighted and
 * onHighlightEnd.
 */
package com.gallafen.mall.goodslist3.view.linechart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.graphics.toColorInt
import com.gallafen.mall.utils.PriceFormatter
import app.resources.StyleableRes
import java.util.Locale
import kotlin.math.abs

class MultiLineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * It is an inner class because dpOf needs the outer view's context for display density.
     * horizontalGuide and showValue have private setters, and no member of this class changes
     * them, so they keep their initial values; drawHighlightGuides and onDraw read them as
     * switches.
     */
    inner class HighlightStyle {
        val highlightColor: Int = "#FF4400".toColorInt() // 高亮颜色（点和x轴标签背景）
        val textColor: Int = Color.WHITE          // 高亮文字颜色
        val cornerRadius: Float = 2.dpOf()        // 圆角半径
        val paddingHorizontal: Float = 4.dpOf()   // 水平内边距
        val paddingVertical: Float = 2.dpOf()     // 垂直内边距
        val typeface: Typeface = Typeface.DEFAULT_BOLD // 字体
        var horizontalGuide: Boolean = false  // 是否显示水平引导线
            private set
        val verticalGuide: Boolean = true     // 是否显示垂直引导线
        var showValue: Boolean = false         // 是否显示高亮提示框
            private set
    }

    /**
     * Set together with highlighted whenever a selection is made, and kept true after the finger
     * lifts; onDraw and clearHighlight treat either flag as "a highlight is showing".
     */
    private var highlightPending = false

    /**
     * True from ACTION_DOWN until UP or CANCEL; while it is set, selectDefaultHighlight does
     * nothing, so a default selection cannot jump under the finger.
     */
    private var touching = false // 是否正在触摸中
    /**
     * Main-looper handler that runs the delayed long-press runnable on the UI thread, the same
     * thread that handles touches and drawing.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Down position; handleTouchMove measures dx and dy from here to compare against touchSlop and
     * dragThreshold.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastTouchX = 0f
    /**
     * Becomes true when the long-press runnable fires or a horizontal drag takes over; from then
     * on every move updates the highlight. handleTouchUp resets it.
     */
    private var longPressTriggered = false
    /**
     * Mirrors the last value passed through requestDisallowParentIntercept, so handleTouchUp knows
     * whether it must hand interception back to the parent.
     */
    private var disallowParentIntercept = false
    private var longPressRunnable: Runnable? = null

    var onHighlightValueChangeListener: HighlightListener? = null

    // 可配置参数
    private var yMin = 0f
    /**
     * Defaults cover 0..100 until computeValueRange or setYAxisRange replaces them; yForValue maps
     * yMin to plotBottom and yMax to plotTop.
     */
    private var yMax = 100f
    /**
     * Plot rectangle in view pixels, written only by computePlotBounds. Before the first
     * onSizeChanged all are 0, so points computed then all sit at x = 0 with plotHeight 0.
     */
    private var plotLeft = 0f
    private var plotTop = 0f
    private var plotRight = 0f
    private var plotBottom = 0f
    private var plotWidth = 0f
    private var plotHeight = 0f


    // --- 核心状态
    private var highlighted = false // 是否已进入“高亮状态” （长按或滑动触发后为 true）
    /**
     * -1 means no selection; otherwise it is a column index into the x labels and into each line's
     * points.
     */
    private var selectedIndex: Int = -1 // 选中数据索引
    /**
     * Pixel position of the selected value, cached when the selection changes; the draw helpers
     * use it instead of recomputing.
     */
    private var selectedPoint: PointF? = null // 选中点坐标
    /**
     * True until the first ACTION_DOWN clears it, so the automatic last-point highlight only shows
     * before the user has touched the chart, unless setShowDefaultHighlight turns it back on.
     */
    private var showDefaultHighlight = true

    private var xAxisStyle: AxisConfig = AxisConfig()
    private var yAxisStyle: AxisConfig = AxisConfig()

    // 间距
    private var xLabelSpacing = 6f
    private var yLabelSpacing = 8f

    // 网格
    private var gridLineCount = 5 // 网格线显示的个数
    /**
     * The setter invalidates so toggling redraws at once; readAttributes also writes it through
     * this setter during construction.
     */
    var gridVisible = true
        set(value) {
            field = value
            invalidate()
        }
    private var gridColor = "#E0E0E0".toColorInt()
    private var gridWidth = 1f

    // 最小内边距（防标签溢出）
    private var minLeftPadding = 40f
    private var minTopPadding = 0f
    private var minRightPadding = 40f
    private var minBottomPadding = 0f

    // 数据系列
    private val lines = mutableListOf<LineConfig>()
    private var xAxisData: AxisX = AxisX()

    // ---------- 数值显示配置 ----------
    private var valueTextSize = 28f
    private var valueCornerRadius = 12f
    private var valueBackgroundColor = "#E6000000".toColorInt()
    private var valueTextColor: Int = Color.WHITE // 指示框的内容颜色

    // ---------- 十字线配置 ----------
    private var crosshairColor = Color.parseColor("#80666666")
    private var crosshairWidth = 2f

    // 触摸配置
    private val longPressDelayMs = 500L
    /**
     * Lazy so ViewConfiguration is queried on the first touch move rather than during
     * construction.
     */
    private val touchSlopLazy =
        lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private val touchSlop: Int
        get() = touchSlopLazy.value

    /**
     * A second, larger threshold: once movement passes touchSlop, the dominant axis must also
     * exceed 16 dp before the gesture is claimed as a horizontal drag or released to the parent as
     * a vertical scroll.
     */
    private val dragThreshold = 16.dpOf()

    private val highlightStyle = HighlightStyle()


    /**
     * Round cap and join smooth the corners where consecutive segments meet; drawDataLine sets
     * color and width per line.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val xLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * Shared by the grid, the x axis line with its ticks and the y axis line. Each user sets color
     * and width first, and drawGrid clears its dash effect afterwards so the axis lines drawn next
     * are solid.
     */
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    // ---------- 画笔 ----------
    private val valueBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val valueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
    }

    private val crosshairPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 5 px on, 5 px off dashes.
        pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
    }

    // 高亮与 tooltip 相关画笔
    private val highlightLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The tooltip and x-label highlight paints are fully reconfigured on every draw call, so only
     * the anti-alias flag is set here.
     */
    private val xTooltipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val xTooltipBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val tooltipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tooltipBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Cache from each line to its pixel points, index-aligned with the line's data; entries are
     * null where the data value is null. It is rebuilt whenever bounds, y range or x labels
     * change.
     */
    private val pointsByLine = mutableMapOf<LineConfig, List<PointF?>>()

    // ---------- 读取 XML 属性 ----------
    init {
        // Attributes are read before initPaints. The property initializers above run first because
        // they are declared before this block.
        attrs?.let { readAttributes(it) }
        initPaints()
    }

    private fun initPaints() {
        valueBackgroundPaint.color = valueBackgroundColor
        valueTextPaint.color = valueTextColor
        valueTextPaint.textSize = valueTextSize

        crosshairPaint.color = crosshairColor
        crosshairPaint.strokeWidth = crosshairWidth
    }

    // ---------- 工具方法 ----------
    private fun Int.dpOf(): Float = toFloat().dpToPx()

    /**
     * Converts dp to pixels with the current display density, e.g. 4 dp at density 2.0 gives 8 px.
     */
    private fun Float.dpToPx(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this,
            context.resources.displayMetrics
        )
    }


    /**
     * 读取 XML 属性
     */
    private fun readAttributes(attrs: AttributeSet) {
        // The TypedArray is recycled in finally, so it is returned even if a read throws.
        // getDimension yields pixels, and fallbacks such as 32f are raw pixels, not dp.
        context.obtainStyledAttributes(attrs, StyleableRes.MultiLineChartView).apply {
            try {
                // X轴样式
                xAxisStyle = xAxisStyle.copy(
                    visible = getBoolean(StyleableRes.MultiLineChartView_xAxisVisible, true),
                    textColor = getColor(StyleableRes.MultiLineChartView_xAxisTextColor, Color.GRAY),
                    textSize = getDimension(StyleableRes.MultiLineChartView_xAxisTextSize, 32f),
                    lineColor = getColor(StyleableRes.MultiLineChartView_xAxisLineColor, Color.GRAY)
                )

                // Y轴样式
                yAxisStyle = yAxisStyle.copy(
                    visible = getBoolean(StyleableRes.MultiLineChartView_yAxisVisible, true),
                    textColor = getColor(StyleableRes.MultiLineChartView_yAxisTextColor, Color.GRAY),
                    textSize = getDimension(StyleableRes.MultiLineChartView_yAxisTextSize, 32f),
                    lineColor = getColor(StyleableRes.MultiLineChartView_yAxisLineColor, Color.GRAY)
                )

                // 其他配置
                gridLineCount = getInt(StyleableRes.MultiLineChartView_gridLineCount, 5)
                xLabelSpacing = getDimension(StyleableRes.MultiLineChartView_xLabelSpacing, 6f)
                yLabelSpacing = getDimension(StyleableRes.MultiLineChartView_yLabelSpacing, 8f)
                minLeftPadding = getDimension(StyleableRes.MultiLineChartView_minLeftPadding, 80f)
                minTopPadding = getDimension(StyleableRes.MultiLineChartView_minTopPadding, 40f)
                minRightPadding = getDimension(StyleableRes.MultiLineChartView_minRightPadding, 40f)
                minBottomPadding = getDimension(StyleableRes.MultiLineChartView_minBottomPadding, 60f)
                gridVisible = getBoolean(StyleableRes.MultiLineChartView_gridVisible, true)
                gridColor = getColor(StyleableRes.MultiLineChartView_gridColor, "#E0E0E0".toColorInt())
                gridWidth = getDimension(StyleableRes.MultiLineChartView_gridWidth, 1f)
            } finally {
                recycle()
            }
        }
    }

    /**
     * 更新预计算的点坐标
     */
    private fun updateLinePoints() {
        // The cache is cleared first so lines removed by setData leave no stale entries. Each
        // index keeps its slot (null for a missing value), so list position equals data index,
        // which drawing and selection rely on.
        pointsByLine.clear()
        lines.forEach { ds ->
            val pts = ds.points.mapIndexed { idx, p ->
                p.yValue?.let { PointF(xForIndex(idx), yForValue(it)) } // yValue null 表示占位，绘制时忽略
            }
            pointsByLine[ds] = pts
        }
    }

    // ---------------------------
    // 辅助方法：禁止父容器拦截逻辑
    // ---------------------------
    /**
     * 启用或禁止父容器拦截触摸事件（通常在开始横向滑动时禁止父拦截，结束时恢复）
     */
    private fun requestDisallowParentIntercept(disallow: Boolean) {
        // The flag is updated even when parent is null, so it reflects what was requested rather
        // than what took effect.
        parent?.requestDisallowInterceptTouchEvent(disallow)
        disallowParentIntercept = disallow
    }

    /**
     * 选择默认高亮（当前仅选最后一个有效点）
     */
    private fun selectDefaultHighlight() {
        // Does not invalidate itself: onSizeChanged is followed by a draw anyway, and
        // setShowDefaultHighlight invalidates after calling it. Uses the last index where the
        // first line has a value.
        if (!showDefaultHighlight || touching) return
        val lastIndex = findLastValidIndex()
        if (lastIndex >= 0) {
            selectedIndex = lastIndex
            selectedPoint = getSelectedScreenPoint()
            highlighted = true
            highlightPending = true
            notifyHighlightChanged()
        }
    }

    /**
     * 长时间按压：执行高亮开始逻辑（只做必要的最小化事情）
     */
    private fun startHighlight(touchX: Float, touchY: Float) {
        // The listener hears onHighlightStart before the first value update, so it can prepare for
        // the values that follow.
        onHighlightValueChangeListener?.onHighlightStart()
        // 立即更新一次（只会在索引变化时触发重绘）
        updateHighlight(touchX, touchY)
    }

    /**
     * 更新高亮：只有在最接近点索引发生变化时才触发重绘
     */
    private fun updateHighlight(touchX: Float, touchY: Float) {
        // Redraws and notifies only when the snapped column changes, so a finger moving within one
        // column causes no work. If findIndexForX returns -1, selectedPoint becomes null and the
        // listener receives an empty list.
        val idx = findIndexForX(touchX)
        if (idx != selectedIndex) {
            selectedIndex = idx
            selectedPoint = getSelectedScreenPoint()
            highlighted = true
            highlightPending = true
            notifyHighlightChanged()
            invalidate()
        }
    }

    /**
     * 计算 tooltip 垂直居中后的 Y（并做边界 clamp）
     */
    private fun clampCenterY(centerY: Float, boxHeight: Float): Float {
        // Shifts the box so it stays inside the plot vertically, e.g. plotTop 0, box height 20 and
        // centerY 4 return 10, the highest center that keeps the top edge at 0.
        val half = boxHeight / 2f
        return when {
            (centerY - half) < plotTop -> plotTop + half
            (centerY + half) > plotBottom -> plotBottom - half
            else -> centerY
        }
    }

    /**
     * 计算 tooltip 的宽度（基于当前选中值的文本）
     */
    private fun measureTooltipWidth(): Float {
        // Falls back to 100 px when there is no value; otherwise it sets the same 10 dp text size
        // that drawValueTooltip uses, so the measured width matches the drawn box.
        val p = getCurrentSelectedDataPoint()
        if (p == null || p.yValue == null) return 100f
        val text = formatYValue(p.yValue!!)
        tooltipTextPaint.textSize = 10.dpOf()
        val textWidth = tooltipTextPaint.measureText(text)
        return textWidth + highlightStyle.paddingHorizontal * 2f
    }

    /**
     * 计算 tooltip 的高度（基于字体度量）
     */
    private fun measureTooltipHeight(): Float {
        // Height comes from the bounds of the glyph "0", so it does not vary with the value text;
        // drawValueTooltip sizes its own box from the real text bounds.
        tooltipTextPaint.textSize = 10.dpOf()
        val sampleBounds = Rect()
        tooltipTextPaint.getTextBounds("0", 0, 1, sampleBounds)
        return sampleBounds.height() + highlightStyle.paddingVertical * 2f
    }

    /**
     * 计算 tooltip 应该放在的锚点：
     * - 如果高亮点在左半边，则把 tooltip 放到右侧边缘；
     * - 否则放到左侧；
     * - 并用 clampCenterY 保证 tooltip 在绘图区域内（纵向居中）
     */
    private fun computeTooltipAnchor(px: Float, py: Float): PointF {
        val boxW = measureTooltipWidth()
        val boxH = measureTooltipHeight()
        // A point in the left half puts the box flush against the right edge, and otherwise
        // against the left edge, so the box sits away from the point. E.g. plotLeft 40, plotWidth
        // 600 and px 300 give 300 ≤ 340, so anchorX = plotRight − boxW.
        val anchorX = if (px <= plotLeft + (plotWidth * 0.5f)) {
            plotRight - boxW
        } else {
            plotLeft
        }
        val anchorY = clampCenterY(py, boxH)
        return PointF(anchorX, anchorY)
    }

    /**
     * 根据当前选中索引计算对应的数据点
     */
    private fun getCurrentSelectedDataPoint(): ChartPoint? {
        // Looks only at the first line, so tooltip text and width follow that line even when
        // several are drawn.
        if (selectedIndex < 0 || lines.isEmpty()) return null
        val line = lines[0]
        if (selectedIndex >= line.points.size) return null
        return line.points[selectedIndex]
    }

    /**
     * 格式化 y 值为 String（单位 + 数值）
     */
    private fun formatYValue(value: Float): String {
        // The unit comes from the first line for every value, then the number as formatted by
        // PriceFormatter.
        return "${lines.firstOrNull()?.valueUnit}${PriceFormatter.format(value)}"
    }

    /**
     * 将索引转换为 X 坐标（像素）
     */
    private fun xForIndex(idx: Int): Float {
        // Columns are spaced by the number of x labels, not by the number of points. E.g. 5 labels
        // over a 400 px plot give step 100, so index 3 lands at plotLeft + 300. With one label the
        // step is plotWidth, and points past the last label fall right of plotRight.
        val xAxis = xAxisData.axisX
        if (xAxis.isNullOrEmpty()) return plotLeft
        val n = xAxis.size.coerceAtLeast(1)
        val step = plotWidth / (n - 1).coerceAtLeast(1)
        return plotLeft + idx * step
    }


    /**
     * 将 Y 数值转换为像素 Y 坐标
     */
    private fun yForValue(value: Float): Float {
        // A zero or negative range puts every value on plotBottom. E.g. yMin 10, yMax 110,
        // plotBottom 300, plotHeight 200 and value 60 give pct 0.5 and y 200.
        val range = yMax - yMin
        if (range <= 0f) return plotBottom
        val pct = (value - yMin) / range
        return plotBottom - pct * plotHeight
    }


    /**
     * Bounds are inclusive on all four edges; onTouchEvent uses this to decide whether a touch
     * belongs to the chart.
     */
    private fun isInsidePlot(x: Float, y: Float): Boolean {
        return x in plotLeft..plotRight && y in plotTop..plotBottom
    }

    // ---------- 计算布局边界 ----------
    /**
     * 计算绘图区域矩形（基于当前宽高与 padding）
     */
    private fun computePlotBounds(w: Int, h: Int) {
        // Left room for y labels is twice their text size. Bottom room for the x axis is 2 dp + 10
        // px tick + text size + 4 dp, e.g. at density 2 with textSize 32 it is 4 + 10 + 32 + 8 =
        // 54, so a minBottomPadding of 60 wins.
        val yAxisPadding =
            if (yAxisStyle.visible) yAxisStyle.textSize * 2 else 0f
        val xAxisPadding =
            if (xAxisStyle.visible) 2.dpOf() + 10f + xAxisStyle.textSize + 4.dpOf() else 0f

        plotLeft = maxOf(minLeftPadding, yAxisPadding)
        plotTop = maxOf(minTopPadding, 0f)
        // The right edge keeps at least a 10 px inset whatever minRightPadding says. With the x
        // axis hidden, the bottom inset drops to 30% of minBottomPadding.
        plotRight = w - maxOf(minRightPadding, 10f)
        plotBottom =
            h - if (xAxisStyle.visible) maxOf(minBottomPadding, xAxisPadding) else maxOf(
                minBottomPadding * 0.3f,
                0f
            )
        plotWidth = plotRight - plotLeft
        plotHeight = plotBottom - plotTop
    }

    /**
     * 计算高亮的像素坐标，获取选中点的屏幕坐标（像素），若无选中返回 null
     */
    private fun getSelectedScreenPoint(): PointF? {
        // Returns null when nothing is selected or the first line has no value at the index, so
        // callers can skip drawing in those cases.
        if (selectedIndex < 0 || lines.isEmpty()) return null
        val selectedPoint = getCurrentSelectedDataPoint() ?: return null
        val yVal = selectedPoint.yValue ?: return null
        val px = xForIndex(selectedIndex)
        val py = yForValue(yVal)
        return PointF(px, py)
    }

    // ---------- 计算 Y 范围 ----------
    private fun computeValueRange() {
        // Bounds come from each line's maxValue and minValue rather than from scanning the points.
        if (lines.isEmpty()) {
            yMin = 0f
            yMax = 100f
            return
        }

        val maxCandidates = lines.map { it.maxValue }
        val minCandidates = lines.map { it.minValue }

        var maxV = maxCandidates.maxOrNull() ?: 100f
        var minV = minCandidates.minOrNull() ?: 0f
        val range = maxV - minV

        // Flat data gets a band of 10% of the value, half above and half below: 50 becomes
        // 47.5..52.5, and 0 gets a fixed band of 10, giving -5..5.
        if (range == 0f) {
            val pad = if (maxV == 0f) 10f else 0.1f * maxV
            maxV += pad * 0.5f
            minV -= pad * 0.5f
        } else {
            // 数据占纵向 84%，上下各留 8%
            val scale = range / 0.84f
            maxV = minV + scale * 0.92f
            minV -= 0.08f * scale
        }
        yMin = minV
        yMax = maxV
    }


    /**
     * 清空高亮状态并通知外部（如果有）
     */
    private fun clearHighlight() {
        // Listeners hear onHighlightEnd and an empty value list only if something was showing, so
        // repeated calls do not send repeated end events. State is reset and a redraw is requested
        // either way.
        val previouslyHighlighted = highlighted || highlightPending
        if (previouslyHighlighted) {
            onHighlightValueChangeListener?.onHighlightEnd()
            onHighlightValueChangeListener?.onValuesHighlighted(emptyList())
        }
        highlighted = false
        selectedIndex = -1
        selectedPoint = null
        highlightPending = false
        invalidate()
    }

    /**
     * The list follows the order of lines, and lineIndex keeps each line's position. Lines with no
     * value at the column are skipped, so the list can be shorter than lines. The label comes from
     * highlightAxisX when present, else from axisX.
     */
    fun notifyHighlightChanged() {
        val listener = onHighlightValueChangeListener ?: return
        if (!highlighted || selectedIndex < 0) {
            listener.onValuesHighlighted(emptyList())
            return
        }
        // 构造 HighlightValue 列表（按 DataSet 顺序）
        val values = mutableListOf<HighlightValue>()
        val xLabel = xAxisData.highlightAxisX ?: xAxisData.axisX
        lines.forEachIndexed { dsIndex, ds ->
            if (selectedIndex < ds.points.size) {
                val point = ds.points[selectedIndex]
                val yVal = point.yValue ?: return@forEachIndexed
                val label = xLabel?.getOrNull(selectedIndex)
                val valueStr = formatYValue(yVal)
                values.add(
                    HighlightValue(
                        xIndex = selectedIndex,
                        xLabel = label,
                        yValue = yVal,
                        lineIndex = dsIndex,
                        formattedValue = valueStr
                    )
                )
            }
        }
        listener.onValuesHighlighted(values)
    }

    // ---------- Cleanup / 释放资源 ----------
    fun release() {
        // The listener is dropped before clearHighlight runs, so that call's end callbacks reach
        // no one. Because onDetachedFromWindow calls this, a view that is attached again needs its
        // listener assigned again.
        onHighlightValueChangeListener = null
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = null
        clearHighlight()
        pointsByLine.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilds the cache that release cleared on an earlier detach, using the bounds and range
        // already stored.
        updateLinePoints()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }


    // ---------- onDraw 主流程 ----------
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Confines drawing to the view's own rectangle, so tick marks, labels and tooltips cannot
        // spill outside it.
        canvas.clipRect(0f, 0f, width.toFloat(), height.toFloat())

        if (gridVisible) drawGrid(canvas)
        drawAxes(canvas)

        // Grid and axes are drawn first so that lines, points and then highlight visuals sit on
        // top of them.
        drawLines(canvas)
        drawPoints(canvas)

        // 默认显示也需绘制高亮相关视觉（与触摸一致）
        val shouldDrawHighlight = highlighted || highlightPending || (showDefaultHighlight && !touching)
        if (shouldDrawHighlight) {
            // 绘制顺序：guide -> X 轴高亮框 -> tooltip -> 选中点
            drawHighlightGuides(canvas)
            drawXHighlight(canvas)
            if (highlightStyle.showValue) {
                drawValueTooltip(canvas)
            }
            drawSelectedPoint(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The order matters: the range needs no bounds, but the point cache needs both the bounds
        // and the range, and the default highlight reads the cached positions through xForIndex
        // and yForValue.
        computePlotBounds(w, h)
        computeValueRange()
        updateLinePoints()
        selectDefaultHighlight()
    }

    /**
     * Returns true for every down inside the plot, so this view receives the rest of the gesture.
     * A down outside goes to View's default handling, and no gesture state is set for it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any event outside the plot rectangle goes to the default View handling, except UP and
        // CANCEL, which always end the gesture here.
        if (!isInsidePlot(event.x, event.y) && event.action != MotionEvent.ACTION_UP &&
            event.action != MotionEvent.ACTION_CANCEL
        ) return super.onTouchEvent(event)
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 按下时先禁止父容器拦截，等待横滑或长按判定
                parent?.requestDisallowInterceptTouchEvent(true)
                handleTouchDown(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> handleTouchMove(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleTouchUp()
            else -> super.onTouchEvent(event)
        }
    }


    /**
     * The runnable captures the down coordinates, so a long press highlights the column under the
     * original touch even if the finger drifted within the slop. Any runnable left from an earlier
     * gesture is removed first, so only one can be pending.
     */
    private fun handleTouchDown(x: Float, y: Float): Boolean {
        touching = true
        showDefaultHighlight = false
        touchDownX = x
        touchDownY = y
        lastTouchX = x
        longPressTriggered = false
        disallowParentIntercept = false
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = Runnable {
            // 长按触发：进入预览模式并立即显示一次高亮
            if (!longPressTriggered) { // 再次显式确保，防止 postDelayed 理论上与其它移除竞态
                longPressTriggered = true
                startHighlight(x, y)
                // 长按后可以禁止父容器拦截（用于继续捕获移动）
                requestDisallowParentIntercept(true)
            }
        }.also { handler.postDelayed(it, longPressDelayMs) }
        return true
    }


    /**
     * 处理触摸移动事件
     *
     * - 负责判定用户是横向滑动或纵向滑动（交给父容器）
     * - 处理长按触发后接管横向滑动
     *
     * @param x 当前触摸点的 X 坐标
     * @param y 当前触摸点的 Y 坐标
     * @return 是否消费了本次触摸事件
     */
    private fun handleTouchMove(x: Float, y: Float): Boolean {
        // Offsets are measured from the down point, not from the previous move, so slow drags
        // still add up past the thresholds.
        val dx = x - touchDownX
        val dy = y - touchDownY

        // 1) 未长按且越过 touchSlop 时：判定轴向（横向 vs 纵向）
        if (!longPressTriggered && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
            // The pending long press is cancelled as soon as either axis passes the slop, even
            // when neither branch below claims the gesture; the move then falls through to the
            // later steps.
            cancelPendingLongPress() // 取消长按以免重复触发
            val isHorizontal = abs(dx) > abs(dy)
            val exceedDragThreshold = abs(dx) > dragThreshold

            if (isHorizontal && exceedDragThreshold) {
                // 横向移动 -> 我们接管拖动
                requestDisallowParentIntercept(true)
                startHighlight(x, y)   // 进入高亮并回调 onHighlightStart
                this.highlighted = true
                longPressTriggered = true
                lastTouchX = x
                return true // 已消费当前事件
            } else if (!isHorizontal && abs(dy) > dragThreshold) {
                // 纵向移动 -> 将事件交给父容器
                // 重要：这里不要 requestDisallowParentIntercept(true)
                requestDisallowParentIntercept(false)
                // Once interception is allowed and false is returned, the parent can take over the
                // gesture. touching stays true until an UP or CANCEL reaches this view.
                return false
            }
        }

        // 2) 当已经进入长按预览模式（longPressTriggered == true）时
        if (longPressTriggered) {
            updateHighlight(x, y)
            if (!disallowParentIntercept) requestDisallowParentIntercept(true)
            lastTouchX = x
            return true
        }

        // 3) 当已经进入标准高亮状态时
        if (highlighted) {
            updateHighlight(x, y)
            lastTouchX = x
            return true
        }

        // 默认：记录位置并消费事件
        lastTouchX = x
        return true
    }


    /**
     * 处理触摸抬起/取消事件
     *
     * - 清理长按 runnable
     * - 有选中点时保持高亮（highlightPending）
     * - 恢复父容器拦截设置
     *
     * @return 是否消费了本次触摸事件
     */
    private fun handleTouchUp(): Boolean {
        // The selection stays on screen after lift; onHighlightEnd is not sent here, and only
        // clearHighlight sends it. consumed is computed before the flags below are changed.
        cancelPendingLongPress()
        if (disallowParentIntercept) requestDisallowParentIntercept(false)

        // 长按或高亮时返回 true 表示消费；否则传播事件
        val consumed = (longPressTriggered || highlighted)

        if (selectedIndex >= 0 && selectedPoint != null) {
            highlightPending = true
            highlighted = true
        }

        // 在当前事件处理结束后进行状态清理
        touching = false
        longPressTriggered = false
        disallowParentIntercept = false
        return consumed
    }


    /**
     * Clearing the reference as well as removing the callback keeps a later cancel from removing a
     * runnable that has already been replaced.
     */
    private fun cancelPendingLongPress() {
        longPressRunnable?.let {
            handler.removeCallbacks(it)
            longPressRunnable = null
        }
    }


    // ---------- 动态数据 ----------
    fun setData(lineConfig: LineConfig, axisX: AxisX) {
        // Replaces every series with this single line. The range and point cache are rebuilt, and
        // the selection is left as it was.
        lines.clear()
        lines.add(lineConfig)
        xAxisData = axisX
        computeValueRange()
        updateLinePoints()
        invalidate()
    }

    /**
     * Turning it off clears the selection without sending listener callbacks. Turning it on while
     * a finger is down only sets the flag, so the default selection is not made then.
     */
    fun setShowDefaultHighlight(show: Boolean) {
        showDefaultHighlight = show
        if (show && !touching) {
            selectDefaultHighlight()
        } else if (!show) {
            // 取消强制显示时：清除选中状态
            selectedIndex = -1
            selectedPoint = null
            highlighted = false
        }
        invalidate()
    }


    /**
     * The explicit range lasts until the next setData or onSizeChanged, since both call
     * computeValueRange.
     */
    fun setYAxisRange(min: Float, max: Float) {
        yMin = min
        yMax = max
        updateLinePoints()
        invalidate()
    }

    /**
     * New labels change the column count, and so the x step, so every cached point is recomputed.
     */
    fun setXLabels(axisX: AxisX) {
        xAxisData = axisX
        updateLinePoints()
        invalidate()
    }

    /**
     * Only the value paints are updated; no invalidate is requested, so the change shows on the
     * next redraw.
     */
    fun setValueDisplayStyle(
        textSize: Float = valueTextSize,
        textColor: Int = valueTextColor,
        backgroundColor: Int = valueBackgroundColor,
        cornerRadius: Float = valueCornerRadius
    ) {
        valueTextSize = textSize
        valueTextColor = textColor
        valueBackgroundColor = backgroundColor
        valueCornerRadius = cornerRadius

        valueTextPaint.textSize = textSize
        valueTextPaint.color = textColor
        valueBackgroundPaint.color = backgroundColor
    }

    // ---------- 绘制方法拆分 ----------
    private fun drawGrid(canvas: Canvas) {
        // Dash effect is set here and cleared on both exit paths, because gridPaint is reused for
        // solid axis lines.
        gridPaint.color = gridColor
        gridPaint.strokeWidth = gridWidth
        gridPaint.pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)

        // Y 轴网格线
        for (i in 0..gridLineCount) {
            val y = plotBottom - i * plotHeight / gridLineCount
            canvas.drawLine(plotLeft, y, plotRight, y, gridPaint)
        }

        // X 轴网格线（随标签）
        val labels = xAxisData.axisX
        if (labels.isNullOrEmpty()) {
            gridPaint.pathEffect = null
            return
        }
        val cols = labels.size
        // One vertical dashed line per x label, placed with xForIndex so it passes through that
        // column's points.
        for (i in 0 until cols) {
            val px = xForIndex(i)
            canvas.drawLine(px, plotTop, px, plotBottom, gridPaint)
        }
        gridPaint.pathEffect = null
    }

    /**
     * 绘制虚线辅助线（十字）
     */
    private fun drawHighlightGuides(canvas: Canvas) {
        // Uses the cached selectedPoint, so the guide follows the selected value's pixel position
        // even when the first line had a gap under the finger.
        if (!highlighted || selectedIndex < 0 || selectedPoint == null) return

        val hp = selectedPoint!!

        highlightLinePaint.color = highlightStyle.highlightColor
        highlightLinePaint.strokeWidth = 1f.dpToPx()
        highlightLinePaint.style = Paint.Style.STROKE
        highlightLinePaint.pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)

        // 绘制轴辅助线时根据开关判断是否绘制（默认只画垂直线）
        if (highlightStyle.verticalGuide) {
            canvas.drawLine(hp.x, plotTop, hp.x, plotBottom, highlightLinePaint)
        }
        if (highlightStyle.horizontalGuide) {
            canvas.drawLine(plotLeft, hp.y, plotRight, hp.y, highlightLinePaint)
        }
    }

    /**
     * 绘制 X 轴高亮框
     */
    private fun drawXHighlight(canvas: Canvas) {
        // Drawn only when highlightAxisX is provided; its label is painted over the normal x label
        // at the same baseline, height − 2 dp, in a filled rounded box.
        val text = xAxisData.highlightAxisX ?: return
        if (!highlighted) return
        if (selectedIndex < 0 || selectedIndex >= text.size) return

        val label = text[selectedIndex]
        val px = xForIndex(selectedIndex)
        val baseline = height - 2.dpOf()

        xTooltipTextPaint.color = highlightStyle.textColor
        xTooltipTextPaint.typeface = highlightStyle.typeface
        xTooltipTextPaint.textSize = xAxisStyle.textSize
        xTooltipTextPaint.textAlign = Paint.Align.CENTER

        val textBounds = android.graphics.Rect()
        xTooltipTextPaint.getTextBounds(label, 0, label.length, textBounds)
        val textW = textBounds.width().toFloat()
        val textH = textBounds.height().toFloat()

        val boxW = textW + highlightStyle.paddingHorizontal * 2
        val boxH = textH + highlightStyle.paddingVertical * 2

        val fm = xTooltipTextPaint.fontMetrics
        // ascent is negative, so (−ascent − descent)/2 lies above the baseline. E.g. ascent −30
        // and descent 8 give 11, and the box is centered 11 px above the baseline.
        val centerY = baseline - (-fm.ascent - fm.descent) / 2f // baseline 居中
        val top = centerY - boxH / 2f
        val bottom = centerY + boxH / 2f

        // 计算左右边界（保证不超出）
        val left: Float
        val right: Float
        val drawX: Float
        // The first box starts at its column and the last box ends at its column, so neither
        // extends past the plot edges. E.g. a 30 px label with 8 px padding gives boxW 46, and at
        // index 0 the box spans px..px+46 with text centered at px+23.
        when (selectedIndex) {
            0 -> {
                left = px
                right = px + boxW
                drawX = left + boxW / 2f
            }
            text.lastIndex -> {
                left = px - boxW
                right = px
                drawX = right - boxW / 2f
            }
            else -> {
                left = px - boxW / 2f
                right = px + boxW / 2f
                drawX = px
            }
        }

        val rect = RectF(left, top, right, bottom)

        // 绘制背景（使用 highlightColor）
        xTooltipBoxPaint.color = highlightStyle.highlightColor
        xTooltipBoxPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, highlightStyle.cornerRadius, highlightStyle.cornerRadius, xTooltipBoxPaint)

        // 绘制文字
        canvas.drawText(label, drawX, baseline, xTooltipTextPaint)
    }


    /**
     * Each axis draws its line and labels only when visible; drawYLabels checks visibility again
     * itself.
     */
    private fun drawAxes(canvas: Canvas) {
        if (xAxisStyle.visible) drawXLabels(canvas)
        if (yAxisStyle.visible) drawYLabels(canvas)
    }

    /**
     * A line with fewer than two cached slots is skipped; the count includes null slots. The fill
     * is drawn before the stroke so the line stays on top.
     */
    private fun drawLines(canvas: Canvas) {

        lines.forEach { ds ->
            val pts = pointsByLine[ds] ?: return@forEach
            if (pts.size < 2) return@forEach
            if (ds.enableFill) drawAreaFill(canvas, ds, pts)
            drawDataLine(canvas, ds, pts)
        }
    }

    /**
     * Null slots are skipped without breaking the path, so the line joins the values on either
     * side of a gap directly.
     */
    private fun drawDataLine(canvas: Canvas, ds: LineConfig, pts: List<PointF?>) {
        linePaint.color = ds.lineColor
        linePaint.strokeWidth = ds.lineWidth

        val path = Path()
        var first = true
        pts.forEach { p ->
            if (p == null) return@forEach // 占位值跳过
            if (first) {
                path.moveTo(p.x, p.y)
                first = false
            } else {
                path.lineTo(p.x, p.y)
            }
        }
        canvas.drawPath(path, linePaint)
    }

    /**
     * Runs after drawLines so dots cover the line joints; color is set per line because
     * drawSelectedPoint leaves pointPaint set to its own color.
     */
    private fun drawPoints(canvas: Canvas) {
        lines.forEach { ds ->
            if (!ds.showPoint) return@forEach
            val pts = pointsByLine[ds] ?: return@forEach
            pointPaint.color = ds.lineColor
            pts.forEach { p ->
                if (p == null) return@forEach
                canvas.drawCircle(p.x, p.y, ds.pointRadius, pointPaint)
            }
        }
    }

    /**
     * The gradient runs from fillColor at plotTop to fillEndColor at plotBottom, independent of
     * where the line lies. The path drops from plotBottom to the first valid point, follows the
     * line and returns to plotBottom below the last valid point before closing.
     */
    private fun drawAreaFill(canvas: Canvas, ds: LineConfig, pts: List<PointF?>) {
        val startColor = ds.fillColor
        val endColor = ds.fillEndColor
        val shader = LinearGradient(
            0f, plotTop,
            0f, plotBottom,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        areaPaint.shader = shader

        val path = Path()
        var first = true
        var lastValidX = 0f
        pts.forEach { p ->
            if (p == null) return@forEach
            if (first) {
                path.moveTo(p.x, plotBottom)
                path.lineTo(p.x, p.y)
                first = false
            } else {
                path.lineTo(p.x, p.y)
            }
            lastValidX = p.x
        }
        if (!first) {
            path.lineTo(lastValidX, plotBottom)
            path.close()
            canvas.drawPath(path, areaPaint)
        }
        areaPaint.shader = null
    }

    /**
     * The axis line sits at plotBottom. The first label is left-aligned 4 dp right of its column
     * and the last is right-aligned 4 dp left of it, so edge labels stay inside the view. Empty
     * labels get neither text nor tick.
     */
    private fun drawXLabels(canvas: Canvas) {
        // 底部轴线、刻度短线与标签文字
        gridPaint.color = xAxisStyle.lineColor
        gridPaint.strokeWidth = xAxisStyle.lineWidth
        if (yAxisStyle.visible) {
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, gridPaint)
        } else {
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, gridPaint)
        }

        xLabelPaint.color = xAxisStyle.textColor
        xLabelPaint.textSize = xAxisStyle.textSize

        val inset = 4.dpOf()
        val xAxis = xAxisData.axisX ?: return

        xAxis.forEachIndexed { idx, label ->
            if (label.isEmpty()) return@forEachIndexed
            val px = xForIndex(idx)
            val drawX: Float
            when (idx) {
                0 -> {
                    drawX = px + inset
                    xLabelPaint.textAlign = Paint.Align.LEFT
                }

                xAxis.lastIndex -> {
                    drawX = px - inset
                    xLabelPaint.textAlign = Paint.Align.RIGHT
                }

                else -> {
                    drawX = px
                    xLabelPaint.textAlign = Paint.Align.CENTER
                }
            }
            // 绘制刻度短线（与网格虚线区分）
            canvas.drawLine(px, plotBottom, px, plotBottom + 10f, gridPaint)

            // Same baseline as drawXHighlight, so the highlight box covers the label it replaces.
            canvas.drawText(label, drawX, height - 2.dpOf(), xLabelPaint)
        }
    }

    /**
     * Labels use the same fractions as the grid. E.g. yMin −8, yMax 92 and 5 intervals print −8,
     * 12, 32, 52, 72 and 92. Whole values print without decimals and others with one decimal in
     * the default locale.
     */
    private fun drawYLabels(canvas: Canvas) {
        if (!yAxisStyle.visible) return
        gridPaint.color = yAxisStyle.lineColor
        gridPaint.strokeWidth = yAxisStyle.lineWidth
        canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, gridPaint)

        xLabelPaint.color = yAxisStyle.textColor
        xLabelPaint.textSize = yAxisStyle.textSize
        xLabelPaint.textAlign = Paint.Align.RIGHT

        for (i in 0..gridLineCount) {
            val value = yMin + i * (yMax - yMin) / gridLineCount
            val y = plotBottom - i * plotHeight / gridLineCount
            val xLabel = plotLeft - 10f
            val s = if (value % 1f == 0f) value.toInt().toString()
            else String.format(Locale.getDefault(), "%.1f", value)
            // Adding a third of the text size to the baseline roughly centers the digits on the
            // grid line, and right alignment at plotLeft − 10 px keeps them left of the axis.
            canvas.drawText(s, xLabel, y + yAxisStyle.textSize / 3, xLabelPaint)
        }
    }


    /**
     * 绘制值提示框
     */
    private fun drawValueTooltip(canvas: Canvas) {
        // The box's left edge is at the anchor x and its vertical center at the anchor y. The text
        // baseline is offset by (ascent + descent)/2 so the glyphs sit centered in the box.
        if (!(highlighted) || selectedIndex < 0 || selectedPoint == null) return

        val currentPoint = getCurrentSelectedDataPoint() ?: return
        val yVal = currentPoint.yValue ?: return

        val hp = selectedPoint!!
        // tooltip 锚点计算
        val tooltipAnchor = computeTooltipAnchor(hp.x, hp.y)
        val text = formatYValue(yVal)

        // 样式设置
        tooltipTextPaint.color = highlightStyle.textColor
        tooltipTextPaint.typeface = highlightStyle.typeface
        tooltipTextPaint.textSize = 10.dpOf()
        tooltipTextPaint.textAlign = Paint.Align.CENTER

        // 文本尺寸测量
        val bounds = Rect()
        tooltipTextPaint.getTextBounds(text, 0, text.length, bounds)
        val textWidth = bounds.width().toFloat()
        val textHeight = bounds.height().toFloat()

        // 背景矩形尺寸计算
        val boxWidth = textWidth + highlightStyle.paddingHorizontal * 2
        val boxHeight = textHeight + highlightStyle.paddingVertical * 2
        val centerY = boxHeight / 2f

        // 定义背景矩形区域
        val rect = RectF(
            tooltipAnchor.x,
            tooltipAnchor.y - centerY,
            tooltipAnchor.x + boxWidth,
            tooltipAnchor.y + centerY
        )

        // 绘制背景
        tooltipBoxPaint.color = highlightStyle.highlightColor
        tooltipBoxPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, highlightStyle.cornerRadius, highlightStyle.cornerRadius, tooltipBoxPaint)

        // 绘制文本（垂直居中）
        val fm = tooltipTextPaint.fontMetrics
        val textCenterY = (fm.ascent + fm.descent) / 2
        val textY = tooltipAnchor.y - textCenterY

        canvas.drawText(
            text,
            tooltipAnchor.x + boxWidth / 2,
            textY,
            tooltipTextPaint
        )
    }


    /**
     * A 6 dp white disc and then a 4 dp dot give a 2 dp ring that separates the selected point
     * from the line beneath.
     */
    private fun drawSelectedPoint(canvas: Canvas) {
        if (!highlighted || selectedIndex < 0 || selectedPoint == null) return
        val ps = 4.dpOf()
        val whiteRing = 2.dpOf() + ps
        pointPaint.color = Color.WHITE
        pointPaint.style = Paint.Style.FILL
        canvas.drawCircle(selectedPoint!!.x, selectedPoint!!.y, whiteRing, pointPaint)
        // 绘制橙色点
        pointPaint.color = "#FF4400".toColorInt()
        pointPaint.style = Paint.Style.FILL
        canvas.drawCircle(selectedPoint!!.x, selectedPoint!!.y, ps, pointPaint)
    }


    /**
     * Scans the first line backwards and returns -1 when it is empty or holds no values.
     */
    private fun findLastValidIndex(): Int {
        if (lines.isEmpty()) return -1
        val ds = lines[0] // 只用第一条线
        for (i in ds.points.size - 1 downTo 0)
            if (ds.points[i].yValue != null) return i
        return -1
    }

    /**
     * Steps outward one index at a time on both sides, with the left side checked first, so at
     * equal distance the left neighbor wins. E.g. values at 2 and 6 with base 4 return 2. When no
     * other index has a value, baseIdx comes back unchanged.
     */
    private fun findNearestValidIndex(baseIdx: Int, ds: LineConfig): Int {
        val pts = ds.points
        var left = baseIdx - 1
        var right = baseIdx + 1
        while (left >= 0 || right < pts.size) {
            if (left >= 0 && pts[left].yValue != null)
                return if (right < pts.size && pts[right].yValue != null &&
                    baseIdx - left > right - baseIdx
                ) right else left
            if (right < pts.size && pts[right].yValue != null) return right
            left--; right++
        }
        return baseIdx
    }


    /**
     * Rounds to the nearest column, e.g. plotLeft 40, step 100 and px 175 give 1.35 + 0.5 = 1.85,
     * truncated to 1. The result is clamped to the label range, then moved to the nearest column
     * with a value on the first line. A column beyond that line's points is returned unchanged.
     */
    private fun findIndexForX(px: Float): Int {
        val xAxis = xAxisData.axisX
        if (xAxis.isNullOrEmpty() || lines.isEmpty()) return -1

        val n = xAxis.size
        val step = plotWidth / (n - 1).coerceAtLeast(1)
        val raw = ((px - plotLeft) / step + 0.5f).toInt()
        val idx = raw.coerceIn(0, n - 1)

        val ds = lines[0]
        if (idx < ds.points.size) {
            if (ds.points[idx].yValue != null) return idx
            return findNearestValidIndex(idx, ds)
        }
        return idx
    }

}
