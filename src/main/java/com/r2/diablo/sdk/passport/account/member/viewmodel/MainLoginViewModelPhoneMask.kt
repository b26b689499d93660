/*
 * Asks the mobile auth service to prefetch the device's masked phone number and publishes a
 * successful result into a LiveData. Success and failure are both reported through
 * PassportStatLogger under one event id, told apart by type Y or N. A separate callback passed to
 * the same call refreshes the silent-sign agreement state.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.passport_stat.local.PassportStatLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

internal suspend fun MainLoginViewModel.loadPhoneLoginMask(
    liveData: MutableLiveData<LoginPhoneInfo>,
    oneKeyLoginUsable: Boolean
) {
    mobileAuthService.prefetchNumber(
        3000,
        object : OnLoginPhoneListener {
            override fun onGetLoginPhone(loginPhoneInfo: LoginPhoneInfo?) {
                PassportStatLogger.buildLog(
                    eventId = "get_mask_phone_end",
                    success = true,
                    type = "Y"
                ).commitAsync()
                // The update is queued from a Main-dispatched coroutine, and the LiveData receives
                // null if the service passes no info.
                viewModelScope.launch(Dispatchers.Main) {
                    Logger2.log("MainLoginViewModel getPhoneLoginMask: onGetLoginPhone success. loginPhoneInfo = $loginPhoneInfo")
                    liveData.postValue(loginPhoneInfo)
                }
            }

            // Failure leaves liveData untouched, so observers keep whatever value it last held.
            override fun onGetFailed(message: String?) {
                Logger2.log("MainLoginViewModel getPhoneLoginMask: onGetFailed p0 = $message")
                PassportStatLogger.buildLog(
                    eventId = "get_mask_phone_end",
                    code = "PRE_FETCH_MOBILE_ERROR",
                    msg = message ?: "",
                    success = true,
                    type = "N"
                ).commitAsync()
            }

        },
        oneKeyLoginUsable,
        { refreshSilentSignAgreement(it == true) }
    )
}
