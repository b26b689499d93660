/*
 * Holds two optional integers, both null by default, that place the price trend subscribe switch
 * in the list.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class SubscribeConfig(
    // 开关组件从第几页开始出现
    var priceTrendSubscribeCompQueryPage: Int? = null,
    // 开关组件展示位置
    var priceTrendSubscribeCompShowIndex: Int? = null
)
