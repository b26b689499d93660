/*
 * Holds an image URL with nullable height and width that start at 0.
 */
package com.gallafen.mall.goodslist3.bean.browsingmode

import androidx.annotation.Keep

@Keep
class ImageInfo {
    var imageUrl: String? = null
    var imageHeight: Int? = 0
    var imageWidth: Int? = 0
}
