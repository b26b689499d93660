/*
 * Drives fingerprint binding and fingerprint login with the Android Keystore and AndroidX
 * BiometricPrompt. Gate checks read account config, device support and the local cache. An entry
 * helper picks an Activity or a Fragment host and calls showBiometricPrompt, which checks key
 * generation, builds an AES/CBC Cipher under SECRET_KEY, initializes it through initCipher and
 * then authenticates with that cipher in a CryptoObject. On success the authorized cipher goes to
 * one scene handler. The bind handlers encrypt the server's encryption info and cache the
 * ciphertext, IV and bound localId through BiometricUtil; the login handler decrypts the cached
 * ciphertext with the cached IV and logs in through MainLoginViewModel. Failures are reported
 * through BiometricCallback and stat events, and many of them wipe the cache with
 * clearBiometricData.
 */
package com.r2.diablo.sdk.passport.account.member.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByFingerRespDTO
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.passport.account.member.utils.TimestampCacheUtil
import com.r2.diablo.sdk.passport.account.member.viewmodel.MainLoginViewModel
import com.r2.diablo.sdk.unified_account.export.callback.BiometricCallback
import app.GlobalContext
import passport.support.decrypt as adatDecrypt
import passport.support.encrypt as adatEncrypt
import AppLog.Logger3
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * [BiometricKtx]
 * 生物识别工具类
 * 提供生物识别相关的功能，包括认证、绑定、登录等
 *
 */
private const val KEY_ENCRYPTED_DATA = "key_encrypted_data"
/**
 * Written together with the ciphertext by cacheEncryptedData; initCipher reads it back for the
 * LOGIN decrypt, so the ciphertext and IV are only usable as a pair.
 */
private const val KEY_ENCRYPTED_IV = "key_encrypted_iv"
/**
 * Holds the localId that was current when data was cached; isCurrentLocalBound compares against
 * it.
 */
private const val KEY_BIND_BIOMETRIC_ID = "key_bind_biometric_id"
/**
 * Keystore alias of the one AES key used to encrypt and decrypt the cached token in every scene.
 */
private const val SECRET_KEY = "my_biometric_key"
private const val ANDROID_KEYSTORE = "AndroidKeyStore"
/**
 * Timestamp key that clearBiometricData resets through TimestampCacheUtil.
 */
private const val FINGER_RECOMMEND_DIALOG = "finger_recommend_dialog"

/**
 * Returns false if config disables biometric login or the device lacks fingerprint support; after
 * that, returns true when config says to show biometrics by default, and otherwise only when both
 * the ciphertext and the IV are cached.
 */
fun isShowBiometric(): Boolean {
    if (!AccountConfigFetch.getInstance().isBiometricLoginEnable()) {
        Logger3.info("BiometricKtx isShowBiometric: biometricLoginEnable = false")
        return false
    }
    // Despite the variable name, this holds the device-support flag from checkBiometricSupport,
    // not a binding state.
    val isBindBiometric =
        MainLoginService.getInstanceLazy().checkBiometricSupport(GlobalContext.getInstance().application).isSupportFingerprint
    if (!isBindBiometric) {
        Logger3.info("BiometricKtx isShowBiometric: biometricSupport = false")
        return false
    }
    if (AccountConfigFetch.getInstance().isLoginPageDefaultShowBiometric) {
        Logger3.info("BiometricKtx isShowBiometric: isBindBiometric = true")
        return true
    }
    return hasBiometricEncryptedData()
}

/**
 * Applies the same config and device checks as isShowBiometric but ignores the cache, so it can be
 * true before anything is bound.
 */
fun isSupportBiometric(): Boolean {
    if (!AccountConfigFetch.getInstance().isBiometricLoginEnable()) {
        Logger3.info("BiometricKtx isSupportBiometric: biometricLoginEnable = false")
        return false
    }
    val result =
        MainLoginService.getInstanceLazy().checkBiometricSupport(GlobalContext.getInstance().application)
    Logger3.info("BiometricKtx isSupportBiometric:  = $result")
    return result.isSupportFingerprint
}

/**
 * 启动 Fragment 生物识别认证
 **/
