/*
 * Mutable holder of emoticon data and an optional string extension map, retained by @Keep.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageEmoticonData

@Keep
data class MessageEmoticonVo(
    var emoticonData: MessageEmoticonData? = null, var extension: Map<String, String>? = null
)
