package com.r2.diablo.sdk.passport.account.base.utils

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.taobao.orange.OrangeConfig

/**
 * The passport's global gray switch: 1 forces the old account system, 2 forces the unified
 * passport, anything else follows the local gray flag (PassportAccountServiceImp).
 */
class GrayConfigUtils {
    companion object {
        private const val NAMESPACE = "passport_account_switch"
        private const val KEY = "global_passport_control"

        /** The remote value, else the default saved by setGlobalPassportControlDefault, else [defaultValue]. */
        @JvmStatic
        fun getGrayConfig(defaultValue: Int): Int {
            val saved = DiablobaseLocalStorage.getInstance().preferences
                ?.getString("${NAMESPACE}_${KEY}_default", null)?.toIntOrNull()
            return getOrangeSwitch(saved ?: defaultValue)
        }

        /** The remote value of the switch, or [defaultValue] when it is unset or not a number. */
        @JvmStatic
        fun getOrangeSwitch(defaultValue: Int): Int =
            OrangeConfig.getInstance().getConfig(NAMESPACE, KEY, null)?.toIntOrNull() ?: defaultValue
    }
}
