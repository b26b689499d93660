/*
 * Holds one chat message ready for display: an optional message record, a payload of type T,
 * sender details, flags for sender, group chat and time display, plus extra identifiers and a
 * fastjson extension object.
 */
package com.gallafen.mall.im.viewmodel

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

@Keep
data class MessageVo<T> (
    var messageInfo: MessageInfo? = null,
    var data: T? = null,
    var avatar: String? = null,
    var nickName: String? = null,
    var isSender: Boolean = false,

    //是否群聊
    var isGroupChat: Boolean = false,
    var topRightIcon: String? = null,
    var isShowMessageTime: Boolean = false,

    var bizId: String? = null,
    var toUId: String? = null,
    var thumbnailUrl : String? = null,
    var extJSON: JSONObject? = null,

    var subScene: String? = null,

    var userIdentity: String? = null
)
