package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import java.io.Serializable

/**
 * isRead is a nullable Boolean, so null stays distinct from false.
 */
@Keep
class UserInfoDTO : IMUserInfo(), Serializable {
    /**
     * 用户名
     */
    var userName: String? = null

    /**
     * 是否已读
     */
    var isRead: Boolean? = null

    /**
     * 是否在线
     */
    var online: Boolean? = null

    /** True for a member whose reads the chat does not count (its unread list leaves them out). */
    var ignoreReadStatus: Boolean? = null

    /** Whether the member is online, under the name the member list's filter reads. */
    val isActive: Boolean?
        get() = online
}
