/*
 * Stores the signed-in user's login info in two places. The whole UserLoginInfo is kept as a
 * parcelable under one key in DiablobaseLocalStorage, and clearUserLoginInfo also removes three
 * single-field keys from the GlobalContext storage.
 */
package com.gallafen.mall.login

import app.GlobalContext
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

internal object UserLoginInfoStore {
    const val LOGIN_INFO_STORE = "PASSPORT_USER_INFO"
    const val UID = "USER_UID"
    const val AVATAR = "USER_AVATAR"
    const val NICK_NAME = "USER_NICK_NAME"
    /**
     * Removes the three field keys that saveUserLoginInfo never writes, as well as the parcelable.
     */
    fun clearUserLoginInfo() {
        GlobalContext.getInstance().storage.remove(UID)
        GlobalContext.getInstance().storage.remove(AVATAR)
        GlobalContext.getInstance().storage.remove(NICK_NAME)
        DiablobaseLocalStorage.getInstance().remove(LOGIN_INFO_STORE)
    }

    /**
     * Never returns null. If nothing is stored, or the stored value can't be read, it returns a
     * UserLoginInfo with three empty strings.
     */
    fun getUserLoginInfo(): UserLoginInfo {
        val localStorage = DiablobaseLocalStorage.getInstance()
        return if (localStorage.containsKey(LOGIN_INFO_STORE)) {
            localStorage
                .getParcelable(
                    LOGIN_INFO_STORE, UserLoginInfo::class.java, UserLoginInfo("", "", "")
                )
        } else UserLoginInfo("", "", "")
    }

    /**
     * Overwrites any earlier value under the same key.
     */
    fun saveUserLoginInfo(userLoginInfo: UserLoginInfo) {
        DiablobaseLocalStorage.getInstance().put(LOGIN_INFO_STORE, userLoginInfo)
    }
}
