/*
 * Holds a security area's title, description, action texts, video links and target URL, each
 * nullable and defaulting to null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class SecurityArea(
    var actionButtonText: String? = null,
    var actionGuideText: String? = null,
    var actionTargetUrl: String? = null,
    var desc: String? = null,
    var title: String? = null,
    var videoCoverUrl: String? = null,
    var videoTargetUrl: String? = null,
    var targetUrl: String? = null,
) {

}
