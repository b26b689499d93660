/*
 * Lists the subscribe scenes, each paired with a string equal to its own name; the declaration
 * order follows the numbering 0 to 3 in the closing comment.
 */
package com.gallafen.mall.goodslist3.bean

enum class SubscribeScene(val sceneString: String) {
    /** 最近上架 */
    GOODS_LIST_RECENT_SUBSCRIBE("GOODS_LIST_RECENT_SUBSCRIBE"),

    /** 搜索结果为空 */
    GOODS_LIST_EMPTY_RESULT_SUBSCRIBE("GOODS_LIST_EMPTY_RESULT_SUBSCRIBE"),

    /** 搜索结果反馈 */
    GOODS_LIST_FEED_BACK_SUBSCRIBE("GOODS_LIST_FEED_BACK_SUBSCRIBE"),

    /** 行情追踪 */
    GOODS_LIST_PRICE_TREND_SUBSCRIBE("GOODS_LIST_PRICE_TREND_SUBSCRIBE"),
}

// 订阅的各种场景 0:最近上架；1:搜索结果为空；2:搜索结果反馈；3:行情追踪