fun authenticateWithFragment(
    isCheckProtocol: Boolean,
    scene: BiometricScene,
    isGuideFloatView: Boolean = false,
    gameId: String? = null,
    from: String?,
    currentPageStyle: String?,
    fragment: Fragment,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    token: String? = null // token 可为空，用于 JS 调起
) {
    // Ties the prompt to the fragment and uses the main executor from the fragment's context, so
    // callbacks run on the main thread; requireContext throws if the fragment is not attached.
    showBiometricPrompt(
        isCheckProtocol = isCheckProtocol,
        biometricScene = scene,
        isGuideFloatView = isGuideFloatView,
        gameId = gameId,
        from = from,
        currentPageStyle = currentPageStyle,
        lifecycleOwner = fragment,
        mainLoginViewModel = mainLoginViewModel,
        biometricCallback = biometricCallback,
        token = token,
        biometricPromptProvider = { authCallback ->
            val executor = ContextCompat.getMainExecutor(fragment.requireContext())
            BiometricPrompt(fragment, executor, authCallback)
        }
    )
}

/**
 * 启动 Activity 生物识别认证
 **/
fun authenticateWithActivity(
    isCheckProtocol: Boolean,
    scene: BiometricScene,
    isGuideFloatView: Boolean = false,
    gameId: String? = null,
    from: String?,
    currentPageStyle: String?,
    activity: FragmentActivity,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    token: String? = null // token 可为空，用于 JS 调起
) {
    // Same as the fragment variant, but the prompt and executor come from the activity.
    showBiometricPrompt(
        isCheckProtocol = isCheckProtocol,
        biometricScene = scene,
        isGuideFloatView = isGuideFloatView,
        gameId = gameId,
        from = from,
        currentPageStyle = currentPageStyle,
        lifecycleOwner = activity,
        mainLoginViewModel = mainLoginViewModel,
        biometricCallback = biometricCallback,
        token = token,
        biometricPromptProvider = { authCallback ->
            val executor = ContextCompat.getMainExecutor(activity)
            BiometricPrompt(activity, executor, authCallback)
        }
    )
}

/**
 * 自动判断调起方式（Activity 或 Fragment）
 **/
fun authenticateWithLifecycleOwner(
    isCheckProtocol: Boolean,
    scene: BiometricScene,
    isGuideFloatView: Boolean = false,
    gameId: String? = null,
    from: String?,
    currentPageStyle: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?
) {
    // The token is not forwarded, so it defaults to null, and a BIND scene started here always
    // takes the registration path in bindBiometric. FragmentActivity is checked before Fragment.
    when (lifecycleOwner) {
        is FragmentActivity -> authenticateWithActivity(
            isCheckProtocol = isCheckProtocol,
            scene = scene,
            isGuideFloatView = isGuideFloatView,
            gameId = gameId,
            from = from,
            currentPageStyle = currentPageStyle,
            activity = lifecycleOwner,
            mainLoginViewModel = mainLoginViewModel,
            biometricCallback = biometricCallback
        )

        is Fragment -> authenticateWithFragment(
            isCheckProtocol = isCheckProtocol,
            scene = scene,
            isGuideFloatView = isGuideFloatView,
            gameId = gameId,
            from = from,
            currentPageStyle = currentPageStyle,
            fragment = lifecycleOwner,
            mainLoginViewModel = mainLoginViewModel,
            biometricCallback = biometricCallback
        )

        else -> {
            // Owners that are neither an activity nor a fragment cannot host a BiometricPrompt, so
            // the call ends here with code 10007.
            biometricCallback?.onBiometricFailure(
                from = from ?: "",
                code = 10007.toString(),
                msg = "请求参数错误，请检查传入的参数"
            )
        }
    }
}

/**
 * 启动指纹认证核心逻辑
 **/
