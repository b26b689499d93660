package com.r2.diablo.sdk.passport.account.member.utils

import android.content.Context
import android.telephony.TelephonyManager

/** Checks before one-key (carrier number) login: whether the phone has a usable SIM. */
object DialogLayout {
    @JvmStatic
    fun isPhoneEnvAvailable(context: Context?): Boolean {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return tm.simState == TelephonyManager.SIM_STATE_READY
    }
}
