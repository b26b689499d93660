package com.r2.diablo.sdk.passport.account.member.biometric

import android.content.Context
import android.content.SharedPreferences
import app.GlobalContext

/**
 * Where the fingerprint login keeps its key material on the device: the encrypted login token,
 * its cipher IV and the local id the binding belongs to, in one private preferences file.
 */
object BiometricUtil {

    private const val PREFS_NAME = "passport_biometric"

    private fun prefs(): SharedPreferences =
        GlobalContext.getInstance().application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getValueString(key: String, defaultValue: String?): String? = prefs().getString(key, defaultValue)

    @JvmStatic
    fun putValueString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun removeValue(key: String) {
        prefs().edit().remove(key).apply()
    }
}
