package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import session.SwitchLoginState

/**
 * The host's old (pre-passport) login state, read through the container's OldLoginStGetter, and
 * the version of it that was last migrated into the passport's switch-account list.
 */
class OldLoginRepository {

    private fun getter() = PassportEntry.getContainerAdapter()?.getOldLoginStGetter()

    fun getOldSwitchLoginStVersion(): Long = getter()?.getOldSwitchLoginStVersion() ?: 0L

    /** Without a getter the callback gets null at once. */
    fun loadOldSwitchLoginSt(callback: (SwitchLoginState?) -> Unit) {
        val getter = getter()
        if (getter == null) callback(null) else getter.loadOldSwitchLoginSt(callback)
    }

    fun getOldLoginSid(): String? = getter()?.getOldLoginSid()

    fun getHistoryLoginStVersion(): Long =
        DiablobaseLocalStorage.getInstance().preferences?.getLong(KEY_HISTORY_VERSION, 0L) ?: 0L

    fun saveHistoryLoginStVersion(version: Long) {
        DiablobaseLocalStorage.getInstance().preferences?.putLong(KEY_HISTORY_VERSION, version)
    }

    /** The host's old sid as last copied here by oldLoginSidMigrate. */
    fun getAccountBizOldSid(): String? =
        DiablobaseLocalStorage.getInstance().preferences?.getString(KEY_OLD_SID, null)

    /** A newly copied old sid is due for one upgrade login, and its copy time is kept. */
    fun saveAccountBizOldSid(sid: String?) {
        val prefs = DiablobaseLocalStorage.getInstance().preferences ?: return
        prefs.putString(KEY_OLD_SID, sid)
        prefs.putBoolean(KEY_NEED_OLD_SID_LOGIN, !sid.isNullOrEmpty())
        prefs.putLong(KEY_OLD_SID_TIME, System.currentTimeMillis())
    }

    fun isNeedOldSidLogin(): Boolean =
        DiablobaseLocalStorage.getInstance().preferences?.getBoolean(KEY_NEED_OLD_SID_LOGIN, false) ?: false

    fun clearNeedOldSidLogin() {
        DiablobaseLocalStorage.getInstance().preferences?.putBoolean(KEY_NEED_OLD_SID_LOGIN, false)
    }

    fun getSaveOldIdTime(): Long =
        DiablobaseLocalStorage.getInstance().preferences?.getLong(KEY_OLD_SID_TIME, 0L) ?: 0L

    private companion object {
        const val KEY_HISTORY_VERSION = "account_key_old_switch_login_st_version"
        const val KEY_OLD_SID = "account_key_biz_old_sid"
        const val KEY_NEED_OLD_SID_LOGIN = "account_key_need_old_sid_login"
        const val KEY_OLD_SID_TIME = "account_key_biz_old_sid_time"
    }
}
