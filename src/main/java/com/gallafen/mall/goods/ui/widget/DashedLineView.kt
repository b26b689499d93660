/*
 * Draws one vertical dashed line through the horizontal centre of the view. The colour, stroke
 * width and dash pattern are read from XML attributes once in init and stored on a single Paint.
 */
package com.gallafen.mall.goods.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.gallafen.mall.goods.ErrorMessages

/**
 * 在视图水平居中处绘制一条竖直虚线
 */
class DashedLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object Companion {
        private const val DEFAULT_COLOR = 0xFFFF4400.toInt()
    }

    private val paint: Paint
    private val density: Float

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ends are inset by half the stroke width, so a 2 px stroke runs from y=1 to height-1.
        val yPadding = paint.strokeWidth / 2
        val x = width / 2f
        canvas.drawLine(x, yPadding, x, height - yPadding, paint)
    }

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        density = resources.displayMetrics.density

        val attrsArray = context.obtainStyledAttributes(attrs, ErrorMessages.DashedLineView)
        // set color
        val color = attrsArray.getColor(
            ErrorMessages.DashedLineView_lineColor, DEFAULT_COLOR
        )
        // set line width, dash length and gap
        val width = (attrsArray.getDimension(
            ErrorMessages.DashedLineView_lineWidth, 1f * density
        ) / density)
        // Traced to the paint, the drawn interval comes from the dashLength attribute and the
        // blank interval from the dashGap attribute. Each local reads the other's attribute and is
        // then passed in swapped order.
        val dashWidth = (attrsArray.getDimension(
            ErrorMessages.DashedLineView_dashGap, 3f * density
        ) / density)
        val dashGap = (attrsArray.getDimension(
            ErrorMessages.DashedLineView_dashLength, 3f * density
        ) / density)
        attrsArray.recycle()

        // apply to paint
        paint.color = color
        paint.strokeWidth = width * density
        // A phase of 0 starts the pattern with a drawn dash at the top.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashGap * density, dashWidth * density), 0f)
    }
}
