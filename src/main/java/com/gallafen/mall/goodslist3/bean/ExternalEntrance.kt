package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * 入口
 */
@Keep
data class ExternalEntrance(
    var id:String? = null,
    var title:String? = null,
    var targetUrl:String? = null,
    var imgUrl:String? = null,
    var corner:String? = null,
    var tagTranslationX: Float? = null
)
