package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * 平台数据类型
 */
@Keep
data class GoodsFlatClientInfo(
    var name: String? = null,
    var platformId: Long? = null,
    var sortNum: Int? = null,
    var value: String? = null,
    var selected: Boolean = false
)
