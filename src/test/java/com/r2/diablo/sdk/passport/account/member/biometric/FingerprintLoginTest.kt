package com.r2.diablo.sdk.passport.account.member.biometric

import android.hardware.biometrics.BiometricManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.sdk.passport.account.member.R
import host.AndroidKeyStoreProvider
import host.ShadowCryptoBiometricPrompt
import host.StartHost
import host.WebPages
import host.WebPages.ask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

private const val SECURITY = "https://m.shop.example/account/security"

/**
 * From the app's start on a device with an enrolled finger (Robolectric's biometric manager, the finger and the key
 * store from host/): after a code login the passport recommends fingerprint login; turning it on passes the finger
 * and binds it with the server. Logged out, the home's login bar offers the finger; once its terms dialog is agreed
 * to, the finger signs the same user in. A shop page's member bridge binds the finger anew (the login takes that
 * binding) and closes fingerprint login (the finger then signs no one in); a guest's bind is refused.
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
        finger()
        StartHost.until("the fingerprint binding") { hasBiometricEncryptedData() && isCurrentLocalBound() }

        // a shop page binds the finger anew through the member bridge: the server keeps the new binding instead
        val bind = WebPages.open(SECURITY).jsBridge.dispatch("PassportJsBridge", "bindFingerLogin", """{"token":"sec-1"}""", "1")
        finger()
        StartHost.until("the bind's answer") { bind.lastAnswer != null }
        assertTrue(bind.lastAnswer, bind.lastAnswer.contains(""""result":"true""""))

        logOut()
        StartHost.click("指纹登录")
        StartHost.click("同意并继续")
        finger()
        StartHost.until("the fingerprint login") { UserLoginHelper.isLogin() }
        assertEquals("10001", UserLoginHelper.uid)
        assertTrue(StartHost.calls.contains("mtop.ieu.member.passport.login.loginByBiometric"))

        // the page closes fingerprint login: the finger signs no one in next, and its data is dropped
        ask(WebPages.open(SECURITY), "closeBiometricLogin", "{}", "PassportJsBridge").let { assertTrue(it, it.contains(""""result":"true"""")) }
        logOut()
        StartHost.click("指纹登录")
        finger()
        StartHost.until("the refused fingerprint login") { !hasBiometricEncryptedData() }
        assertFalse(UserLoginHelper.isLogin())

        // a guest's bind is refused
        val guest = WebPages.open(SECURITY).jsBridge.dispatch("PassportJsBridge", "bindFingerLogin", """{"token":"sec-1"}""", "2")
        finger()
        StartHost.until("the guest's answer") { guest.lastAnswer != null }
        assertTrue(guest.lastAnswer, guest.lastAnswer.contains("FAIL_BIZ_NOT_LOGIN"))
    }

    private fun finger() {
        StartHost.until("the fingerprint prompt") { ShadowCryptoBiometricPrompt.isShowing() }
        ShadowCryptoBiometricPrompt.pass()
    }

    private fun logOut() {
        StartHost.click("我的")
        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        StartHost.click("退出登录")
        StartHost.click(StartHost.dialog()!!.findViewById(R.id.tvAgree))
        StartHost.until("the logout") { !UserLoginHelper.isLogin() }
    }
}
