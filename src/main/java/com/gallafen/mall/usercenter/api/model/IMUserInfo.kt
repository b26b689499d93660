package com.gallafen.mall.usercenter.api.model

import androidx.annotation.Keep

/**
 * A user as mtop.jym.imserver.im.userlist.get returns it, shown in IM chats.
 */
@Keep
open class IMUserInfo {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var workNo: String? = null
    var identityName: String? = null
}
