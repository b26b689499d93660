/*
 * Mutable holder for one message's read and unread user id lists, each nullable.
 */
package com.gallafen.gcmall.imsdk.common.entity.message

import androidx.annotation.Keep

@Keep
data class MessageListReadStatus(
    var appCid: String? = null,
    var mid: String? = null,
    var readUids: List<String>? = null,
    var unreadUids: List<String>? = null
)
