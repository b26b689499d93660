/*
 * Abstract base that re-declares two callbacks as empty overrides; onBiometricSuccess keeps the
 * interface's empty default.
 */
package com.r2.diablo.sdk.unified_account.export.callback

abstract class SimpleBiometricCallback : BiometricCallback {
    override fun onBiometricBizSuccess(from: String, biometricScene: String) {}

    override fun onBiometricFailure(from: String, code: String, msg : String) {}
}
