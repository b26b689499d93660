/*
 * Holds a skin package's size, version, download URL and MD5 checksum, plus online and offline
 * times stored as epoch milliseconds and turned into Date objects on demand.
 */
package com.gallafen.mall.bean.response

import androidx.annotation.Keep
import java.util.Date

/**
 * 皮肤配置信息
 */
@Keep
class SkinConfig {
    var pkgSize: Long = 0
        private set
    var versionId = 0
    var pkgUrl: String? = null
    var pkgMd5: String? = null
    var onlineTime: Long? = null
    var offlineTime: Long? = null

    /**
     * Each read builds a new Date from the millisecond value, or gives null when no online time is
     * set.
     */
    val onlineTime_2: Date?
        get() = if (onlineTime != null) {
            Date(onlineTime!!)
        } else null

    val offlineTime_2: Date?
        get() = if (offlineTime != null) {
            Date(offlineTime!!)
        } else null

    override fun toString(): String {
        // Labels pkgUrl as downloadUrl in the output.
        return "SkinConfig(pkgSize=$pkgSize, versionId=$versionId, downloadUrl=$pkgUrl, pkgMd5=$pkgMd5, onlineTime=$onlineTime, offlineTime=$offlineTime)"
    }
}
