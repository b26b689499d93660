/*
 * Draws the text through a LinearGradient set on the TextView's paint. Without animation it is a
 * gradient of the parsed colours along `angle`; with animation it is a three-stop band that a
 * ValueAnimator slides along `animAngle`. The init block parses XML into the fields before the
 * animator is set up, so the animator reads the parsed duration, delay and repeat count. The
 * gradient coordinates depend on the view size, so `rebuildShader` runs from `onSizeChanged`, from
 * every animator frame and from `setGradientColors`. An optional `bgColor` is painted under the
 * text.
 */
package com.gallafen.base.uikit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Shader.TileMode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import keyboard.StyleableIds
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 渐变字体
    private var shader: Shader? = null
    /**
     * Default of two equal opaque stops; replaced by XML or `setGradientColors`, and emptied by
     * `clearGradient`, which makes `rebuildShader` drop the shader.
     */
    private var colors = intArrayOf(0xFF000000.toInt(), 0xFF000000.toInt())
    /**
     * Null lets LinearGradient space the colours evenly.
     */
    private var positions: FloatArray? = null
    private var angle = 0                       // 角度
    private var tileMode = Shader.TileMode.CLAMP

    private var enableAnim = false
    private var animDuration = 2000L
    private var animStartDelay = 0L
    private var animRepeat = ValueAnimator.INFINITE
    private var animAngle = 0                   // 动画角度
    private var bgColor = 0                     // 背景颜色

    /**
     * Progress runs 0 to 2 so the band's centre travels from one text width before the origin to
     * one text width past it.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 2f)
    private var animProgress = 0f

    init {
        // 1. 解析 XML
        parseAttrs(context, attrs)
        // 2. 抗锯齿
        applyDefaultTextPaint()
        // 3. 动画绑定
        setupAnimator()
    }

    /* ========== 核心 API ========== */

    /**
     * 角度→一条完整 0→1 的映射线
     */
    private fun angleToPoints(degrees: Int): FloatArray {
        // Returns a segment through the view centre whose projection covers the whole view, e.g.
        // 200×100 at 0° gives (0,50)→(200,50), and at 90° gives about (100,0)→(100,100); only
        // valid once the view has a size.
        val theta = Math.toRadians(degrees.toDouble())
        val w = width.toFloat()
        val h = height.toFloat()

        // 把 1×1 的向量旋转角度后按真实宽高拉伸
        val dx = cos(theta).toFloat() * w
        val dy = sin(theta).toFloat() * h

        // 起点 = 中心-方向/2，终点 = 中心+方向/2
        return floatArrayOf(
            (w / 2f - dx / 2f),
            (h / 2f - dy / 2f),
            (w / 2f + dx / 2f),
            (h / 2f + dy / 2f)
        )
    }

    private fun applyDefaultTextPaint() {
        paint.isAntiAlias = true
        paint.isDither = true
    }

    /* ========== 动画计算 ========== */
    /** 每帧重新构造渐变 Shader（移动条形高亮） */
    private fun buildScanShader(): Shader {
        // Only the direction of `animAngle` is used here; the band is laid out from the view
        // origin, not from the angle line's start point.
        val text = text.toString()
        val textWidth  = paint.measureText(text).toFloat()

        /* ---------- 1. 角度线拿到起点/终点 ---------- */
        val (p0x, p0y, p1x, p1y) = angleToPoints(animAngle)

        /* ---------- 2. 生成沿角度方向移动的条形亮带 ---------- */
        val offsetX  = textWidth * animProgress // 亮条随进度平移
        // Unit direction; `rebuildShader` returns early at zero size, so dirLen is not zero when
        // called from there.
        val dirLen = hypot(p1x - p0x, p1y - p0y)
        val ux = (p1x - p0x) / dirLen
        val uy = (p1y - p0y) / dirLen
        // The band is always 2×textWidth long and ends at offsetX. With textWidth 100 and progress
        // 1 it spans −100..100 with its bright middle at 0; at progress 2 it spans 0..200, middle
        // 100.
        val startX = -(textWidth * 2f) + offsetX

        return LinearGradient(
            ux * startX, uy * startX,          // 亮条起点
            ux * offsetX, uy * offsetX,        // 亮条终点
            intArrayOf(0xFF111111.toInt(),0xFF7BEB00.toInt(), 0xFF111111.toInt()),
            floatArrayOf(0f, 0.5f,1f),
            TileMode.CLAMP
        )
    }

    /* ========== Shader 构造 ========== */
    private fun buildStaticShader(): Shader {
        val (s0x, s0y, s1x, s1y) = angleToPoints(angle)
        return LinearGradient(
            s0x, s0y, s1x, s1y,
            colors, positions, tileMode
        )
    }

    private fun parseAttrs(ctx: Context, attrs: AttributeSet?) {
        // Unparseable colours or positions throw from here, so a bad attribute fails inflation.
        val ta = ctx.obtainStyledAttributes(attrs, StyleableIds.GradientTextView)
        var colorsStr =
            ta.getString(StyleableIds.GradientTextView_colors) // "#AB1029,#122C67"
        var posStr =
            ta.getString(StyleableIds.GradientTextView_positions) // "0,1"
        angle  = ta.getInt(StyleableIds.GradientTextView_angle, 0)
        // Enum values 1 and 2 map to REPEAT and MIRROR; any other value, including a missing one,
        // gives CLAMP.
        tileMode = when (ta.getInt(StyleableIds.GradientTextView_tileMode, 0)) {
            1    -> TileMode.REPEAT
            2    -> TileMode.MIRROR
            else -> TileMode.CLAMP
        }

        // 把字符串解析成数组
        //——颜色
        parseColorsAndPositions(colorsStr, posStr)

        //——动画
        enableAnim      = ta.getBoolean(StyleableIds.GradientTextView_enableAnim, false)
        animDuration    = ta.getInt(StyleableIds.GradientTextView_animDuration, 2000).toLong()
        animStartDelay  = ta.getInt(StyleableIds.GradientTextView_animStartDelay, 0).toLong()
        animRepeat      = ta.getInt(StyleableIds.GradientTextView_animRepeat, ValueAnimator.INFINITE)
        animAngle       = ta.getInt(StyleableIds.GradientTextView_animAngle, 0)
        bgColor         = ta.getColor(StyleableIds.GradientTextView_bgColor, 0)
        ta.recycle()
    }

    /**
     * A missing colours string keeps the default pair, while a missing positions string resets
     * positions to null.
     */
    private fun parseColorsAndPositions(colorsStr: String?, posStr: String?) {
        // ① 解析颜色
        colorsStr?.let {
            // Comma-separated entries are trimmed and passed to Color.parseColor, which throws on
            // anything it can't read.
            colors =
                it.split(',').map { c -> Color.parseColor(c.trim()) }.toIntArray()
        }

        // ② 解析位置（可为空）
        positions = posStr?.split(',')?.map { it.trim().toFloat() / 100f }?.toFloatArray()
    }

    /**
     * Skipped while width or height is 0; the same call from `onSizeChanged` later builds the
     * shader.
     */
    private fun rebuildShader() {
        if (width == 0 || height == 0) return
        shader = when {
            // Order matters: an empty colour array wins over enableAnim, so a cleared view stays
            // plain even if animation is re-enabled.
            colors.isEmpty() -> null // 空数组时不设 shader
            enableAnim -> buildScanShader()
            else -> buildStaticShader()
        }
        paint.shader = shader
    }

    /**
     * Must run after `parseAttrs`, since it copies the parsed timing values into the animator.
     */
    private fun setupAnimator() {
        animator.apply {
            duration = animDuration
            startDelay = animStartDelay
            repeatCount = animRepeat
            addUpdateListener {
                // Float cast holds because the animator was made with ofFloat.
                animProgress = it.animatedValue as Float
                rebuildShader()
                invalidate()
            }
        }
        if (enableAnim) startAnimation()
    }

    /**
     * enableAnim is cleared, so a later `startAnimation` does nothing, and `rebuildShader` keeps
     * the shader null after size changes until `setGradientColors` supplies colours.
     */
    fun clearGradient() {
        colors = intArrayOf()          // 空数组
        positions = null
        angle = 0
        enableAnim = false
        stopAnimation()
        paint.shader = null
        invalidate()
    }

    /* ===============================================================
     *  生命周期
     * =============================================================== */
    override fun onDetachedFromWindow() {
        // Nothing in this class restarts the animator on reattach; callers must call
        // `startAnimation` again.
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /* ========== View 生命周期 ========== */
    override fun onDraw(canvas: Canvas) {
        // A bgColor of 0 means no background, so a fully transparent colour is never drawn.
        if (bgColor != 0) canvas.drawColor(bgColor)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildShader()
    }

    /**
     * 解析渐变字符串列表
     * @param items 形如 "颜色 百分比" 的字符串列表
     * @return Pair<colorHexList, percentList> 0-1 的百分比
     * @throws IllegalArgumentException 格式错误时抛出
     */
    fun parseGradient(items: List<String>?): Pair<List<String>, List<Float>> {
        // Each item is "colour percent", e.g. "#AB1029 50%" gives "#AB1029" and 0.5. Items are
        // split on one space, so double spaces fail the size check. The result only validates and
        // converts; nothing is applied to the view.
        require(items != null) { "gradient list is null" }
        require(items.isNotEmpty()) { "gradient list is empty" }

        val colors = mutableListOf<String>()
        val percents = mutableListOf<Float>()

        items.forEachIndexed { idx, raw ->
            val seg = raw.trim().split(' ')
            require(seg.size == 2) { "item[$idx] format error: $raw" }

            // 1. 颜色
            val color = seg[0]
            // The length check lets through strings such as "#ABC"; parseColor then rejects them,
            // and the error is rethrown with the item index.
            require(color.startsWith("#") && color.length in 4..9) {
                "item[$idx] illegal color: $color"
            }
            try {
                Color.parseColor(color) // 真正解析一次，顺便校验
            } catch (e: Exception) {
                throw IllegalArgumentException("item[$idx] illegal color: $color", e)
            }
            colors += color

            // 2. 百分比
            val percentStr = seg[1].removeSuffix("%")
            val percent = percentStr.toFloatOrNull()
                ?: throw IllegalArgumentException("item[$idx] illegal percent: ${seg[1]}")
            require(!(percent < 0f || percent > 100f)) {
                "item[$idx] percent out of range [0,100]: $percent"
            }
            percents += percent / 100f
        }

        // 3. 进一步校验：百分比必须严格递增
        for (i in 1 until percents.size) {
            // Equal neighbours also fail, e.g. [0.2, 0.5, 0.5].
            require(!(percents[i] <= percents[i - 1])) {
                "percent must be strictly ascending"
            }
        }
        return Pair(colors, percents)
    }

    /**
     * 对外暴露：一次性配置多色渐变
     * @param colorHexList 如 listOf("#ff0000","#00ff00")
     * @param posList      可空，或与 colorHexList 等长的 0..1 浮点
     * @param degrees      渐变角度（可选）
     */
    fun setGradientColors(
        colorHexList: List<String>,
        posList: List<Float>? = null,
        degrees: Int = this.angle
    ) {
        // A bad colour throws before any field is assigned. Unlike XML positions, posList is used
        // as-is in 0..1, not divided by 100. enableAnim is untouched, so with animation on the
        // band keeps drawing instead.
        colors    = colorHexList.map(Color::parseColor).toIntArray()
        positions = posList?.toFloatArray()
        angle     = degrees
        rebuildShader()
        invalidate()
    }

    /* ========== 动画控制 API ========== */
    fun startAnimation() {
        if (!enableAnim) return
        // isStarted is already true during the start delay, so repeated calls don't restart the
        // delay.
        if (animator.isStarted) return
        animator.start()
    }

    fun stopAnimation() {
        // animProgress keeps its last value, so the band stays where it stopped.
        if (animator.isStarted) animator.cancel()
    }

}
