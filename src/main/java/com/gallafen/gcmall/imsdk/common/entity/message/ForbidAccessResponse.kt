/*
 * Mutable holder with defaults on every field; @Keep stops shrinkers from removing or renaming it.
 */
package com.gallafen.gcmall.imsdk.common.entity.message

import androidx.annotation.Keep

@Keep
data class ForbidAccessResponse(
    var appId: String? = null,
    var appUid: String? = null,
    var forbidAccessType: Int = 0,
    var freeTime: String? = null,
    var ctime: String? = null,
    var mtime: String? = null
)
