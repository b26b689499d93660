/*
 * Turns a Boolean availability signal into phone-mask loading: on true it asks MainLoginViewModel
 * to fetch the mask into the given MediatorLiveData, and on false it clears that LiveData.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import logging.Logger2

internal class LoginPhoneObserver<T>(
    private val liveData: MediatorLiveData<LoginPhoneInfo>,
    private val viewModel: MainLoginViewModel
) :
    Observer<Boolean> {
    override fun onChanged(oneKeyLoginUsableLiveData: Boolean) {
        Logger2.log("MainLoginViewModel loginPhoneInfoAsyncLive: oneKeyLoginUsableLiveData = $oneKeyLoginUsableLiveData")
        if (oneKeyLoginUsableLiveData!!) {
            viewModel.getPhoneLoginMask(true, liveData)
        } else {
            // Null tells observers that no mask is available.
            liveData.value = null
        }
    }
}
