/*
 * Pairs an icon URL with a target URL; both may be null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class Shortcut(
    var iconUrl: String? = null,
    var targetUrl: String? = null,
)
