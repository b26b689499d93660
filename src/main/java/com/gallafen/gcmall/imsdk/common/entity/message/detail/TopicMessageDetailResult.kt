/*
 * Carries a list of messages and a page number, defaulting to an empty list and page 0.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.detail

import androidx.annotation.Keep
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

@Keep
data class TopicMessageDetailResult(
    var messageInfoList: List<MessageInfo> = emptyList(),
    var page: Int = 0
)
