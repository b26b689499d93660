package com.gallafen.notification.api

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import logging.Logger

/**
通知消息结构
字段	说明	类型	required?
messageId	服务端id	string	0
title	标题	string	0
content	通知内容	string	0
iconUrl	展示时 icon	string	0
navigationUrl	跳转 schema	string	0
messageSource	消息来源（用于接收服务端下发的消息）	string	0
pushType	消息类型（用于接收服务端下发的消息）	string	0
bizType	消息业务类型（用于接收服务端下发的消息）	string	0
msgType	消息大白话描述 → 转换成 自定义布局 id	int	0
extension	自定义扩展 json 字符串	string	0
 */
@Parcelize
data class NotifyMessage(
    val messageId: String? = "", // 消息 id
    val title: String? = "", // 通知标题
    val content: String? = "", // 通知内容
    val iconUrl: String? = "", // 通知的 icon
    val navigationUrl: String? = "",
    val messageSource: String? = "", // 消息来源
    val pushType: String? = "", // 推送消息方式
    val bizType: String? = "",
    val msgType: Int? = null, // 消息布局 id
    val extension: String? = "",
    var notifyId: String? = "", // 通知 id
    var prefix: String? = null
) : Parcelable {

    // 解析 navigationUrl，失败时返回 null
    val navigationUri: Uri?
        get() = try {
            // Parsed again on every read; with no backing field it is not written to the parcel,
            // since @Parcelize writes only constructor properties.
            Uri.parse(navigationUrl)
        } catch (e: Exception) {
            // Any exception from parsing is logged here rather than reaching the caller, who gets
            // null instead.
            Logger.e("NotifyMessage: navigationUri error: $e")
            null
        }
}
