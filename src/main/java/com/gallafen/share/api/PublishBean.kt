/*
 * Serializable data for a publish request: text, tags, image or video URLs, a target platform and
 * tracking params, plus a check of whether that platform needs local files.
 */
package com.gallafen.share.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 发布bean
 */
@Keep
data class PublishBean(
    var title: String? = null,
    var content: String? = null,
    var tags: String? = null,
    var imageUrls: MutableList<String>? = null,
    var videoUrl: String? = null,
    var videoCoverUrl: String? = null,
    var platform: String? = null,
    var statParams: MutableMap<String, String>? = null // 埋点参数
) : Serializable {
    companion object {
        const val PUBLISH_TYPE_IMAGE = "image"
        const val PUBLISH_TYPE_VIDEO = "video"
    }

    fun useLocalFile(): Boolean {
        // True only for the exact, case-sensitive names "DouYin" and "KuaiShou"; a null or any
        // other platform gives false.
        return this.platform == "DouYin"
                || this.platform == "KuaiShou"
    }
}
