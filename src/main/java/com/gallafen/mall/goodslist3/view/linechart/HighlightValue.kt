package com.gallafen.mall.goodslist3.view.linechart

/**
 * 数据高亮信息
 * @property xIndex 数据点索引
 * @property xLabel X轴标签文本
 * @property yValue 实际数值
 * @property lineIndex 所属折线索引
 * @property formattedValue 格式化后的数值文本
 */
data class HighlightValue(
    val xIndex: Int,
    val xLabel: String?,
    val yValue: Float,
    val lineIndex: Int,
    val formattedValue: String
)
