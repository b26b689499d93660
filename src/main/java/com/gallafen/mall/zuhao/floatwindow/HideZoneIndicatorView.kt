/*
 * Draws a right triangle in the view's bottom-left corner with a red gradient fill and white hint
 * text, and fades it in or out. fadeIn and fadeOut start one ValueAnimator at a time. That
 * animator writes the shared progress value and calls invalidate. Each onDraw turns progress into
 * the alpha for both the fill and the text. setActive switches the text between a two-line hint
 * and a one-line hint. The triangle's leg length is fixed at construction and callers can read it
 * through getTriangleSizePx.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class HideZoneIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    // 视觉参数（基于屏幕尺寸自适应）
    private val triangleSize: Float

    /**
     * onDraw sets this paint's shader and alpha again on every frame, so lazy creation only delays
     * allocation until the first draw.
     */
    private val trianglePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }

    private val strokePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f * resources.displayMetrics.density
        }
    }

    /**
     * The text size is 12 dp in pixels, for example 36 px at density 3. Centre alignment makes the
     * x passed to drawText the middle of each line.
     */
    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 12f * resources.displayMetrics.density
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    }

    // 显示进度与动画
    private var progress: Float = 0f
    private var animator: ValueAnimator? = null

    // 状态：是否处于隐藏态（视觉切换为"松开关闭上号器"）
    private var active: Boolean = false

    private val trianglePath = Path()

    // 预定义的三角形渐变
    private val gradient: LinearGradient

    init {
        // 视觉参数基于屏幕尺寸自适应
        val metrics = context.resources.displayMetrics
        // For example, a 1080x2340 screen gives 1080 and a triangle leg of 475.2 px, in either
        // orientation.
        val minScreenSize = min(metrics.widthPixels, metrics.heightPixels)
        // 三角形边长 = 44% 屏幕最小边
        triangleSize = minScreenSize * 0.44f

        // 初始化时创建渐变
        gradient = LinearGradient(
            0f, triangleSize,
            triangleSize / 2f, triangleSize / 2f,
            Color.argb(255, 255, 51, 51), Color.argb(0, 255, 51, 51),
            Shader.TileMode.CLAMP
        )
    }

    /** 启动动画的辅助函数 */
    private fun animateProgress(from: Float, to: Float, durationMs: Long) {
        // The earlier animator is cancelled so that only one animator writes progress at a time.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).apply {
            duration = durationMs
            addUpdateListener { animation ->
                progress = animation.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Both legs use triangleSize whatever the view's own width is, and the bottom edge follows
        // the view's current height.
        val width = triangleSize
        val height = this.height.toFloat()

        // 左下角锚点：始终位于左下角
        val bottomYLocal = height

        // 使用直角三角形，两直角边分别为 triangleSize，填充到左下角
        trianglePath.reset()
        trianglePath.moveTo(0f, bottomYLocal)
        trianglePath.lineTo(0f, bottomYLocal - width)
        trianglePath.lineTo(width, bottomYLocal)
        trianglePath.close()

        // Progress from 0 to 1 maps to alpha 0 to 255, for example 0.5 gives 127. coerceIn clamps
        // any value outside that range.
        val alpha = (progress * 255).toInt().coerceIn(0, 255)

        // 绘制填充（使用预创建的渐变）
        trianglePaint.shader = gradient
        trianglePaint.alpha = alpha
        canvas.drawPath(trianglePath, trianglePaint)

        // 在三角形内部左下区域绘制文字
        textPaint.color = Color.argb(255, 255, 255, 255)
        // Alpha must be set after color, because setting color also replaces the alpha.
        textPaint.alpha = alpha
        // With a 475.2 px leg and 36 px text, the x offset is about 152 px and the line height is
        // 43.2 px.
        val textRightOffset = 0.32f * width
        val textLineHeight = textPaint.textSize * 1.2f
        val both = 2

        if (active) {
            // 松开关闭上号器：文案下移两个字体高度
            val releaseY = bottomYLocal - textRightOffset + textPaint.textSize * both
            // With the numbers above, the single line's baseline is about 80 px above the bottom.
            canvas.drawText("松开关闭上号器", textRightOffset, releaseY, textPaint)
        } else {
            // 未激活：两行文字，第二行位于第一行下方一个行高处
            val line1Y = bottomYLocal - textRightOffset - textLineHeight / both + textPaint.textSize * both
            // With the same numbers, the two baselines sit about 102 px and 58 px above the
            // bottom.
            val line2Y = textLineHeight + line1Y
            canvas.drawText("拖到此区域", textRightOffset, line1Y, textPaint)
            canvas.drawText("关闭上号器", textRightOffset, line2Y, textPaint)
        }
    }

    fun setActive(value: Boolean) {
        // The view redraws only when the state actually changes.
        if (active != value) {
            active = value
            invalidate()
        }
    }

    /**
     * 显示三角形渐显动画（从 0 过渡到 1.0）
     */
    fun fadeIn(durationMs: Long = 200) {
        // This always restarts from 0, so calling it during a fade-out makes the alpha jump.
        animateProgress(0f, 1f, durationMs)
    }

    /**
     * 淡出指示器（从当前进度过渡到 0）
     */
    fun fadeOut(durationMs: Long = 150) {
        // Starts from the current progress, so a fade-out during a fade-in continues smoothly.
        animateProgress(progress, 0f, durationMs)
    }

    /** 获取指示三角形边长（像素） */
    fun getTriangleSizePx(): Float = triangleSize
}
