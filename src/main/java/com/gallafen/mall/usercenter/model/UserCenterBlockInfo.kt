/*
 * Describes one user-center icon: its type, image, link and label, an optional count, its area and
 * its badge state.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
data class UserCenterBlockInfo(
    var iconBizType: String? = "",
    var iconUrl: String? = "",
    var targetUrl: String? = "",
    var iconText: String? = "",
    var iconBizNum: Long? = null,
    var area: String = "",
    var isShowBadge: Boolean? = false,
    var badgeText: String? = null,
)
