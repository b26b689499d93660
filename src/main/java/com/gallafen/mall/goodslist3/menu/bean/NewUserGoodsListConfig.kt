/*
 * Holds four nullable new-user goods list settings, all defaulting to null, so any may be absent.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class NewUserGoodsListConfig(
    /**
     * 开关是否打开
     */
    var enabled: Boolean? = null,
    /**
     * 标题
     */
    var title: String? = null,
    /**
     * 按钮文案
     */
    var buttonText: String? = null,
    /**
     * 插画链接
     */
    var illustrationUrl: String? = null,
)
