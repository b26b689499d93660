/*
 * Selects whether an event uses a show or click log builder.
 */
package com.gallafen.mall.goodslist3.guide

enum class NewUserGuideGoodsListBizEventType {
    EXPOSURE,
    CLICK
}
