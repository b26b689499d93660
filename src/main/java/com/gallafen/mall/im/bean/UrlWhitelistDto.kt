/*
 * Pairs a URL with optional extension data that holds its tip texts.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class UrlWhitelistDto {
    var exts: UrlWhitelistExtDto? = null
    var url: String? = null
}
