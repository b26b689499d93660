/*
 * Holds app-store channel data as read-only nullable strings, and can turn it into JSON through
 * JsonUtils or into a readable string for logs.
 */
package com.gallafen.base.common

import androidx.annotation.Keep
import com.r2.diablo.arch.library.base.util.JsonUtils

/**
 * app渠道数据
 * @param brand 来源
 * @param trackInfo 渠道数据信息
 * @param installedFinishTime 安装完成时间
 * @param startDownloadTime 启动下载任务时间
 */
@Keep
class AppStoreTrackInfo(brand: String?, trackInfo: String?, enterAgTime: String?, installedFinishTime: String?, startDownloadTime: String?) {

    /**
    来源
     */
    val brand: String? = brand
    /**
     * 渠道数据信息
     */
    val trackInfo: String? = trackInfo

    /**
     * Unlike its neighbours this field has no doc; the Honor fetcher fills it from column 0 of the
     * market's row.
     */
    val enterAgTime: String? = enterAgTime

    /**
     * 安装完成时间
     */
    val installedFinishTime: String? = installedFinishTime

    /**
     * 启动下载任务时间
     */
    val startDownloadTime: String? = startDownloadTime

    fun toJsonString(): String {
        // An empty string stands in when serialization returns null, so callers never receive
        // null.
        return JsonUtils.serialize(this) ?: ""
    }

    override fun toString(): String {
        return "AppStoreTrackInfo(brand=$brand, trackInfo=$trackInfo, enterAgTime=$enterAgTime, installedFinishTime=$installedFinishTime, startDownloadTime=$startDownloadTime)"
    }
}
