package com.gallafen.mall.goodslist3.view.linechart

/**
 * 图表点数据类
 */
data class ChartPoint(
    val yValue: Float?  // null表示这个点没有数据
)
