/*
 * A biometric callback that does nothing on either success event and shows the failure message as
 * a toast when biometrics fail.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback

class ThirdPartyLoginCallback: BiometricCallback {
    override fun onBiometricSuccess(from: String) {
    }

    override fun onBiometricBizSuccess(from: String, biometricScene: String) {
    }

    override fun onBiometricFailure(from: String, code: String, msg: String) {
        ToastUtils.showToastText(msg)

    }
}
