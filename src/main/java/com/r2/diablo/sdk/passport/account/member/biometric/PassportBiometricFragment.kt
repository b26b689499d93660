/*
 * Runs a biometric step inside a dialog fragment, driven entirely by its launch arguments.
 * onCreate reads the arguments and two stored encrypted values, then rejects any business type
 * other than bind or login. For a valid type it refreshes the protocol and ties a loading dialog
 * to the view model's loading state. It then starts authentication for the JSB bind scene when a
 * security token is present, and otherwise reports failure and closes. The caller must register
 * the callback through setBiometricCallback before onCreate runs, because onCreate reads that
 * field only once.
 */
package com.r2.diablo.sdk.passport.account.member.biometric

import android.app.Dialog
import android.os.Bundle
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.viewModels
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.member.ui.LoginFragmentTag
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.passport.account_container.fragment.BaseDialogFragment
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import com.gallafen.base.uikit.dialog.LoadingDialog
import logging.Logger
import passport.support.ThemeUtils
import java.util.concurrent.Executor

class PassportBiometricFragment : BaseDialogFragment() {
    companion object {
        const val TAG = "PassportBiometricFragment"
        const val KEY_BIOMETRIC_BIZ = "key_biometric_biz" // 1:绑定，2:登录
        const val KEY_SEC_TOKEN = "key_sec_token"
        const val KEY_BIOMETRIC_SCENE = "key_biometric_scene"
        /**
         * VALUE_BIOMETRIC_BIZ_BIND and VALUE_BIOMETRIC_BIZ_LOGIN are the only two values that let
         * onCreate continue past its business check.
         */
        const val VALUE_BIOMETRIC_BIZ_BIND = 1
        const val VALUE_BIOMETRIC_BIZ_LOGIN = 2
        /**
         * Passed to the callback as the string "-1" when the required arguments are missing.
         */
        const val ERROR_CODE_BIOMETRIC_ERROR_UNKNOWN = -1

        const val KEY_FROM = "key_from"
        const val KEY_ENCRYPTED_DATA = "key_encrypted_data"
        const val KEY_ENCRYPTED_IV = "key_encrypted_iv"
        const val FROM_NATIVE = "native"
        const val FROM_JSB = "jsb"
    }

    /**
     * Stays at -1 when the argument is absent, which onCreate treats like any other unknown value
     * and dismisses.
     */
    private var biometricBiz: Int = -1
    private val mainLoginViewModel: MainLoginViewModel by viewModels()
    private var currentSceneType: String = ""
    private var currentPageStyle: String = ""
    private var currentSecToken: String = ""
    private var biometricScene: String = ""
    private var executor: Executor? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    private var from: String? = null
    private var encryptedData: String? = null
    private var encryptedIv: String? = null
    private var mExtParams: Map<String, String>? = null
    /**
     * The dialog is only built the first time the loading LiveData emits, using a themed context
     * taken from this fragment.
     */
    private val loadingDialog: Dialog by lazy { createLoadingDialog() }
    /**
     * onCreate reads this once and passes it on for success or failure, so a callback set after
     * onCreate is never notified for this run.
     */
    private var biometricCallback: BiometricCallback? = null

    private fun getPageStyle(): String {
        currentPageStyle = bundleArguments.getString("pageStyle", "full_screen")
        return when (currentPageStyle) {
            "guide_view" -> "浮层"
            "full_screen" -> "页面"
            "bottom_sheet" -> "半弹窗"
            else -> ""
        }
    }

