package com.gallafen.mall.goodslist3.view.linechart

import android.graphics.Color

/**
 * 轴配置数据类
 */
data class AxisConfig(
    val visible: Boolean = true,
    val textColor: Int = Color.parseColor("#E0E0E0"),
    val textSize: Float = 10f,
    val lineColor: Int = Color.parseColor("#999999"),
    val lineWidth: Float = 0.5f
)
