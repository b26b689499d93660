/*
 * Extension helpers for messages and download URLs.
 */
package com.gallafen.mall.im.util

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

/**
 * 系统消息
 */
val MessageInfo.isSystemSender: Boolean
    get() {
        val targetId = sender.targetId
        // True only when the sender id is one of three fixed ids.
        return targetId == "1000000000000003"
                || targetId == "1000000000000002"
                || targetId == "1000000000000001"
    }

fun String?.replaceDownloadHost(): String? {
    // Null passes through unchanged; otherwise each occurrence of the old host is swapped for the
    // new one.
    return this?.replace("down-cdn.dingtalk.com", "down.im.dingtalk.cn")
}
