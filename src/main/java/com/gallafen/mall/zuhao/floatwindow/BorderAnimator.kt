/*
 * Draws a comet-like trail that runs around the rounded border of a view and fades toward its
 * tail. BorderAnimator owns one ValueAnimator, the target view and a TrailBorderDrawable placed on
 * that view's overlay. show starts all three and stop tears them down, and show calls stop first,
 * so a second call replaces the earlier trail rather than stacking another. On each frame the
 * view's current size is copied into the drawable's bounds and the animated fraction becomes its
 * progress. draw then turns that progress into the head position along the border.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator

class BorderAnimator(
    private val cornerRadius: Float,
    private val strokeWidth: Float,
    private val durationMs: Long = 1000
) {
    /**
     * Set by show and cleared by stop; together they let stop cancel the loop and remove the
     * drawable from the same view it was added to.
     */
    private var animator: ValueAnimator? = null
    private var targetView: View? = null
    private var overlayDrawable: TrailBorderDrawable? = null

    class TrailBorderDrawable(
        private val cornerRadius: Float,
        private val strokeWidth: Float
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@TrailBorderDrawable.strokeWidth
            strokeCap = Paint.Cap.BUTT
        }
        /**
         * Fraction of one lap, from 0 to 1; 0 puts the head at the start of the path.
         */
        private var progress: Float = 0f
        private var path: Path? = null
        private var pathMeasure: PathMeasure? = null
        private var lastWidth = 0
        private var lastHeight = 0

        fun setProgress(p: Float) {
            progress = p
        }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val w = bounds.width()
            val h = bounds.height()
            if (w <= 0 || h <= 0) return

            // The path and its measure are rebuilt only when the size changes, so frames of a
            // steady size reuse them.
            if (w != lastWidth || h != lastHeight) {
                lastWidth = w
                lastHeight = h
                // A stroke is centred on its path, so insetting by half the stroke keeps the whole
                // stroke inside the bounds.
                val inset = strokeWidth / 2f
                val rect = RectF(inset, inset, w - inset, h - inset)
                val p = Path()
                p.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
                path = p
                pathMeasure = PathMeasure(p, true)
            }

            val measure = pathMeasure ?: return
            val pathLength = measure.length
            if (pathLength <= 0f) return

            // 从头部向后绘制半圈长度的尾迹，透明度逐段渐隐
            val headDist = progress * pathLength
            val trailLength = pathLength / 2f
            val segmentCount = 200
            val segmentLength = trailLength / segmentCount

            val dst = Path()
            for (i in 0 until segmentCount) {
                val segStart = headDist - i * segmentLength
                val segEnd = segStart - segmentLength

                val t = i.toFloat() / segmentCount
                // Alpha falls along a smoothstep curve: i = 0 gives 255, i = 100 (t = 0.5) gives
                // 127, and near i = 199 it rounds to 0 and the segment is skipped.
                val alpha = (255 * (1f - t * t * (3f - 2f * t))).toInt()
                if (alpha <= 0) continue

                paint.color = Color.argb(alpha, 0xFE, 0xEC, 0xC9)
                dst.reset()

                // Wraps both ends into [0, pathLength); with length 100 and segEnd = -3, (-3 % 100
                // + 100) % 100 = 97.
                var from = (segEnd % pathLength + pathLength) % pathLength
                var to = (segStart % pathLength + pathLength) % pathLength

                // If the wrapped start is not below the end, the segment crosses the path's start
                // point, so it is drawn in two pieces: from 'from' to the end, then from 0 to
                // 'to'.
                if (from < to) {
                    measure.getSegment(from, to, dst, true)
                } else {
                    measure.getSegment(from, pathLength, dst, true)
                    measure.getSegment(0f, to, dst, true)
                }
                canvas.drawPath(dst, paint)
            }
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = android.graphics.PixelFormat.TRANSLUCENT
    }

    fun show(view: View) {
        stop()

        val drawable = TrailBorderDrawable(cornerRadius, strokeWidth)
        overlayDrawable = drawable
        targetView = view

        val w = view.width
        val h = view.height
        // Bounds are set once before adding so the first draw has a size; the update listener
        // keeps them current afterwards.
        drawable.setBounds(0, 0, w, h)
        view.overlay.add(drawable)

        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs
            repeatCount = ValueAnimator.INFINITE
            // Each repeat restarts the fraction at 0, so the head sweeps one full lap per cycle
            // and slows toward the end of it.
            interpolator = DecelerateInterpolator(0.5f)
            addUpdateListener {
                val frameWidth = view.width
                val frameHeight = view.height
                drawable.setBounds(0, 0, frameWidth, frameHeight)
                drawable.setProgress(it.animatedValue as Float)
                drawable.invalidateSelf()
            }
        }
        anim.start()
        animator = anim
    }

    fun stop() {
        animator?.cancel()
        animator = null
        overlayDrawable?.let { drawable ->
            targetView?.overlay?.remove(drawable)
        }
        overlayDrawable = null
        targetView = null
    }

}