fun showBiometricPrompt(
    isCheckProtocol: Boolean,
    biometricScene: BiometricScene,
    isGuideFloatView: Boolean,
    gameId: String?,
    from: String?,
    currentPageStyle: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    token: String?,
    biometricPromptProvider: (BiometricPrompt.AuthenticationCallback) -> BiometricPrompt, // 提供 Activity 或 Fragment 的认证器
) {
    // The + "" turns a null into the text "null", so a null currentPageStyle is logged as "null",
    // not as empty.
    PassportStatLogger.buildLog(
        eventId = "bind_biometric_auth_start"
    ).addParam("k1", biometricScene.scene).addParam("k2", currentPageStyle + "").addParam("k3", from + "").commitAsync()
    Logger3.info("BiometricKtx Authentication is being biometric. isCheckProtocol = $isCheckProtocol, scene = ${biometricScene.scene}, from = $from, currentPageStyle = $currentPageStyle")
    // 检查系统版本是否支持生物识别
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // KeyGenParameterSpec and Keystore keys that need user authentication exist only from API
        // 23, so older systems report 10006 before any key work.
        MemberNotifyService.getInstance().onBiometricChange()
        biometricCallback?.onBiometricFailure(
            from ?: "",
            10006.toString(),
            "系统版本不支持指纹登录,请切换到其它登录方式～"
        )
        PassportStatLogger.buildLog(
            eventId = "bind_biometric_auth_error",
            code = 10006.toString(),
            msg = "系统版本不支持指纹登录,请切换到其它登录方式～"
        ).addParam("k1", biometricScene.scene).addParam("k2", currentPageStyle + "").addParam("k3", from + "").commitAsync()
        // Only a DialogFragment host is closed here; an activity host stays open, unlike in
        // onAuthenticationError.
        if (lifecycleOwner is DialogFragment)
            lifecycleOwner.dismiss()
        return
    }

    /**
     * authenticationCallback
     * 用于处理生物识别验证过程中的不同结果，包括成功、失败、错误等。
     * 根据 BiometricScene 类型，执行不同的操作。
     **/
    val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        // Called for terminal errors, including user cancel through the negative button and
        // lockout. It notifies listeners, reports the platform error code as a string, logs a stat
        // event and closes the host.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            MemberNotifyService.getInstance().onBiometricChange()
            biometricCallback?.onBiometricFailure(from ?: "", errorCode.toString(), errString.toString())
            PassportStatLogger.buildLog(
                eventId = "bind_biometric_auth_error",
                code = errorCode.toString(), msg = errString.toString()
            ).addParam("k1", biometricScene.scene).addParam("k2", currentPageStyle + "").addParam("k3", from + "").commitAsync()
            when (biometricScene) {
                BiometricScene.LOGIN -> {
                    // Logs whether the error is ERROR_LOCKOUT, which comes after too many failed
                    // attempts.
                    Logger3.error("BiometricKtx Error AUTHENTICATION_ERROR_BIOMETRIC: ${errorCode == BiometricPrompt.ERROR_LOCKOUT}")
                }

                BiometricScene.AFTER_BIND -> {
                    Logger3.error("BiometricKtx Error AUTHENTICATION_ERROR_AFTER_BIND: $errString")
                }

                BiometricScene.BIND, BiometricScene.JSB_BIND -> {
                    Logger3.error("BiometricKtx Error AUTHENTICATION_ERROR_BIND_BIOMETRIC: $errString")
                }
            }
            // A dialog host is dismissed and an activity host is finished; a plain Fragment host
            // is left as it is.
            if (lifecycleOwner is DialogFragment)
                lifecycleOwner.dismiss()
            else if (lifecycleOwner is FragmentActivity) {
                lifecycleOwner.finish()
            }
        }

        // The cipher in the result is the one passed in the CryptoObject, now authorized by the
        // key's user-authentication requirement; every branch below hands it on with !!.
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            Logger3.info("BiometricKtx onAuthenticationSucceeded: ${result.cryptoObject?.cipher?.getIV().contentToString()}")
            val cipher = result.cryptoObject?.cipher
            when (biometricScene) {
                /**
                 *  BIND场景: JS或设置调起指纹绑定场景
                 **/
                BiometricScene.BIND -> {
                    // With a null or empty token the bind registers a new fingerprint login; with
                    // a token the binding goes through the JS bind request.
                    if (token.isNullOrEmpty()) {
                        // 无 token，走注册绑定流程
                        bindBiometric(
                            from = from,
                            currentPageStyle = currentPageStyle,
                            lifecycleOwner = lifecycleOwner,
                            mainLoginViewModel = mainLoginViewModel,
                            biometricCallback = biometricCallback,
                            cipher = cipher!!
                        )
                    } else {
                        // JS 调起，携带 token 绑定
                        jsBindBiometric(
                            token = token,
                            from = from,
                            lifecycleOwner = lifecycleOwner,
                            mainLoginViewModel = mainLoginViewModel,
                            biometricCallback = biometricCallback,
                            cipher = cipher!!,
                            currentPageStyle = currentPageStyle,
                        )
                    }
                }

                /**
                 * JSB_BIND场景: JS 携带 token 调起绑定; a null token is passed on as an empty string.
                 **/
                BiometricScene.JSB_BIND -> {
                    // A null token becomes an empty string here, so the request is still sent.
                    jsBindBiometric(
                        token = token ?: "",
                        from = from,
                        lifecycleOwner = lifecycleOwner,
                        mainLoginViewModel = mainLoginViewModel,
                        biometricCallback = biometricCallback,
                        cipher = cipher!!,
                        currentPageStyle = currentPageStyle,
                    )
                }

                /**
                 * LOGIN场景: 登录页调起指纹登录
                 **/
                BiometricScene.LOGIN -> {
                    // In LOGIN the cipher was initialized in DECRYPT_MODE with the cached IV, so
                    // biometricLogin can decrypt the stored token.
                    biometricLogin(
                        from = from,
                        lifecycleOwner = lifecycleOwner,
                        mainLoginViewModel = mainLoginViewModel,
                        biometricCallback = biometricCallback,
                        isGuideFloatView = isGuideFloatView,
                        gameId = gameId,
                        cipher = cipher!!,
                        currentPageStyle = currentPageStyle
                    )
                }

                /**
                 * AFTER_BIND场景: 指纹绑定成功后
                 **/
                BiometricScene.AFTER_BIND -> {
                    // Unlike BIND, this path sends no token or page style to the view model and
                    // caches the returned data.
                    afterBiometricBind(
                        from = from,
                        lifecycleOwner = lifecycleOwner,
                        mainLoginViewModel = mainLoginViewModel,
                        biometricCallback = biometricCallback,
                        cipher = cipher!!,
                        currentPageStyle = currentPageStyle
                    )
                }
            }
        }

        // A finger that does not match is not terminal: the prompt stays open for a retry, so
        // nothing is reported or dismissed.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Logger3.error("BiometricKtx onAuthenticationFailed")
        }
    }
    // 使用传入的 biometricPromptProvider 来获取 BiometricPrompt 实例
    val biometricPrompt = biometricPromptProvider(authenticationCallback)
    // 生成密钥并尝试创建
    val keyGenParameterSpecBuilder =
        KeyGenParameterSpec.Builder("name", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(true)
    // setInvalidatedByBiometricEnrollment exists from API 24; with it, enrolling a new fingerprint
    // makes keys from this spec permanently invalid.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        keyGenParameterSpecBuilder.setInvalidatedByBiometricEnrollment(true)
    }
    // This spec uses the alias "name", not SECRET_KEY, and serves only as the generation test in
    // canGenerateKey.
    val keyGenParameterSpec = keyGenParameterSpecBuilder.build()
    // If the Keystore cannot generate this key, the case is treated as a fingerprint change: the
    // cache is cleared, code 10001 is reported and a dialog host is closed.
    if (!canGenerateKey(keyGenParameterSpec)) {
        clearBiometricData()
        biometricCallback?.onBiometricFailure(
            from = from ?: "",
            code = 10001.toString(),
            msg = "指纹发生变化，请重新绑定指纹"
        )
        if (lifecycleOwner is DialogFragment)
            lifecycleOwner.dismiss()
        return
    }
    // 创建 PromptInfo
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle("需要校验您的指纹")
        .setSubtitle("")
        .setNegativeButtonText("取消")
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
    // 创建 Cipher
    val cipher = getCipher()
    // 日志记录密钥存储
    if (!keyStoreContainsAlias(SECRET_KEY)) {
        // Only logs; getOrCreateSecretKey on the next step creates the key when the alias is
        // missing.
        Logger3.error("BiometricKtx  KeyStore does not contain the key: $SECRET_KEY")
    } else {
        Logger3.info("BiometricKtx KeyStore contains the key: $SECRET_KEY")
    }
    // 获取或创建密钥
    val secretKey = getOrCreateSecretKey(SECRET_KEY)
    // 初始化 Cipher
    if (!initCipher(biometricScene, cipher, secretKey)) {
        // When initCipher fails it has already deleted and recreated SECRET_KEY, so any cached
        // ciphertext from the old key can no longer be decrypted; clearing keeps the cache and the
        // key consistent.
        clearBiometricData()
        biometricCallback?.onBiometricFailure(
            from = from ?: "",
            code = 10001.toString(),
            msg = "指纹发生变化，请重新绑定指纹"
        )
        if (lifecycleOwner is DialogFragment)
            lifecycleOwner.dismiss()
        return
    }
    // Here k2 falls back to "native" when from is null, unlike the start event, which logs "null".
    PassportStatLogger.buildLog(
        eventId = "bind_biometric_info_start"
    ).addParam("k2", from ?: "native").commitAsync()
    // With the protocol check on, authentication runs inside the lambda passed to
    // protocolCheckAction, so it starts only if and when that call invokes the lambda.
    if (isCheckProtocol) {
        mainLoginViewModel.protocolCheckAction(false, "指纹", false) {
            // 使用 BiometricPrompt 开始身份验证
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    } else biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
}

