/*
 * Mutable holder for an inspection report's time, list-display flag and images.
 */
package com.gallafen.mall.goods.api.bean

class InspectReportInfo {
    /**
     * Defaults to false, unlike the nullable fields below.
     */
    var vmosInspect: Boolean = false
    /**
     * 检测报告时间 时间戳
     */
    var reportTime: Long? = null
    var isGoodsListDisplayImage: Boolean? = null
    var imageList: List<GoodsListBean.Images>? = null
}
