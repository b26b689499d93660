/*
 * Maps each card subtype constant to an Int code and a text description; codes skip from 3 to 10.
 */
package com.gallafen.mall.goodslist3

enum class DeliverCompSubType(val type: Int, val desc: String) {
    GOODS_CARD_NORMAL(1, "普通卡片"),

    GOODS_CARD_OF_CHARACTER(2, "角色交易商品卡片"),
    GOODS_CARD_OF_S3_CHARACTER(3, "S3角色交易商品卡片"),
    GOODS_CARD_OF_TENCENT(10, "腾讯游戏商品卡片"),
    GOODS_CARD_OF_BROWSING_MODE(11, "浏览模式商品卡片"),
    GOODS_CARD_OF_CW(12, "长尾游戏商品卡片");

    companion object
}