/**
 * 解密本地缓存的指纹 token 并发起指纹登录
 **/
internal fun biometricLogin(
    from: String?,
    currentPageStyle: String?,
    isGuideFloatView: Boolean,
    gameId: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    cipher: Cipher
) {
    // Reads the Base64 ciphertext written by cacheEncryptedData; the cipher arrives in
    // DECRYPT_MODE with the cached IV.
    val oldEncryptedDataBase64 =
        BiometricUtil.getValueString(KEY_ENCRYPTED_DATA, null)
    val oldIv = BiometricUtil.getValueString(KEY_ENCRYPTED_IV, null)
    // Used only in the failure log, to compare the cipher's IV with the cached one.
    val currentIv = Base64.encodeToString(cipher.iv, Base64.DEFAULT)
    // With no cached ciphertext the function returns without a callback or dismissal.
    if (!oldEncryptedDataBase64.isNullOrEmpty()) {
        try {
            // doFinal throws, for example on bad padding, when the key or IV does not match the
            // ciphertext; the catch below handles that.
            val oldDecryptedData = cipher.doFinal(Base64.decode(oldEncryptedDataBase64, Base64.DEFAULT))
            // The decrypted bytes become the token through Kotlin's UTF-8 String constructor,
            // matching the toByteArray used when it was encrypted.
            mainLoginViewModel.biometricLogin(
                token = String(oldDecryptedData),
                pageStyle = currentPageStyle ?: "",
                isGuideFloatView = isGuideFloatView,
                gameId = gameId
            ) { isSuccess, dto ->
                if (dto is LoginByFingerRespDTO && isSuccess) {
                    // Success needs both the flag and a LoginByFingerRespDTO; anything else falls
                    // to the failure branch.
                    biometricCallback?.onBiometricBizSuccess(
                        from ?: "",
                        BiometricScene.LOGIN.scene
                    )
                } else {
                    biometricCallback?.onBiometricFailure(
                        from ?: "",
                        10005.toString(),
                        "指纹绑定失败，请使用其它登录方式登录~"
                    )
                    // Clearing after a failed login stops isShowBiometric from offering
                    // fingerprint login based on the stale cache.
                    clearBiometricData()
                }
            }
            // Logged once the request call returns, which says nothing about whether the login
            // succeeded.
            Logger3.info("BiometricKtx onAuthenticationSucceeded: old data decrypted")
        } catch (e: Exception) {
            // On a decryption failure the cache is wiped and a dialog host closed; the log keeps
            // both IVs for comparison.
            clearBiometricData()
            if (lifecycleOwner is DialogFragment)
                lifecycleOwner.dismiss()
            Logger3.error("BiometricKtx onAuthenticationSucceeded Decryption failed. oldEncryptedDataBase64 = $oldEncryptedDataBase64, oldIv= $oldIv currentIv= $currentIv, error = ${e.stackTraceToString()}")
        }
    }
}

