/*
 * Implements the registered user-center service. Detail lookups run an Mtop request tied to the
 * caller's lifecycle, and uid lookups go to UserListImpl along with the stored extension map.
 */
package com.gallafen.mall.usercenter

import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUserCenterService::class)
internal class UserCenterServiceImpl : IUserCenterService {

    override fun getUserInfoDetail(owner: LifecycleOwner, listenerBuilder: ResultBuilder<UserInfoDetail>.() -> Unit) {
        // The request runs under the owner's lifecycle, and results go to the handlers set up in
        // listenerBuilder.
        owner.launchAndCollect({
            MtopServiceFactory.createService(UserCenterApi::class.java).getUserInfoDetail()
        }, listenerBuilder)
    }

    /**
     * This map is read on each uid lookup, so set it before calling getUserInfoViaUid; null is
     * passed through unchanged.
     */
    override var extension: Map<String, String>? = null

    override fun getUserInfoViaUid(uid: String, callback: LoadUserCallback) {
        UserListImpl.getUserInfo(extension, uid, callback)
    }
}
