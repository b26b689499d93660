/*
 * Draws one item of a vertical stack as a filled box with a partial outline, picking the corner
 * rounding and stroked edges from a FIRST, MIDDLE or LAST position. setPositionStyle sets flags
 * that draw reads. draw copies the current bounds, fills the shape, and then strokes it unless the
 * stroke width is not positive or the stroke colour is transparent. The top-right corner is
 * rounded in every style, the left edge is never stroked, and the bottom edge is stroked only for
 * LAST.
 */
package com.gallafen.mall.main3.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.gallafen.mall.ui.DisplayUtil

class SecurityItemDrawable : Drawable() {

    private var positionStyle = PositionStyle.FIRST

    /**
     * Refreshed from getBounds() at each draw; both paths are also reset and rebuilt on every
     * draw.
     */
    private val bounds = RectF()
    private val strokePath = Path()
    private val fillPath = Path()

    private var fillColor = Color.WHITE

    private var cornerRadius = DisplayUtil.dpToPx(12f)
    private var strokeColor = Color.parseColor("#EEEEEE")
    private var strokeWidth = DisplayUtil.dpToPx(1f)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = strokeColor
        strokeWidth = this@SecurityItemDrawable.strokeWidth
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }

    /**
     * These flags are always set together by setPositionStyle, and their defaults match FIRST.
     */
    private var splitTop = false
    private var roundTopLeft = true
    private var roundBottomLeft = false
    private var roundBottomRight = false
    private var strokeBottomEdge = false

    /**
     * Traces the shape clockwise from the top-left. Each rounded corner is a quadratic curve whose
     * control point sits on the true corner, so the curve meets both edges cornerRadius away from
     * it.
     */
    private fun drawFill(canvas: Canvas) {
        fillPath.reset()
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom

        if (roundTopLeft) {
            fillPath.moveTo(left, top + cornerRadius)
            fillPath.quadTo(left, top, left + cornerRadius, top)
        } else {
            fillPath.moveTo(left, top)
        }
        fillPath.lineTo(right - cornerRadius, top)
        fillPath.quadTo(right, top, right, top + cornerRadius)
        if (roundBottomRight) {
            fillPath.lineTo(right, bottom - cornerRadius)
            fillPath.quadTo(right, bottom, right - cornerRadius, bottom)
        } else {
            fillPath.lineTo(right, bottom)
        }
        if (roundBottomLeft) {
            fillPath.lineTo(left + cornerRadius,bottom)
            fillPath.quadTo(left, bottom, left, bottom - cornerRadius)
        } else {
            fillPath.lineTo(left, bottom)
        }
        fillPath.close()

        canvas.drawPath(fillPath, fillPaint)
    }

    /**
     * Builds an open outline of the top edge, the right edge and, if enabled, the bottom edge; it
     * never returns up the left edge.
     */
    private fun drawStroke(canvas: Canvas) {
        strokePath.reset()
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom

        if (roundTopLeft) {
            strokePath.moveTo(left + cornerRadius, top)
        } else {
            strokePath.moveTo(left, top)
        }
        strokePath.lineTo(right - cornerRadius, top)
        strokePath.quadTo(right, top, right, top + cornerRadius)
        // After the top-right curve, the pen jumps back to the square corner, so the right edge is
        // drawn from the very top and overlaps the curve.
        if (splitTop) {
            strokePath.moveTo(right, top)
        }
        if (roundBottomRight) {
            strokePath.lineTo(right, bottom - cornerRadius)
            strokePath.quadTo(right, bottom, right - cornerRadius, bottom)
        } else {
            strokePath.lineTo(right, bottom)
        }
        // When the bottom-left corner is rounded, the bottom line stops cornerRadius short of the
        // left edge, and that curve itself is never stroked.
        if (strokeBottomEdge) {
            if (roundBottomLeft) {
                strokePath.lineTo(left + cornerRadius, bottom)
            } else {
                strokePath.lineTo(left, bottom)
            }
        }

        canvas.drawPath(strokePath, strokePaint)
    }

    /**
     * Example: LAST rounds the top-right and both bottom corners, squares the top-left and strokes
     * the bottom edge. MIDDLE rounds only the top-right, and FIRST rounds the top-left and
     * top-right.
     */
    fun setPositionStyle(value: PositionStyle) {
        positionStyle = value
        when (value) {
            PositionStyle.FIRST -> {
                splitTop = false
                roundBottomRight = false
                roundBottomLeft = false
                roundTopLeft = true
                strokeBottomEdge = false
            }
            PositionStyle.LAST -> {
                splitTop = true
                roundBottomRight = true
                roundBottomLeft = true
                roundTopLeft = false
                strokeBottomEdge = true
            }
            PositionStyle.MIDDLE -> {
                splitTop = true
                roundBottomRight = false
                roundTopLeft = false
                roundBottomLeft = false
                strokeBottomEdge = false
            }
            else -> {}
        }
        invalidateSelf()
    }

    /**
     * A width of zero or below makes draw skip the stroke entirely.
     */
    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        strokePaint.strokeWidth = width
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        bounds.set(getBounds())
        drawFill(canvas)
        if (strokeWidth <= 0 || strokeColor == Color.TRANSPARENT) return

        drawStroke(canvas)
    }

    /**
     * Applied to both paints, so it replaces the alpha of the fill and stroke colours.
     */
    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always reported as translucent, since the rounded corners leave transparent pixels.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    enum class PositionStyle {
        FIRST, MIDDLE, LAST
    }

}
