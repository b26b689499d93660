/*
 * Turns BiometricPrompt results into stat logs, calls to the external BiometricCallback, a
 * MemberNotifyService change notice and the dismissal of a hosting DialogFragment. Every outcome
 * logs the event "bind_biometric_auth_end", tagged with the scene, page style and from. A terminal
 * error or a success without a cipher reports failure to the caller. A single failed attempt only
 * logs and dismisses. A success with a cipher reports success and then hands the cipher, view
 * model and callback to the flow for the current scene.
 */
package com.r2.diablo.sdk.passport.account.member.biometric

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import logging.Logger3

/**
 * 生物识别验证回调
 **/
class BiometricAuthenticationCallback(
    private val biometricScene: BiometricScene, // 场景参数
    private val currentPageStyle: String?,
    private val from: String?,
    private val biometricCallback: BiometricCallback?, // 对外回调
    private val lifecycleOwner: LifecycleOwner?,
    private val isGuideFloatView: Boolean,
    private val gameId: String?,
    private val mainLoginViewModel: MainLoginViewModel,
    private val token: String?
) :
    BiometricPrompt.AuthenticationCallback() {
    /**
     * Reports the failure to the caller before sending the change notice, then closes the dialog.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        Logger3.log("BiometricKtx onAuthenticationError: errorCode = $errorCode, errString = $errString")
        // currentPageStyle and from are nullable, so toString() records the text "null" when they
        // are absent.
        PassportStatLogger
            .buildLog(
                "bind_biometric_auth_end",
                errorCode.toString(),
                errString.toString(),
                success = false
            ).addParam("scene", biometricScene.scene).addParam("pageStyle", currentPageStyle.toString()).addParam("from", from.toString())
            .commitAsync()
        var erroMsg = errString.toString()
        // A system cancel and the negative button both give the caller the same cancel message.
        // Other errors pass the prompt's own text through.
        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            erroMsg = "用户取消"
        }

        // A null from is passed as an empty string.
        biometricCallback?.onBiometricFailure(from ?: "", errorCode.toString(), erroMsg)
        MemberNotifyService.getInstance().onBiometricChange()

        // Only a DialogFragment owner is dismissed. Any other lifecycle owner is left open.
        if (lifecycleOwner is DialogFragment) lifecycleOwner.dismiss()
    }

    /**
     * Unlike onAuthenticationError, this does not call biometricCallback and does not notify
     * MemberNotifyService. It only logs and closes the dialog.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        Logger3.log("BiometricKtx onAuthenticationFailed")
        PassportStatLogger
            .buildLog(
                "bind_biometric_auth_end",
                "authentication_failed",
                "指纹验证失败",
                success = false
            ).addParam("scene", biometricScene.scene).addParam("pageStyle", currentPageStyle.toString()).addParam("from", from.toString())
            .commitAsync()
        if (lifecycleOwner is DialogFragment) lifecycleOwner.dismiss()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        Logger3.log("BiometricKtx onAuthenticationSucceeded: scene = ${biometricScene.scene}")
        // Success is reported only after the cipher is checked, so a missing cipher produces
        // onBiometricFailure alone.
        // The scene flows below need the cipher; a prompt started without a CryptoObject leaves it
        // null.
        val cipher = result.cryptoObject?.cipher
        if (cipher == null) {
            Logger3.log("BiometricKtx onAuthenticationSucceeded: cipher is null")
            MemberNotifyService.getInstance().onBiometricChange()
            biometricCallback?.onBiometricFailure(from ?: "", "10005", "指纹认证失败，请使用其它登录方式登录~")
            PassportStatLogger
                .buildLog(
                    "bind_biometric_auth_end",
                    "10005",
                    "指纹认证失败，请使用其它登录方式登录~",
                    success = false
                ).addParam("scene", biometricScene.scene).addParam("pageStyle", currentPageStyle.toString()).addParam("from", from.toString())
                .commitAsync()
            // Returns early, so none of the scene flows runs without a cipher.
            if (lifecycleOwner is DialogFragment) lifecycleOwner.dismiss()
            return
        }
        // onBiometricSuccess fires before the scene flow starts, so it means only that the prompt
        // passed, not that the later flow succeeded.
        biometricCallback?.onBiometricSuccess(from ?: "")
        MemberNotifyService.getInstance().onBiometricChange()
        PassportStatLogger
            .buildLog(
                "bind_biometric_auth_end",
                "success",
                "指纹验证成功",
                success = true
            ).addParam("scene", biometricScene.scene).addParam("pageStyle", currentPageStyle.toString()).addParam("from", from.toString())
            .commitAsync()
        // Each scene goes to its own flow function with the same cipher that was checked above.
        when(biometricScene) {
            BiometricScene.LOGIN -> {
                // Only LOGIN also receives isGuideFloatView and gameId.
                biometricLogin(from, currentPageStyle, isGuideFloatView,
                    gameId,
                    lifecycleOwner,
                    mainLoginViewModel,
                    biometricCallback,
                    cipher)
            }
            BiometricScene.BIND -> {
                bindBiometric(from, currentPageStyle, lifecycleOwner, mainLoginViewModel, biometricCallback, cipher)
            }
            BiometricScene.AFTER_BIND -> {
                afterBiometricBind(from, currentPageStyle, lifecycleOwner, mainLoginViewModel, biometricCallback, cipher)
            }
            BiometricScene.JSB_BIND -> {
                // Only JSB_BIND uses token. A null token is sent as an empty string.
                jsBindBiometric(token ?: "",
                    from, currentPageStyle, lifecycleOwner, mainLoginViewModel, biometricCallback, cipher)
            }
        }
    }
}
