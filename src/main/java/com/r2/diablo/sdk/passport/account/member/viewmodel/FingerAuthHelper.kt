/*
 * Builds encrypted fingerprint login data and decides whether to recommend biometric login after a
 * sign-in. createAuthData fills a FingerAuthData with an optional token, a random id and the
 * client time. encryptAuthData turns that object into JSON and encrypts it.
 * showFingerRecommendDialog runs a chain of early returns before it opens the recommendation
 * dialog: the server must recommend it, the device must support biometrics, the day-based interval
 * must have passed, and a FragmentActivity with unsaved state must be current.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework as FrameworkFacade
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.biometric.FingerAuthData
import com.r2.diablo.sdk.passport.account.member.biometric.isSupportBiometric
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.ui.FingerRecommendDialogFragment
import com.r2.diablo.sdk.passport.account.member.utils.TimestampCacheUtil
import log.Logger3
import passport.support.decrypt as adatDecrypt
import passport.support.encrypt as adatEncrypt
import java.util.UUID

fun encryptAuthData(fingerAuthData: FingerAuthData): String {
    val serialize = JsonUtils.serialize(fingerAuthData)
    // A null result from encryption becomes an empty string, so callers always get a non-null
    // value.
    return adatEncrypt(serialize) ?: ""
}

fun createAuthData(fingerPrintToken: String?): FingerAuthData = FingerAuthData().apply {
    // A null token leaves the field at its FingerAuthData default instead of overwriting it.
    fingerPrintToken?.let {
        this.fingerPrintToken = it
    }
    // If UUID generation throws, a time-based id is used, so uuid is set either way.
    uuid = try {
        UUID.randomUUID().toString()
    } catch (e: Exception) {
        "default_uuid_" + System.currentTimeMillis()
    }
    clientTime = System.currentTimeMillis().toString()
}

fun showFingerRecommendDialog(loginRespDTO: LoginRespDTO?) {
    Logger3.log("MainLoginViewModel showFingerRecommendDialog called. resp = $loginRespDTO")
    // A null response or a null flag counts as not recommended.
    val recommend = loginRespDTO?.isRecommendedFingerprint ?: false
    Logger3.log("MainLoginViewModel showFingerRecommendDialog: recommend = $recommend")
    if (!recommend) return

    if (!isSupportBiometric()) return

    val daysToCheck = AccountConfigFetch.getInstanceLazy().biometricLoginActivationTipsDay
    // Only show the dialog again once the stored timestamp is older than daysToCheck
    val hasShow = TimestampCacheUtil.isTimestampExpired("finger_recommend_dialog", daysToCheck)
    Logger3.log("MainLoginViewModel showFingerRecommendDialog: hasShow = $hasShow, daysToCheck = $daysToCheck")
    if (!hasShow) return
    Logger3.log("MainLoginViewModel showFingerRecommendDialog: showing dialog")
    // A failed cast or a lookup exception gives null, and then no dialog is shown.
    val fragmentActivityWithoutError = try {
        FrameworkFacade.getInstance().environment.currentActivity as FragmentActivity?
    } catch (e: Exception) {
        null
    }
    Logger3.log("MainLoginViewModel showFingerRecommendDialog: fragmentActivity = $fragmentActivityWithoutError")
    fragmentActivityWithoutError?.let {
        // After the state is saved, a fragment transaction would fail, so the method returns
        // without showing the dialog.
        if (it.supportFragmentManager.isStateSaved) return
        Logger3.log("MainLoginViewModel showFingerRecommendDialog: showing dialog")
        // The dialog gets an empty argument bundle.
        val bundle = Bundle()
        PassportEntry.navigationWithDialog(
            FingerRecommendDialogFragment::class.java,
            bundle,
            it,
            null
        )
    }
}
