package com.gallafen.mall.im.bean

/**
 * 交付订单卡片数据
 *
 */
class ConvFulfillmentOrderCardDTO {
    /**
     * 交付订单卡片信息
     */
    var orderCard: ConvOrderCardDTO? = null

    /**
     * 交付订单节点信息
     */
    var fulfillmentProcessNodeDTO: List<FulfillmentProcessNodeDTO>? = null

    /**
     * 抽象kv对数据
     */
    var extension: Map<String, String>? = null
}
