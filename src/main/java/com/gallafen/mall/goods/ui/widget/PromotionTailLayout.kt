/*
 * Draws a tinted panel behind the layout's children, with a small upward triangle centred on its
 * top edge. All sizes are fixed dp values scaled by screen density at creation. onDraw paints in
 * order: a white band above the triangle's base, then the filled panel outline with the triangle
 * and rounded bottom corners, then a thin stroke along the top edge and triangle. The Paint and
 * Path are shared across these steps, so each step resets them first.
 */
package com.gallafen.mall.goods.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.math.atan
import kotlin.math.sin

/**
 * desc 带顶部尖角的优惠小尾巴
 */
class PromotionTailLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val tailHeight = 7F * density
    private val baseSpace = 10F * density
    private val borderRadius = 7F * density
    // half the stroke width projected onto the tail's slope, keeps the stroked tip inside the view
    private val bend = 1F * density / 2 / sin(atan(baseSpace / tailHeight))

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1F * density
        strokeJoin = Paint.Join.MITER
        strokeCap = Paint.Cap.BUTT
    }
    private val path = Path()

    init {
        // LinearLayout skips onDraw when it has no background; clearing this flag makes the custom
        // shape get painted.
        setWillNotDraw(false)
    }

    /**
     * Runs before the children are drawn, so they appear on top of the shape. At density 2 and
     * width 200, the triangle base spans x 80 to 120 and its tip sits at x 100, 14px above the
     * base.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

        if (width <= 0 || height <= 0) return

        val tailLeftTop = width / 2 - baseSpace
        val tailRightTop = width / 2 + baseSpace
        val tailTop = bend
        val tailBottom = tailTop + tailHeight

        val doubleRadius = 2 * borderRadius
        paint.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        // fill the area above the tail base with white
        canvas.drawRect(0F, 0F, width, tailBottom, paint)

        path.reset()
        path.moveTo(tailLeftTop, tailBottom)
        path.lineTo(width / 2, tailTop)
        path.lineTo(tailRightTop, tailBottom)
        path.lineTo(width, tailBottom)
        path.lineTo(width, height - borderRadius)
        // The bottom-right corner sweeps 0 to 90 degrees, from the right edge down to the bottom
        // edge; forceMoveTo false joins it to the previous line.
        path.arcTo(width - doubleRadius, height - doubleRadius, width, height, 0F, 90F, false)
        path.lineTo(borderRadius, height)
        path.arcTo(0F, height - doubleRadius, doubleRadius, height, 90F, 90F, false)
        path.lineTo(0F, tailBottom)
        path.close()
        // The colour is switched after the white rect because every draw call here shares this
        // Paint.
        paint.color = fillColor
        canvas.drawPath(path, paint)

        // draw stroke line
        path.reset()
        path.moveTo(0F, tailBottom)
        path.lineTo(tailLeftTop, tailBottom)
        path.lineTo(width / 2, tailTop)
        path.lineTo(tailRightTop, tailBottom)
        path.lineTo(width, tailBottom)
        paint.apply {
            style = Paint.Style.STROKE
            color = strokeColor
        }
        canvas.drawPath(path, paint)
    }

    companion object {
        private val fillColor = Color.parseColor("#FFFFF6F2")
        private val strokeColor = Color.parseColor("#FFFFC6B2")
    }
}
