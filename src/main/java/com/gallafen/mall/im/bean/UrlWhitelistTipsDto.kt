/*
 * Holds two optional tip strings, jym and tb, for a whitelist entry.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class UrlWhitelistTipsDto {
    var jym: String? = null
    var tb: String? = null
}
