/*
 * Mutable nullable holder for uuid, fingerprint token and client time.
 */
package com.r2.diablo.sdk.passport.account.member.biometric

import androidx.annotation.Keep

@Keep
class FingerAuthData {
    var uuid: String? = null
    var fingerPrintToken: String? = null
    var clientTime: String? = null
}
