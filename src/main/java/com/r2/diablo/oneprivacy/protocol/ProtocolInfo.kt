/*
 * Holds one protocol's name and URL, plus an update time that the manager compares with stored
 * agreement times, and derives an identity key and a version from the URL.
 */
package com.r2.diablo.oneprivacy.protocol

import android.net.Uri
import androidx.annotation.Keep

/**
 * 一个协议的信息
 *
 * @param name 协议名字
 * @param url 协议url，url中包含一个protocol_ver参数会作为协议的版本号
 */
@Keep
class ProtocolInfo(var name: String?, var url: String?) {

    companion object {
        /**
         * Query parameter name read by version; version is null when the URL lacks this parameter.
         */
        const val KEY_PROTOCOL_VER = "protocol_ver"
    }

    /**
     * 协议更新时间
     */
    var updateTime: Long = 0

    /**
     * 参数不同、path相同的url视为同一个协议，所以key为url清除query后的url
     */
    val keyPath: String
        get() = Uri.parse(url).buildUpon().clearQuery().build().toString()

    /**
     * 协议版本号，使用query中key为protocol_ver的值
     * 比如https://protocol.example?cv=ghghg&protocol_ver=1684744804，返回1684744804
     */
    val version: String?
        get() = Uri.parse(url).getQueryParameter(KEY_PROTOCOL_VER)
}
