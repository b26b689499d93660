package com.gallafen.mall.goodslist3.view.linechart

import android.graphics.Color
import androidx.annotation.FloatRange

/**
 * 折线配置数据类
 * @property points 数据点集合
 * @property lineColor 线条颜色（默认蓝色）
 * @property lineWidth 线条宽度（默认3）
 * @property showPoint 是否显示数据点（默认false）
 * @property pointRadius 数据点半径（默认4）
 * @property enableFill 是否启用颜色填充（默认true）
 * @property fillStartColor 填充起始颜色（默认由线条颜色与fillStartAlpha计算）
 * @property fillEndColor 填充结束颜色（默认透明）
 * @property fillStartAlpha 填充起始透明度（默认0.3f）
 * @property valueUnit 数值单位（默认¥）
 */
data class LineConfig(
    val points: List<ChartPoint>,
    val lineColor: Int = Color.BLUE,
    val lineWidth: Float = 3f,
    val showPoint: Boolean = false,
    val pointRadius: Float = 4f,
    val enableFill: Boolean = true,
    val fillStartColor: Int? = null, // 若为null，则由lineColor按fillStartAlpha计算
    val fillEndColor: Int = Color.TRANSPARENT,
    @FloatRange(from = 0.0, to = 1.0) val fillStartAlpha: Float = 0.3f,
    val valueUnit: String = "¥"
) {
    // 计算填充颜色
    val fillColor: Int
        get() = fillStartColor ?: run {
            // Only alpha is scaled and RGB is kept. toInt truncates, so an opaque line at the
            // default 0.3 gives alpha 76 (255 × 0.3 = 76.5).
            Color.argb(
                (Color.alpha(lineColor) * fillStartAlpha).toInt(),
                Color.red(lineColor),
                Color.green(lineColor),
                Color.blue(lineColor)
            )
        }
    // 数值计算属性
    val maxValue: Float
        get() = points.mapNotNull { it.yValue }.maxOrNull() ?: 0f
    /**
     * Points with a null yValue are skipped. With no non-null values, both minValue and maxValue
     * return 0f.
     */
    val minValue: Float
        get() = points.mapNotNull { it.yValue }.minOrNull() ?: 0f
}
