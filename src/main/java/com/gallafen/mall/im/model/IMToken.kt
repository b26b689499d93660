package com.gallafen.mall.im.model

import androidx.annotation.Keep

/**
 * IM token实体
 */
@Keep
data class IMToken(
    var accessToken: String,
    var expiredTime: Long,
    var refreshToken: String,
    var serverTime: Long
)