/**
 * JS或设置调起指纹绑定
 **/
internal fun jsBindBiometric(
    token: String?,
    from: String?,
    currentPageStyle: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    cipher: Cipher
) {
    // Binds with a token from JS or settings; the cipher arrives in ENCRYPT_MODE from initCipher.
    PassportStatLogger.buildLog(
        eventId = "bind_biometric_js_bind_begin").addParam("isBind", true).commitAsync()
    // On success, data is the encryption info to cache; errCode and errMsg are forwarded unchanged
    // on failure.
    mainLoginViewModel.jsBiometricBind(token ?: "", from ?: "") { success, errCode, errMsg, data ->
        if (success) {
            val userBasicInfo = MainLoginService.getInstanceLazy().getUserBasicInfo()
            val localId = userBasicInfo?.localId
            // localId comes from the currently logged-in user; a null localId is stored as an
            // empty string by cacheEncryptedData.
            cacheEncryptedData(localId, data, cipher)
            PassportStatLogger.buildLog(
                eventId = "bind_biometric_js_bind_end"
            ).addParam("isBind", true).addParam("k1", "true").commitAsync()
            // A successful JS bind is reported with the AFTER_BIND scene value, not JSB_BIND.
            biometricCallback?.onBiometricBizSuccess(from ?: "", BiometricScene.AFTER_BIND.scene)
            if (lifecycleOwner is DialogFragment)
                lifecycleOwner.dismiss()
                }
                else {
            biometricCallback?.onBiometricFailure(
                from = from ?: "",
                code = errCode,
                msg = errMsg
            )
            PassportStatLogger.buildLog(
                eventId = "bind_biometric_js_bind_end",
                code = errCode,
                msg = errMsg
            ).addParam("isBind", true).addParam("k1", "false").commitAsync()
            // Only these two server codes wipe local data; other errors keep any earlier binding.
            if (errCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND"
                || errCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH") {
                clearBiometricData()
            }
            // A dialog host is closed on both outcomes.
            if (lifecycleOwner is DialogFragment) {
                lifecycleOwner.dismiss()
            }
        }
    }
}

