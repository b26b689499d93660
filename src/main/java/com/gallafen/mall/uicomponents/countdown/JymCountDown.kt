/*
 * Shows a countdown to an absolute wall-clock time as a horizontal row of digit TextViews, with
 * separator TextViews between them. Format, size and style come from XML attributes or setters,
 * and each change goes through refreshLayout. refreshLayout resolves the concrete format, rebuilds
 * the children with buildLayout, then fills them with renderDigits. start() posts TickRunnable on
 * the main-thread handler, which calls updateDisplay and reposts itself until the remaining time
 * reaches zero, then calls onFinishListener. renderDigits writes digitViews by index, so the order
 * in which buildLayout adds the blocks is the contract between them.
 */
package com.gallafen.mall.uicomponents.countdown

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import keyboard.FontRes
import app.res.ColorRes2
import res.DimenRes
import app.res.StyleableRes

/**
 * 多位数字倒计时控件
 *
 * 每个数字/单位独立圆角背景（TEXT 除外），支持 DHMS、HMS、HMS_MS、自适应格式，
 * 提供 Normal / Large / Small / Tiny 四种尺寸，DEFAULT / ORANGE / RED / DISABLED / WHITE / TEXT 六种背景样式
 *
 * 布局方式：LinearLayout 水平排列，通过代码增删子 View 适配格式
 *
 * 示例：
 * ```xml
 * <!-- HMS 格式 -->
 * <com.gallafen.mall.uicomponents.countdown.JymCountDown
 *     android:id="@+id/countdown_hms"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content" />
 * ```
 *
 * ```kotlin
 * // 启动倒计时（targetTimeMillis 为目标时间的毫秒时间戳）
 * countDown.start(targetTimeMillis)
 * ```
 *
 * 布局适配：
 *   - 格式切换时自动重新构建布局
 */
