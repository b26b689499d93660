/*
 * Holds one chart line's color, opacity text, line kind and values, and derives a 0 to 1 alpha
 * from the opacity text each time it is read.
 */
package com.gallafen.mall.goodslist3.view.linechart

import androidx.annotation.Keep

@Keep
data class LineChartValue (
    var color: String?=null,
    var colorStyle: String = "1",  // 透明度，取值 0~1，解析失败时按 1 处理
    var type:String = "", // 线类型：max、avg 或 min
    var valList: List<Float>? = null
) {
    val alpha: Float
        get() {
            // Text that does not parse gives 1f, and parsed values are clamped, so "1.5" gives 1f
            // and "-0.2" gives 0f.
            return colorStyle.toFloatOrNull()?.coerceIn(0f, 1f) ?: 1f
        }

    companion object {

        /**
         * 最大线
         */
        const val TYPE_MAX = "max"

        /**
         * 平均线
         */
        const val TYPE_AVG = "avg"

        /**
         * 最小线
         */
        const val TYPE_MIN = "min"
    }
}
