package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

/**
 * One badge number of the "mine" page, keyed by the block's iconBizType.
 */
@Keep
data class UserCenterBizNum(
    var iconBizType: String? = null,
    var iconBizNum: Long? = null
)
