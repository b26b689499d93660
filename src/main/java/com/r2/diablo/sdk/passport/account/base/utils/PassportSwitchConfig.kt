/*
 * Picks a global passport control switch value from local storage preferences. A nonzero default
 * entry wins; otherwise the second entry is used, and the caller's default is the last fallback.
 */
package com.r2.diablo.sdk.passport.account.base.utils

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import logging.Logger

internal object PassportSwitchConfig {
    fun getOrangeGraySwitch(default: Int): Int {
        val defaultValue =
            DiablobaseLocalStorage.getInstance().preferences?.getString("passport_account_switch_global_passport_control_default","0")
        Logger.log("PassportAccountManager getOrangeGraySwitch Default: $defaultValue")
        // Example: a default entry of "3" returns 3 without reading the second entry, while "0"
        // falls through to it. A null preferences object returns the caller's default.
        if (defaultValue == null || defaultValue.toInt() != 0) {
            return defaultValue?.toInt() ?: default
        } else {
            val value =
                DiablobaseLocalStorage.getInstance().preferences?.getString("passport_account_switch_global_passport_control","0")
            Logger.log("PassportAccountManager getOrangeGraySwitch: $value")
            if (value != null) {
                return value.toInt()
            }
        }
        return default
    }
}
