/*
 * Decrypts strings with the security guard SDK's dynamic data component, using one manager built
 * lazily from the application context. Every failure path returns the input unchanged, so callers
 * cannot tell decrypted text from undecrypted text.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import android.content.ContextWrapper
import android.text.TextUtils
import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.r2.diablo.base.DiablobaseApp

internal object SecurityGuardUtils {

    /**
     * The lazy block runs only once, so if getInstance throws, null is cached and never retried.
     */
    private val sSecurityGuardManager: SecurityGuardManager? by lazy {
        var securityGuardManager: SecurityGuardManager? = null
        try {
            securityGuardManager = SecurityGuardManager.getInstance(ContextWrapper(DiablobaseApp.getInstance().getApplication()))
        } catch (e: SecException) {
            e.printStackTrace()
        }
        return@lazy securityGuardManager
    }

    fun decrypt(encodedData: String): String {
        if (TextUtils.isEmpty(encodedData)) {
            return encodedData
        } else {
            try {
                getSecurityGuardManager()?.dynamicDataEncryptComp?.let {
                    // 第 4 位为 '&' 的数据使用 DDp 方式解密
                    return if (encodedData.length > 4 && encodedData[3] == '&') {
                        // Length must exceed four, so "abc&" still goes to dynamicDecrypt.
                        it.dynamicDecryptDDp(encodedData)
                    } else {
                        it.dynamicDecrypt(encodedData)
                    }
                }
            } catch (ignore: Exception) {}
            // Reached when the manager or component is null, or when decryption threw.
            return encodedData
        }
    }

    private fun getSecurityGuardManager() = sSecurityGuardManager

}
