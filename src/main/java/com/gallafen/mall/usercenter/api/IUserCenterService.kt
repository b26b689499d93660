package com.gallafen.mall.usercenter.api

import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.usercenter.api.model.UserInfoDetail

/**
 * The user-center data service other modules reach through ServiceLocator.
 */
interface IUserCenterService {
    /** Extension of the current conversation (bizType, bizId) sent with user look-ups. */
    var extension: Map<String, String>?

    fun getUserInfoDetail(owner: LifecycleOwner, listenerBuilder: ResultBuilder<UserInfoDetail>.() -> Unit)

    fun getUserInfoViaUid(uid: String, callback: LoadUserCallback)
}
