package com.gallafen.mall.im.bean

import java.io.Serializable

/**
 * 交付流程tips信息
 */
class ConvFulfillmentTipsResultDTO : Serializable {

    /**
     * 提示语气泡内容
     */
    var content: String? = null

    /**
     * 提示语气泡动作展示文案
     */
    var buttonText: String? = null

    /**
     * 点击提示语气泡跳转的外链
     */
    var buttonUrl: String? = null

    /**
     * 展示的开始时间
     */
    var startShowTime: Long? = null

    /**
     * 展示的结束时间
     */
    var endShowTime: Long? = null

    /**
     * 底板颜色
     */
    var backpageColor: String? = null
}
