/*
 * Wraps the optional tips object that sits inside a URL whitelist entry.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class UrlWhitelistExtDto {
    var tips: UrlWhitelistTipsDto? = null
}