/**
 * 指纹绑定成功后，保存服务端下发的加密信息
 **/
internal fun afterBiometricBind(
    from: String?,
    currentPageStyle: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    cipher: Cipher
) {
    // Confirms a binding that already exists on the server side and caches the returned data with
    // the encrypt-mode cipher.
    PassportStatLogger.buildLog(
        eventId = "bind_biometric_after_bind_begin"
    ).addParam("isBind", true).commitAsync()
    mainLoginViewModel.afterBiometricBind(from ?: "") { success, errCode, errMsg, data ->
        if (success) {
            val userBasicInfo = MainLoginService.getInstanceLazy().getUserBasicInfo()
            val localId = userBasicInfo?.localId
            cacheEncryptedData(localId, data, cipher)
            // Only this path shows a toast on success.
            ToastUtils.showToastText("开启成功")
            PassportStatLogger.buildLog(
                eventId = "bind_biometric_after_bind_end"
            ).addParam("isBind", true).addParam("k1", "true").commitAsync()
            biometricCallback?.onBiometricBizSuccess(from ?: "", BiometricScene.AFTER_BIND.scene)
        } else {
            biometricCallback?.onBiometricFailure(
                from = from ?: "",
                code = errCode,
                msg = errMsg
            )
            PassportStatLogger.buildLog(
                eventId = "bind_biometric_after_bind_end",
                code = errCode,
                msg = errMsg
            ).addParam("isBind", true).addParam("k1", "false").commitAsync()
            // Same rule as in jsBindBiometric: only these two codes clear the cache.
            if (errCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND"
                || errCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH") {
                clearBiometricData()
            }
            // Unlike the success branch, only the failure branch dismisses a dialog host here.
            if (lifecycleOwner is DialogFragment)
                lifecycleOwner.dismiss()
        }
    }
}

/**
 * 注册指纹登录并缓存返回的加密信息
 **/
internal fun bindBiometric(
    from: String?,
    currentPageStyle: String?,
    lifecycleOwner: LifecycleOwner,
    mainLoginViewModel: MainLoginViewModel,
    biometricCallback: BiometricCallback?,
    cipher: Cipher
) {
    // Registers using only the page style; a dialog host is closed before the result is checked.
    mainLoginViewModel.registerBiometricLogin(currentPageStyle ?: "") { success, resultDTO ->
        if (lifecycleOwner is DialogFragment) {
            lifecycleOwner.dismiss()
        }
        if (resultDTO is LoginByFingerRespDTO && success) {
            // Unlike the other bind paths, the bound localId comes from the response, not from
            // MainLoginService.
            val localId = resultDTO.userBasicInfo.localId
            val encryptionInfo = resultDTO.encryptionInfo
            cacheEncryptedData(localId, encryptionInfo, cipher)
            biometricCallback?.onBiometricBizSuccess(from ?: "", BiometricScene.BIND.scene)
        } else {
            biometricCallback?.onBiometricFailure(
                from ?: "",
                10005.toString(),
                "指纹绑定失败，请使用其它登录方式登录~"
            )
            // Any registration failure clears the cache, even if an earlier binding existed.
            clearBiometricData()
        }
    }
}

