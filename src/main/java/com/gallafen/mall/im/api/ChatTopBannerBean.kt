/*
 * Wraps a typed banner payload with optional conversation id, stat page and string extras.
 */
package com.gallafen.mall.im.api

import androidx.annotation.Keep
import com.gallafen.common.stat.StatPage

@Keep
data class ChatTopBannerBean<T>(
    var data: T? = null,
    var conversationId: String? = null,
    var page: StatPage? = null,
    var extension: Map<String, String>? = null
)
