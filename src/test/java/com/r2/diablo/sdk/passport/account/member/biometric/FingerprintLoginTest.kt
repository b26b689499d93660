package com.r2.diablo.sdk.passport.account.member.biometric

import android.hardware.biometrics.BiometricManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.sdk.passport.account.member.R
import host.AndroidKeyStoreProvider
import host.ShadowCryptoBiometricPrompt
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * From the app's start on a device with an enrolled finger (Robolectric's biometric manager, the finger and the key
 * store from host/): after a code login the passport recommends fingerprint login; turning it on passes the finger
 * and binds it with the server. Logged out, the home's login bar offers the finger; once its terms dialog is agreed
 * to, the finger signs the same user in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCryptoBiometricPrompt::class])
class FingerprintLoginTest {

    @Test
    fun recommendedFingerprintBindsAndSignsTheUserInAgain() {
        AndroidKeyStoreProvider.install()
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        StartHost.agree()
        StartHost.logInWithSms("13800000001")

        StartHost.click("开启")
        StartHost.until("the fingerprint prompt") { ShadowCryptoBiometricPrompt.isShowing() }
        ShadowCryptoBiometricPrompt.pass()
        StartHost.until("the fingerprint binding") { hasBiometricEncryptedData() && isCurrentLocalBound() }

        StartHost.click("我的")
        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        StartHost.click("退出登录")
        StartHost.click(StartHost.dialog()!!.findViewById(R.id.tvAgree))
        StartHost.until("the logout") { !UserLoginHelper.isLogin() }

        StartHost.click("指纹登录")
        StartHost.click("同意并继续")
        StartHost.until("the fingerprint prompt") { ShadowCryptoBiometricPrompt.isShowing() }
        ShadowCryptoBiometricPrompt.pass()
        StartHost.until("the fingerprint login") { UserLoginHelper.isLogin() }
        assertEquals("10001", UserLoginHelper.uid)
        assertTrue(StartHost.calls.contains("mtop.ieu.member.passport.login.loginByBiometric"))
    }
}
