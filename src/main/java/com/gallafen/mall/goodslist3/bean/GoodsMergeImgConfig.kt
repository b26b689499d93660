/*
 * Holds image aspect ratio, quality and card radius settings as raw nullable strings.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsMergeImgConfig(
    var imageAspectRatio:String?=null,
    var imageQuality:String?=null,
    var imageCardRadius:String?=null
)
