/*
 * Biometric result callbacks; each method has an empty default body, so implementers override only
 * the events they need.
 */
package com.r2.diablo.sdk.unified_account.export.callback

interface BiometricCallback {
    fun onBiometricBizSuccess(from : String,  biometricScene : String) {}
    fun onBiometricFailure(from : String,  code : String, msg : String) {}
    fun onBiometricSuccess(from : String) {}
}
