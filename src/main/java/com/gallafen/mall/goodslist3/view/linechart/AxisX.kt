package com.gallafen.mall.goodslist3.view.linechart

/**
 *
 *  第一个参数 . X轴标签列表
 *  第二个参数，X轴高亮项列表
 */
data class AxisX(
    var axisX : List<String>? = null,
    var highlightAxisX : List<String>? = null
)
