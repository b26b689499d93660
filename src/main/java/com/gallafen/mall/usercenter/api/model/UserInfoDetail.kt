package com.gallafen.mall.usercenter.api.model

import androidx.annotation.Keep

/**
 * The user's detail as mtop.jym.appserver.user.userinfodetail.get returns it.
 */
@Keep
data class UserInfoDetail(
    var name: String? = null,
    var avatar: String? = null,
    var realName: Boolean = false,
    var cert: Boolean = false,
    var newZhimaAuthState: Boolean = false,
    var needUpgrade: Boolean = false,
    var levelName: String? = null,
    var realNamePageUrl: String? = null,
    var incomeAccountUrl: String? = null
)
