package com.gallafen.mall.usercenter.api

import com.gallafen.mall.usercenter.api.model.IMUserInfo

/**
 * Receives the user asked for by uid, or null when the user is not found.
 */
interface LoadUserCallback {
    fun onGetUser(userInfo: IMUserInfo?)
}