class JymCountDown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * 倒计时格式。
     *
     * | 格式       | 效果示例      | 说明                                   |
     * |----------|--------------|-------------------------------------  |
     * | HMS      | 02:35:18     | 时:分:秒                                |
     * | DHMS     | 01天 06:35:18 | 天 时:分:秒                             |
     * | HMS_MS   | 02:35:18.5   | 时:分:秒.十分之一秒                      |
     * | ADAPTIVE | DHMS / HMS_MS | ≥24h → DHMS；<24h → HMS_MS            |
     */
    enum class CountDownFormat(val value: Int) {
        /**
         * The integer values match what init reads from the XML enum attribute, so changing them
         * changes what existing layouts select.
         */
        HMS(0),
        DHMS(1),
        HMS_MS(2),
        /**
         * This is never rendered directly: resolveFormat turns it into DHMS or HMS_MS, and
         * buildLayout's fallback branch would add no views for it.
         */
        ADAPTIVE_DHMS_MS(3);

        companion object {
            /**
             * Does a linear search over the entries, and any unknown integer falls back to HMS, so
             * an attribute value of 7 renders as HMS.
             */
            fun fromValue(value: Int): CountDownFormat =
                entries.firstOrNull { it.value == value } ?: HMS
        }
    }

    /**
     * 倒计时尺寸：NORMAL / LARGE / SMALL / TINY，
     * 决定数字字号、块宽、块内边距与圆角，LARGE 的色块使用固定高度。
     */
    enum class CountDownSize(val value: Int) {
        NORMAL(0),
        LARGE(1),
        SMALL(2),
        TINY(3);

        companion object {
            /**
             * Any unknown integer falls back to NORMAL.
             */
            fun fromValue(value: Int): CountDownSize =
                entries.firstOrNull { it.value == value } ?: NORMAL
        }
    }

    /**
     * 倒计时样式，影响背景色和数字文字色。
     *
     * | 样式     | 背景色         | 文字色        |
     * |----------|---------------|--------------|
     * | DEFAULT  | bgDefault     | textWhite    |
     * | ORANGE   | bgOrangeLight（橙色描边） | primaryText |
     * | RED      | bgRed         | textWhite    |
     * | DISABLED | bgDisabled    | textWhite    |
     * | WHITE    | bgWhite       | price1       |
     * | TEXT     | 无色块         | price1       |
     */
    enum class CountDownStyle(val value: Int) {
        DEFAULT(0),
        ORANGE(1),
        RED(2),
        DISABLED(3),
        WHITE(4),
        TEXT(5);

        companion object {
            /**
             * Any unknown integer falls back to DEFAULT.
             */
            fun fromValue(value: Int): CountDownStyle =
                entries.firstOrNull { it.value == value } ?: DEFAULT
        }
    }

    /** 倒计时结束事件回调 */
    var onFinishListener: (() -> Unit)? = null

    /**
     * Holds the configured format, which may be ADAPTIVE_DHMS_MS, while renderedFormat holds what
     * is actually laid out; TickRunnable reads both.
     */
    private var format: CountDownFormat = CountDownFormat.HMS
    private var countDownSize: CountDownSize = CountDownSize.NORMAL
    private var countDownStyle: CountDownStyle = CountDownStyle.DEFAULT

    // 实际渲染的格式（ADAPTIVE_DHMS_MS 会根据剩余时间解析为 DHMS 或 HMS_MS）
    private var renderedFormat: CountDownFormat = CountDownFormat.HMS

    /**
     * Bound to the main looper, so every tick runs on the UI thread, where the child views may be
     * changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 当前显示的所有数字 TextView，按顺序存储，用于每帧更新
    private val digitViews = mutableListOf<AppCompatTextView>()

    /**
     * A single shared instance, so removeCallbacks in stop() can cancel the exact runnable that
     * start() and each tick post.
     */
    private val tickRunnable = TickRunnable(this)

    /**
     * An epoch-millisecond instant compared against System.currentTimeMillis(), not a duration.
     */
    private var targetTimeMillis: Long = 0
    /**
     * Cleared by stop() and on finish; while false, refreshLayout renders zero remaining time.
     */
    private var isRunning = false

    // 各尺寸维度
    private val blockHeightLarge   = resources.getDimensionPixelSize(DimenRes.countDownBlockHeightLarge)
    private val textSizeNormal = resources.getDimensionPixelSize(DimenRes.countDownTextSizeNormal).toFloat()
    private val textSizeLarge = resources.getDimensionPixelSize(DimenRes.countDownTextSizeLarge).toFloat()
    private val textSizeSmall      = resources.getDimensionPixelSize(DimenRes.countDownTextSizeSmall).toFloat()
    private val textSizeTiny       = resources.getDimensionPixelSize(DimenRes.countDownTextSizeTiny).toFloat()
    /**
     * One dp converted to pixels and truncated, e.g. a density of 2.75 gives a 2 px stroke.
     */
    private val blockBorderWidth = (1 * resources.displayMetrics.density).toInt()

    // 颜色缓存
    private val colorBgDefault    = ContextCompat.getColor(context, ColorRes2.bgDefault)
    private val colorBgOrangeLight = ContextCompat.getColor(context, ColorRes2.bgOrangeLight)
    private val colorBorderOrange = ContextCompat.getColor(context, ColorRes2.borderOrange)
    private val colorBgRed             = ContextCompat.getColor(context, ColorRes2.bgRed)
    private val colorBgDisabled   = ContextCompat.getColor(context, ColorRes2.bgDisabled)
    private val colorBgWhite       = ContextCompat.getColor(context, ColorRes2.bgWhite)
    private val colorPrice1     = ContextCompat.getColor(context, ColorRes2.price1)
    private val colorTextWhite     = ContextCompat.getColor(context, ColorRes2.textWhite)
    private val colorTextPrimary = ContextCompat.getColor(context, ColorRes2.textPrimary)
    private val colorPrimaryText = ContextCompat.getColor(context, ColorRes2.primaryText)
    // 冒号/小数点分隔符的最小字号（TINY 尺寸不使用）
    private val separatorSymbolMinSize : Float
    // 数字字体，加载失败时回退到系统粗体
    private val digitTypeface: Typeface? = ResourcesCompat.getFont(context, FontRes.digitFont)

    /**
     * separatorSymbolMinSize is assigned here before refreshLayout, because addSeparator reads it
     * while the first layout is built.
     */
    init {
        orientation  = HORIZONTAL
        gravity      = Gravity.CENTER_VERTICAL
        separatorSymbolMinSize = resources.getDimensionPixelSize(DimenRes.countDownSeparatorSymbolMinSize).toFloat()
        // attrs is only present when inflated from XML; a view built in code keeps the HMS /
        // NORMAL / DEFAULT defaults.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, StyleableRes.JymCountDown, defStyleAttr, 0)
            format = CountDownFormat.fromValue(ta.getInt(StyleableRes.JymCountDown_format, 0))
            countDownSize = CountDownSize.fromValue(ta.getInt(StyleableRes.JymCountDown_countDownSize, 0))
            countDownStyle = CountDownStyle.fromValue(ta.getInt(StyleableRes.JymCountDown_countDownStyle, 0))
            val t = ta.getInt(StyleableRes.JymCountDown_targetTime, 0)
            // Only a positive attribute value is stored; reading it does not start the countdown.
            if (t > 0) targetTimeMillis = t.toLong()
            ta.recycle()
        }
        // Builds the first set of children; isRunning is still false here, so the digits show zero
        // time.
        refreshLayout()
    }

    /**
     * 重新构建布局（格式或尺寸变化时调用）。
     * 根据 renderedFormat 动态添加 TextView 和分隔符 TextView。
     */
    private fun buildLayout() {
        // Both the children and digitViews are cleared together, so renderDigits never writes into
        // views from the previous layout.
        removeAllViews()
        digitViews.clear()

        // TEXT style has no blocks, so its children align on text baseline; blocked styles are
        // centred vertically instead.
        gravity = if (countDownStyle == CountDownStyle.TEXT) Gravity.NO_GRAVITY else Gravity.CENTER_VERTICAL
        isBaselineAligned = (countDownStyle == CountDownStyle.TEXT)

        val fontSize = when (countDownSize) {
            CountDownSize.NORMAL -> textSizeNormal
            CountDownSize.LARGE -> textSizeLarge
            CountDownSize.SMALL -> textSizeSmall
            CountDownSize.TINY -> textSizeTiny
        }
        // Computed once and passed to every block; for TEXT it is 0, but addDigitBlock then sets
        // no background at all.
        val bgColor = blockBgColor()
        when (renderedFormat) {
            CountDownFormat.HMS -> {
                // The first block is growable because hours or days can exceed two digits; it
                // wraps content with a minimum width instead of a fixed width.
                addDigitBlock(fontSize, bgColor, growable = true)
                addSeparator(":", fontSize)
                addDigitBlock(fontSize, bgColor)
                addSeparator(":", fontSize)
                addDigitBlock(fontSize, bgColor)
            }
            CountDownFormat.DHMS -> {
                addDigitBlock(fontSize, bgColor, growable = true)
                addSeparator("天", fontSize)
                addDigitBlock(fontSize, bgColor)
                addSeparator(":", fontSize)
                addDigitBlock(fontSize, bgColor)
                addSeparator(":", fontSize)
                addDigitBlock(fontSize, bgColor)
            }
            CountDownFormat.HMS_MS -> {
                addDigitBlock(fontSize, bgColor, growable = true)
                addSeparator(":", fontSize)
                addDigitBlock(fontSize, bgColor)
                addSeparator(":", fontSize)
                // The seconds block shows a value such as "18.5", so it takes the wider
                // millisecond width.
                addDigitBlock(fontSize, bgColor, wide = true)
            }
            else -> {}
        }
    }

    // ===================================================================
    // View 构建工具方法
    // ===================================================================

    private fun digitTextColor(): Int = when (countDownStyle) {
        CountDownStyle.ORANGE                         -> colorPrimaryText
        CountDownStyle.WHITE, CountDownStyle.TEXT     -> colorPrice1
        else                                               -> colorTextWhite
    }

    /**
     * The colour of the block fill; for TEXT it returns 0, which is never drawn.
     */
    private fun blockBgColor(): Int = when (countDownStyle) {
        CountDownStyle.ORANGE   -> colorBgOrangeLight
        CountDownStyle.RED      -> colorBgRed
        CountDownStyle.DISABLED -> colorBgDisabled
        CountDownStyle.WHITE    -> colorBgWhite
        CountDownStyle.TEXT     -> 0
        else                     -> colorBgDefault
    }

    /**
     * Only ORANGE gets an outline; null makes addDigitBlock skip setStroke.
     */
    private fun blockBorderColor(): Int? = when (countDownStyle) {
        CountDownStyle.ORANGE -> colorBorderOrange
        else                   -> null
    }

    /**
     * Separators sit outside the blocks, so their colour differs from the digit colour; RED and
     * DISABLED reuse the block fill colour for them.
     */
    private fun separatorColor(): Int = when (countDownStyle) {
        CountDownStyle.ORANGE   -> colorTextPrimary
        CountDownStyle.RED      -> colorBgRed
        CountDownStyle.DISABLED -> colorBgDisabled
        CountDownStyle.WHITE    -> colorTextWhite
        CountDownStyle.TEXT     -> colorPrice1
        else                     -> colorTextPrimary
    }

    /**
     * The gap is looked up on every call, and TEXT style uses its own gap dimension.
     */
    private fun getElementGap(): Int =
        resources.getDimensionPixelSize(if (countDownStyle == CountDownStyle.TEXT) DimenRes.countDownElementGapText else DimenRes.countDownElementGap)

    private fun applyGap(lp: LayoutParams) {
        // Reads childCount before addView, so the first child gets no start margin and the row
        // begins flush; callers must apply this before adding the view.
        lp.marginStart = if (childCount == 0) 0 else getElementGap()
    }

    /**
     * TINY reuses the SMALL dimensions here and in the padding and radius getters below; only the
     * font size differs for TINY.
     */
    private fun getBlockWidth(): Int = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownBlockWidthNormal
            CountDownSize.LARGE -> DimenRes.countDownBlockWidthLarge
            CountDownSize.SMALL -> DimenRes.countDownBlockWidthSmall
            CountDownSize.TINY -> DimenRes.countDownBlockWidthSmall
        }
    )
    private fun getBlockWidthMs(): Int = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownBlockWidthMsNormal
            CountDownSize.LARGE -> DimenRes.countDownBlockWidthMsLarge
            CountDownSize.SMALL -> DimenRes.countDownBlockWidthMsSmall
            CountDownSize.TINY -> DimenRes.countDownBlockWidthMsSmall
        }
    )
    private fun getBlockPaddingTop(): Int = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownBlockPaddingTopNormal
            CountDownSize.LARGE -> DimenRes.countDownBlockPaddingTopLarge
            CountDownSize.SMALL -> DimenRes.countDownBlockPaddingTopSmall
            CountDownSize.TINY -> DimenRes.countDownBlockPaddingTopSmall
        }
    )
    private fun getBlockPaddingBottom(): Int = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownBlockPaddingBottomNormal
            CountDownSize.LARGE -> DimenRes.countDownBlockPaddingBottomLarge
            CountDownSize.SMALL -> DimenRes.countDownBlockPaddingBottomSmall
            CountDownSize.TINY -> DimenRes.countDownBlockPaddingBottomSmall
        }
    )

    private fun getBlockRadius(): Float = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownBlockRadiusNormal
            CountDownSize.LARGE -> DimenRes.countDownBlockRadiusLarge
            CountDownSize.SMALL -> DimenRes.countDownBlockRadiusSmall
            CountDownSize.TINY -> DimenRes.countDownBlockRadiusSmall
        }
    ).toFloat()
    /**
     * Horizontal padding added by setGrowableDigit only when the value has more than two
     * characters.
     */
    private fun getGrowablePaddingH(): Int = resources.getDimensionPixelSize(
        when (countDownSize) {
            CountDownSize.NORMAL -> DimenRes.countDownGrowablePaddingHNormal
            CountDownSize.LARGE -> DimenRes.countDownGrowablePaddingHLarge
            CountDownSize.SMALL -> DimenRes.countDownGrowablePaddingHSmall
            CountDownSize.TINY -> DimenRes.countDownGrowablePaddingHSmall
        }
    )

    /**
     * wide selects the millisecond block width; growable switches the width from fixed to
     * wrap-content with that width as the minimum.
     */
    private fun addDigitBlock(
        textSize: Float,
        bgColor: Int,
        wide: Boolean = false,
        growable: Boolean = false,
    ) {
        val isText   = (countDownStyle == CountDownStyle.TEXT)
        val blockW   = if (wide) getBlockWidthMs() else getBlockWidth()
        val view = AppCompatTextView(context).apply {
            gravity        = Gravity.CENTER
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(digitTextColor())
            // 数字字体，缺失时回退到系统粗体
            typeface = digitTypeface ?: Typeface.DEFAULT_BOLD

            // The padding, minimum width and drawable are set only for blocked styles, so TEXT
            // digits keep the default TextView padding.
            background = if (isText) {
                null   // TEXT 样式无背景色块
            } else {
                setPadding(0, getBlockPaddingTop(), 0, getBlockPaddingBottom())
                // Keeps a two-digit growable block as wide as the fixed blocks beside it, while
                // letting it expand for three or more digits.
                if (growable) setMinWidth(blockW)
                GradientDrawable().apply {
                    cornerRadius = getBlockRadius()
                    setColor(bgColor)
                    blockBorderColor()?.let { setStroke(blockBorderWidth, it) }
                }
            }

            // 初始占位文本
            text = "00"
        }

        // A fixed width applies only to non-growable blocks in blocked styles, so every such block
        // has the same width whatever its digits.
        val lp = LayoutParams(
            if (isText || growable) LayoutParams.WRAP_CONTENT else blockW,
            // 仅 LARGE 尺寸的色块使用固定高度
            if (isText || countDownSize != CountDownSize.LARGE) LayoutParams.WRAP_CONTENT else blockHeightLarge
        )
        applyGap(lp)
        addView(view, lp)
        // Views are added to digitViews in left-to-right order, which is the index order
        // renderDigits relies on.
        digitViews.add(view)
    }

    /**
     * 添加分隔符 TextView
     *
     * - 冒号/小数点：非 TINY 尺寸时字号不小于 separatorSymbolMinSize
     * - 冒号/小数点及非 NORMAL 尺寸的单位文字使用粗体
     */
    private fun addSeparator(text: String, textSize: Float) {
        // Only ":" and "." count as symbols; the day unit "天" is sized and weighted as a unit.
        val isSymbol    = (text == ":" || text == ".")

        val effectiveSize = if (isSymbol && countDownSize != CountDownSize.TINY) {
            // For example, a 10 px digit size with a 14 px minimum gives a 14 px colon.
            Math.max(textSize, separatorSymbolMinSize)
        } else {
            textSize
        }

        // Symbols are always bold; the unit text is bold only outside NORMAL size, and at NORMAL
        // it keeps the default typeface.
        val isBoldUnit = isSymbol || countDownSize != CountDownSize.NORMAL

        val tv = AppCompatTextView(context).apply {
            this.text = text
            gravity   = Gravity.CENTER
            includeFontPadding = false   // 去掉字体行距，两端对齐数字块
            setTextSize(TypedValue.COMPLEX_UNIT_PX, effectiveSize)
            setTextColor(separatorColor())
            if (isBoldUnit) {
                typeface = Typeface.DEFAULT_BOLD
            }
        }

        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        applyGap(lp)
        addView(tv, lp)
    }


    private fun refreshLayout() {
        // When stopped, this uses zero remaining time, so an ADAPTIVE format rebuilds as HMS_MS
        // and shows "00:00:00.0".
        val remaining = if (isRunning)
            (targetTimeMillis - System.currentTimeMillis()).coerceAtLeast(0)
        else 0L
        renderedFormat = resolveFormat(remaining)
        buildLayout()
        renderDigits(remaining)
    }

    // ===================================================================
    // 渲染逻辑
    // ===================================================================

    /**
     * 将倒计时剩余时间填充到各数字 TextView。
     * 布局结构固定（buildLayout 生成），只更新文本内容，每帧调用开销小。
     *
     * renderedFormat 与 digitViews 顺序的对应关系：
     * - HMS：     [h, m, s]
     * - DHMS：    [day, h, m, s]
     * - HMS_MS：  [h, m, ms(XX.Y)]
     */
    private fun renderDigits(remainingMillis: Long) {
        // Integer division and remainder: 9,318,512 ms gives 9318 seconds and 512 ms.
        val totalSeconds = remainingMillis / 1000
        val ms = remainingMillis % 1000
        when (renderedFormat) {
            CountDownFormat.DHMS -> {
                // For 25h10m5s (90,605 s): day 1, 4205 % 3600 leaves 1 hour, 605 / 60 gives 10
                // minutes, and 5 seconds.
                val day = totalSeconds / 86400
                val hour = (totalSeconds % 86400) / 3600
                val min = (totalSeconds % 3600) / 60
                val sec = totalSeconds % 60
                // The size check skips writing when the children do not match this format, instead
                // of throwing on an index.
                if (digitViews.size >= 4) {
                    // "%02d" pads to at least two digits, and 100 days gives "100", which makes
                    // setGrowableDigit add padding.
                    setGrowableDigit(0, String.format("%02d", day))
                    digitViews[1].text = String.format("%02d", hour)
                    digitViews[2].text = String.format("%02d", min)
                    digitViews[3].text = String.format("%02d", sec)
                }
            }
            CountDownFormat.HMS -> {
                // Hours are not wrapped at 24 in HMS, so 100 hours shows "100" in the growable
                // block.
                val hour = totalSeconds / 3600
                val min = (totalSeconds % 3600) / 60
                val sec = totalSeconds % 60
                if (digitViews.size >= 3) {
                    setGrowableDigit(0, String.format("%02d", hour))
                    digitViews[1].text = String.format("%02d", min)
                    digitViews[2].text = String.format("%02d", sec)
                }
            }
            CountDownFormat.HMS_MS -> {
                val hour = totalSeconds / 3600
                val min = (totalSeconds % 3600) / 60
                val sec = totalSeconds % 60
                // Tenths are truncated, not rounded: 999 ms gives 9.
                val tenths = ms / 100
                if (digitViews.size >= 3) {
                    // The hour here is set as plain text, so setGrowableDigit's extra padding is
                    // not applied in this format.
                    digitViews[0].text = String.format("%02d", hour)
                    digitViews[1].text = String.format("%02d", min)
                    // Seconds are zero-padded before the tenth, e.g. 7 s and 300 ms gives "07.3".
                    digitViews[2].text = String.format("%02d.%01d", sec, tenths)
                }
            }
            else -> {}
        }
    }

    /** 自适应/配置格式解析为实际渲染的格式 */
    private fun resolveFormat(remainingMillis: Long): CountDownFormat = when (format) {
        // The boundary is inclusive: exactly 86,400,000 ms renders as DHMS, and one millisecond
        // less renders as HMS_MS.
        CountDownFormat.ADAPTIVE_DHMS_MS ->
            if (remainingMillis >= DAY_MILLIS) CountDownFormat.DHMS else CountDownFormat.HMS_MS
        else -> format
    }

    /** 更新可扩展块：多位时加宽该块 */
    private fun setGrowableDigit(index: Int, value: String) {
        // An index past the end returns without doing anything.
        val tv = digitViews.getOrNull(index) ?: return
        // Padding is recomputed on every call, so when a value drops back from "100" to "99" the
        // extra padding resets to 0.
        val hp = if (value.length > 2) getGrowablePaddingH() else 0
        // TEXT style keeps its padding untouched.
        if (countDownStyle != CountDownStyle.TEXT) {
            tv.setPadding(hp, getBlockPaddingTop(), hp, getBlockPaddingBottom())
        }
        tv.text = value
    }

    /**
     * 根据剩余时间更新 TextView 文本。
     *
     * 示例（剩余 2h35m18s512ms，format=HMS_MS）：
     *   digitViews[0].text = "02"
     *   digitViews[1].text = "35"
     *   digitViews[2].text = "18.5"   // sec=18, ms/100=5
     *
     * 示例（剩余 25h10m5s，format=ADAPTIVE，解析为 DHMS）：
     *   digitViews[0].text = "01"
     *   digitViews[1].text = "01"
     *   digitViews[2].text = "10"
     *   digitViews[3].text = "05"
     */
    private fun updateDisplay(remainingMillis: Long) {
        // Rebuilding only when the resolved format changes keeps normal ticks to text updates; a
        // rebuild recreates views showing "00" before renderDigits fills them.
        val newFormat = resolveFormat(remainingMillis)
        if (newFormat != renderedFormat) {
            renderedFormat = newFormat
            buildLayout()   // 格式切换（ADAPTIVE DHMS↔HMS_MS）时重建布局
        }
        renderDigits(remainingMillis)
    }

    // ===================================================================
    // 生命周期
    // ===================================================================

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending ticks so the handler stops posting to a detached view; start() has to be
        // called again after reattaching.
        stop()
    }

    // ===================================================================
    // 公开 API
    // ===================================================================

    fun setFormat(format: CountDownFormat) {
        // Each setter rebuilds right away; while running, refreshLayout uses the current remaining
        // time, so the countdown continues in the new layout.
        this.format = format
        refreshLayout()
    }

    fun setCountDownSize(size: CountDownSize) {
        this.countDownSize = size
        refreshLayout()
    }

    fun setCountDownStyle(style: CountDownStyle) {
        this.countDownStyle = style
        refreshLayout()
    }

    /**
     * 启动倒计时
     * @param targetTimeMillis 目标结束时间（毫秒时间戳）
     */
    fun start(targetTimeMillis: Long) {
        this.targetTimeMillis = targetTimeMillis
        // stop() runs before the new post, so repeated start() calls never leave two tick chains
        // on the handler.
        stop()
        isRunning = true
        // Draws the first frame synchronously, so the display is correct before the first posted
        // tick runs.
        updateDisplay((targetTimeMillis - System.currentTimeMillis()).coerceAtLeast(0))
        handler.post(tickRunnable)
    }

    /**
     * Only cancels ticking; it leaves the current digits shown and does not call onFinishListener.
     */
    fun stop() {
        isRunning = false
        handler.removeCallbacks(tickRunnable)
    }

    /**
     * A nested class, so it can read and write the owner's private state and the shared handler.
     */
    private class TickRunnable(private val owner: JymCountDown) : Runnable {
        override fun run() {
            // Remaining time is recomputed from the wall clock on every tick, so late ticks do not
            // add up to drift.
            val remaining = owner.targetTimeMillis - System.currentTimeMillis()
            // On reaching zero it shows zero, clears isRunning, calls the listener once and does
            // not repost; a start() with a past target finishes on the first tick.
            if (remaining <= 0) {
                owner.updateDisplay(0L)
                owner.isRunning = false
                owner.onFinishListener?.invoke()
                return
            }
            owner.updateDisplay(remaining)
            // HMS_MS 每 100ms 刷新；仅当明确为 ADAPTIVE_DHMS_MS 且距结束超 1h 时降速为 1 秒刷新
            val isLongCountdown = owner.format == CountDownFormat.ADAPTIVE_DHMS_MS && remaining >= MILLISECOND_REFRESH_THRESHOLD
            val delay = when {
                owner.renderedFormat == CountDownFormat.HMS_MS && !isLongCountdown -> 100L
                else -> 1000L
            }
            // Reposts the same instance, so stop() can still cancel it.
            owner.handler.postDelayed(this, delay)
        }
    }

    private companion object {

        /**
         * One hour in milliseconds, the point where an adaptive countdown switches from 1-second
         * to 100 ms ticks.
         */
        const val MILLISECOND_REFRESH_THRESHOLD = 3_600_000L
        /**
         * One day in milliseconds, the switch point between DHMS and HMS_MS for the adaptive
         * format.
         */
        const val DAY_MILLIS = 86_400_000L
    }
}