    private fun techBuilderLog(
        spmB: String,
        spmC: String = "",
        spmD: String = "",
        code: String = "",
        msg: String = "",
        type: String = "",
        result: Boolean? = null,
        sceneId: String = "",
        buttonName: String = "",
        pageStyle: String = "",
        loginType: String
    ) {
        var spm = spmB
        if (spmC.isNotEmpty()) {
            spm += "_$spmC"
        }
        if (spmD.isNotEmpty()) {
            spm += "_$spmD"
        }

        val builder = PassportStatLogger.buildLog(
            spm, code, msg, result ?: true, type
        )
        builder.addParam("a1", "非一键登录")
        builder.addParam("a2", sceneId)
        builder.addParam("a3", buttonName)
        builder.addParam("a4", pageStyle)
        mExtParams?.let { extParams ->
            builder.addParamMap(extParams)
            extParams["gameId"]?.let { gameId ->
                builder.addParam("a5", gameId)
            }
        }
        builder.addParam("a6", loginType)
        builder.commitAsyncTimed()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key gives -1 from the getInt default, and missing arguments give -1 from the
        // elvis operator, so both cases fail the check below.
        biometricBiz = bundleArguments?.getInt(KEY_BIOMETRIC_BIZ, -1) ?: -1
        currentSceneType = bundleArguments.getString("scene_type", "default_login")
        currentPageStyle = bundleArguments.getString("pageStyle", "full_screen")
        currentSecToken = bundleArguments.getString(KEY_SEC_TOKEN, "")
        biometricScene = bundleArguments.getString(KEY_BIOMETRIC_SCENE, "")

        mainLoginViewModel.setLoginSceneType(currentSceneType)
        // Without an explicit origin the request is treated as native, and that value is what the
        // callback later receives.
        from = bundleArguments?.getString(KEY_FROM) ?: FROM_NATIVE
        // 获取加密的数据和IV
        try {
            // Each preference read catches its own exception and yields null. The outer catch only
            // logs failures raised outside those reads, such as by getInstance. In every case
            // onCreate carries on, possibly with both values still null.
            encryptedData =
                DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                    try {
                        preferences.getString(KEY_ENCRYPTED_DATA, null)
                    } catch (e: Exception) {
                        null
                    }
                }
            encryptedIv =
                DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                    try {
                        preferences.getString(KEY_ENCRYPTED_IV, null)
                    } catch (e: Exception) {
                        null
                    }
                }
        } catch (e: Exception) {
            Logger.error(
                TAG,
                "Failed to get encrypted data or iv",
                e
            )
        }

        // Only business types 1 and 2 pass. Any other value, for example 0 or -1, is logged and
        // the dialog is closed before any observer or authentication is set up.
        if (biometricBiz != VALUE_BIOMETRIC_BIZ_BIND && biometricBiz != VALUE_BIOMETRIC_BIZ_LOGIN) {
            Logger.log("PassportBiometricFragment onCreate: biometricBiz = $biometricBiz")
            dismiss()
            return
        }

        mainLoginViewModel.refreshProtocol(
            LoginFragmentTag.BIOMETRIC_LOGIN
        )

        // The observer is bound to this fragment's lifecycle. true shows the lazy dialog and false
        // dismisses it.
        mainLoginViewModel.showLoadingLive.observe(this) { show ->
            if (show) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        // Both conditions must hold, so a bind request with an empty token falls to the failure
        // branch. This path also calls authenticateWithFragment with isCheckProtocol set to false,
        // so the protocol check is skipped.
        if (currentSecToken.isNotEmpty() && biometricScene == BiometricScene.JSB_BIND.scene) {
            authenticateWithFragment(
                isCheckProtocol = false,
                scene = BiometricScene.JSB_BIND,
                fragment = this,
                mainLoginViewModel = mainLoginViewModel,
                biometricCallback = biometricCallback,
                token = currentSecToken,
                from = from,
                currentPageStyle = currentPageStyle,
            )
        } else {
            // The origin is sent as an empty string if it is null, and the dialog then closes. If
            // no callback was set yet, the dialog just closes without notifying anyone.
            biometricCallback?.onBiometricFailure(
                from.orEmpty(),
                ERROR_CODE_BIOMETRIC_ERROR_UNKNOWN.toString(),
                "缺少必要参数"
            )
            dismiss()
        }
    }


    private fun createLoadingDialog(): Dialog {
        return LoadingDialog(ThemeUtils.getThemeContext(this))
    }

    fun setBiometricCallback(callback: BiometricCallback) {
        this.biometricCallback = callback
    }
}