/**
 * 用已初始化的 cipher 加密 token，并缓存密文、IV 和绑定的 localId
 **/
private fun cacheEncryptedData(localId: String?, encryptionInfo: String, cipher: Cipher) {
    // Text that starts with "adat@" is first decrypted with adatDecrypt; other text is used as it
    // is.
    var plainData: String? = encryptionInfo
    if (encryptionInfo.startsWith("adat@")) {
        plainData = adatDecrypt(encryptionInfo)
    }
    // The cipher must still be in ENCRYPT_MODE from initCipher. The Keystore chose its IV at init,
    // and that IV is saved so the LOGIN decrypt can rebuild the same cipher state.
    Logger3.info("BiometricKtx bind, onAuthenticationSucceeded cache data.")
    val newIvBase64 = Base64.encodeToString(cipher.iv, Base64.DEFAULT)
    // Despite its name, this value is the Base64 ciphertext. Base64.DEFAULT may insert line
    // breaks, which biometricLogin's DEFAULT decode accepts.
    val newDecryptedDataBase64 = Base64.encodeToString(cipher.doFinal(plainData?.toByteArray()), Base64.DEFAULT)
    // The IV is stored before the ciphertext, and the bound localId after both.
    BiometricUtil.putValueString(KEY_ENCRYPTED_IV, newIvBase64)
    BiometricUtil.putValueString(KEY_ENCRYPTED_DATA, newDecryptedDataBase64)
    saveBindBiometricLocalId(localId ?: "")
}

/**
 * Returns false when no user is logged in or the localId is empty; otherwise returns whether the
 * current localId equals the stored one, so an empty stored value never matches.
 */
fun isCurrentLocalBound(): Boolean {
    val currentLocalId = MainLoginService.getInstanceLazy().getUserBasicInfo()?.localId
    if (currentLocalId.isNullOrEmpty()) {
        return false
    }
    val bindBiometricLocalId = getBindBiometricLocalId()
    Logger3.info("PassportBiometricFragment isCurrentLocalEqualsBiometricLocalId: currentLocalId = $currentLocalId, bindBiometricLocalId = $bindBiometricLocalId")
    return currentLocalId == bindBiometricLocalId
}

// 清除存储的生物识别数据
fun clearBiometricData() {
    // Listeners are notified before the keys are removed; the Keystore key itself is kept.
    MemberNotifyService.getInstance().onBiometricChange()
    BiometricUtil.removeValue(KEY_ENCRYPTED_DATA)
    BiometricUtil.removeValue(KEY_ENCRYPTED_IV)
    BiometricUtil.removeValue(KEY_BIND_BIOMETRIC_ID)
    // Also resets the recommend-dialog timestamp stored under FINGER_RECOMMEND_DIALOG.
    TimestampCacheUtil.clearTimestamp(FINGER_RECOMMEND_DIALOG)
    PassportStatLogger.buildLog(eventId = "bind_biometric_info_clear").commitAsync()
    Logger3.info("PassportBiometricFragment clearBiometricData: biometric data cleared")
}

/**
 * Both values must be present, since login needs the ciphertext and its IV together.
 */
fun hasBiometricEncryptedData(): Boolean {
    val encryptedData = BiometricUtil.getValueString(KEY_ENCRYPTED_DATA, null)
    val encryptedIv = BiometricUtil.getValueString(KEY_ENCRYPTED_IV, null)
    return !encryptedData.isNullOrEmpty() && !encryptedIv.isNullOrEmpty()
}

/**
 * Returns an empty string when nothing is bound.
 */
fun getBindBiometricLocalId(): String {
    return BiometricUtil.getValueString(KEY_BIND_BIOMETRIC_ID, "") ?: ""
}

/**
 * Overwrites any earlier value and logs the id in a stat event.
 */
