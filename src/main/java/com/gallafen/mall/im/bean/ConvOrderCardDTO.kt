package com.gallafen.mall.im.bean

/**
 * 订单卡片数据
 *
 */
class ConvOrderCardDTO {
    /**
     * 订单卡片标签
     */
    var orderTag: String? = null

    /**
     * 订单卡片标题
     */
    var title: String? = null

    /**
     * 订单卡片Icon
     */
    var iconUrl: String? = null

    /**
     * 订单详情外链
     */
    var detailUrl: String? = null

    /**
     * 订单成员人数
     */
    var memberCount: Int? = null

    /**
     * 订单价格
     */
    var goodsPrice: Long? = null

    /**
     * 订单Id
     */
    var orderId: String? = null

    /**
     * 底板色彩
     */
    var orderColor: String? = null

    /**
     * 动作集合
     */
    var buttonGroup: List<CommonButtonDTO>? = null

}
