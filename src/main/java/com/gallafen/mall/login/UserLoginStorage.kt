/*
 * Persists the signed-in user's info as a parcelable under one key. Clearing removes that key
 * together with three separate entries in the app context storage. Reads fall back to an info of
 * three empty strings when nothing is saved.
 */
package com.gallafen.mall.login

import app.GlobalContext as AppContextHolder
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

object UserLoginStorage {
    fun getUserLoginInfo(): UserLoginInfo =
        if (DiablobaseLocalStorage.getInstance().containsKey(PREF_USER_INFO)) {
            DiablobaseLocalStorage.getInstance().getParcelable(
                PREF_USER_INFO,
                UserLoginInfo::class.java,
                UserLoginInfo("", "", "") //只是默认值没有任何意义
            )
        } else {
            UserLoginInfo("", "", "")
        }

    fun saveUserLoginInfo(userLoginInfo: UserLoginInfo) {
        DiablobaseLocalStorage.getInstance()
            .put(PREF_USER_INFO, userLoginInfo)
    }

    fun clearUserInfo() {
        AppContextHolder.getInstance().getStorage().remove("USER_UID")
        AppContextHolder.getInstance().getStorage().remove("USER_AVATAR")
        AppContextHolder.getInstance().getStorage().remove("USER_NICK_NAME")

        DiablobaseLocalStorage.getInstance().remove(PREF_USER_INFO)
    }

    private const val PREF_USER_INFO = "PASSPORT_USER_INFO"
}
