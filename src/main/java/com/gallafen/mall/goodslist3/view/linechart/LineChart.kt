package com.gallafen.mall.goodslist3.view.linechart

import androidx.annotation.Keep

/**
 * 折线图数据：X轴信息与折线数据
 */
@Keep
data class LineChart(
    /**
     * X轴展示的信息
     */
    var axisX :AxisX ? = null,

    /**
     * 展示数据的属性
     */
    var lineInfo : LineChartValue?=null

)