fun saveBindBiometricLocalId(bindBiometricLocalId: String) {
    BiometricUtil.putValueString(KEY_BIND_BIOMETRIC_ID, bindBiometricLocalId)
    PassportStatLogger.buildLog(
        eventId = "bind_biometric_info_save"
    ).addParam("k2", bindBiometricLocalId).commitAsync()
    Logger3.info("PassportBiometricFragment saveBindBiometricLocalId: $bindBiometricLocalId")
}

/**
 * Loads a fresh AndroidKeyStore instance on each call; load(null) needs no stream for this
 * provider.
 */
fun keyStoreContainsAlias(keyName: String): Boolean {
    val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
    return keyStore.containsAlias(keyName)
}

/**
 * 非登录场景以加密模式初始化 cipher；登录场景使用缓存的 IV 以解密模式初始化。
 * 失败时重建密钥并返回 false。
 */
@RequiresApi(Build.VERSION_CODES.M)
fun initCipher(biometricScene: BiometricScene, cipher: Cipher, secretKey: SecretKey): Boolean {
    // Scenes are compared by their scene strings. Non-login scenes use ENCRYPT_MODE and let the
    // Keystore pick a random IV; LOGIN needs the IV saved alongside the ciphertext.
    return try {
        if (biometricScene.scene != BiometricScene.LOGIN.scene) {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        } else {
            val iv = BiometricUtil.getValueString(KEY_ENCRYPTED_IV, null)
            val ivBytes = Base64.decode(iv, Base64.DEFAULT)
            Logger3.info("BiometricKtx biometric login, old iv = $iv")
            if (!iv.isNullOrEmpty()) {
                // init throws, for example with KeyPermanentlyInvalidatedException, when the key
                // has been invalidated, such as after a new fingerprint is enrolled.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ivBytes))
            }
        }
        true
    } catch (e: Exception) {
        // The key is replaced so the next attempt has a usable key; the caller then clears the
        // cache, because data encrypted with the old key cannot be decrypted.
        deleteBiometricKey(SECRET_KEY)
        createBiometricKey(SECRET_KEY)
        Logger3.error("BiometricKtx KeyStore does not contain the key: SECRET_KEY, error = ${e.stackTraceToString()}")
        false
    }
}

/**
 * Creates the key only when the alias is missing, then reads it with a null password, as
 * AndroidKeyStore requires.
 */
@RequiresApi(Build.VERSION_CODES.M)
fun getOrCreateSecretKey(keyName: String): SecretKey {
    val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
    if (!keyStoreContainsAlias(keyName)) {
        createBiometricKey(keyName)
    }
    return keyStore.getKey(keyName, null) as SecretKey
}

/**
 * 删除存储的密钥
 *
 * @param keyName 密钥名称
 */
fun deleteBiometricKey(keyName: String) {
    // Does nothing when the alias is missing.
    val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply {
        load(null)
    }
    if (keyStore.containsAlias(keyName)) {
        keyStore.deleteEntry(keyName)
    }
}

/**
 * 生物识别创建密钥
 * 创建一个 AES 密钥并将其存储在 AndroidKeyStore 中。这里设置密钥的使用方式为加密和解密，使用的是 AES/CBC 模式，并且需要生物识别认证。
 * 最后，通过调用 init() 完成密钥的初始化，并调用 generateKey() 生成密钥。
 */
@RequiresApi(Build.VERSION_CODES.M)
fun createBiometricKey(keyName: String) {
    // Unlike the spec in showBiometricPrompt, this one does not call
    // setInvalidatedByBiometricEnrollment. The Keystore stores the generated key under keyName, so
    // later lookups find it by that alias.
    val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
    val parameterSpec = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setUserAuthenticationRequired(true)
        .build()
    keyGenerator.init(parameterSpec)
    keyGenerator.generateKey()
}

@RequiresApi(Build.VERSION_CODES.M)
fun canGenerateKey(keyGenParameterSpec: KeyGenParameterSpec): Boolean {
    // Any exception counts as "cannot generate". On success a key under the spec's alias is left
    // in the Keystore.
    return try {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
        true
    } catch (e: Exception) {
        false
    }
}

@RequiresApi(Build.VERSION_CODES.M)
fun getCipher(): Cipher {
    // Builds "AES/CBC/PKCS7Padding", which must match the key's block mode and padding or
    // cipher.init fails.
    return Cipher.getInstance(
        KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
    )
}
