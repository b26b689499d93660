/*
 * Defines a per-user login backend: login, kickout listener, logout with a callback, and a
 * local-login check.
 */
package com.gallafen.gcmall.imsdk.common.plugin

import callback2.Callback2
import im.session.KickOffListener

interface LoginPlugin {
    fun login(uid: String?)
    fun setListener(kickOffListener: KickOffListener?)
    fun logout(uid: String?, callback: Callback2<Boolean>?)
    fun isLocalLogin(uid: String?): Boolean
}
