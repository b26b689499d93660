/*
 * Receives the outcome of a masked phone number request for a PhoneLoginMaskTask. Both outcomes
 * commit a get_mask_phone_end stat event, ending with N on failure and Y on success. Only success
 * publishes data, posting the phone info to the task's LiveData from a coroutine in the task's
 * view model scope.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.viewModelScope
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.mobile.auth.gatewayauth.OnLoginPhoneListener
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import com.r2.diablo.passport_stat.local.PassportStatLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class PhoneLoginMaskListener(private val task: PhoneLoginMaskTask) : OnLoginPhoneListener {
    override fun onGetFailed(p0: String?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "1531787644"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "1531787644",
                arrayOf<Any?>(this, p0)
            )
        } else {
            Logger.log("MainLoginViewModel getPhoneLoginMask: onGetFailed p0 = $p0")

            // A null failure message is logged as an empty string, and failure leaves
            // task.liveData unchanged.
            PassportStatLogger.buildLog( "get_mask_phone_end", "PRE_FETCH_MOBILE_ERROR", p0 ?: "",
                true, "N"
            ).commitAsync()
        }
    }

    override fun onGetLoginPhone(loginPhoneInfo: LoginPhoneInfo?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "1294799189"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "1294799189",
                arrayOf<Any?>(this, loginPhoneInfo)
            )
        } else {
            // Success sends no code or message, only the Y flag.
            PassportStatLogger.buildLog( "get_mask_phone_end", null, null,
                true, "Y"
            ).commitAsync()
            // Tied to viewModelScope, so if that view model is cleared before the coroutine runs,
            // the value is never posted.
            task.viewModel.viewModelScope.launch(Dispatchers.Main) {
                Logger.log("MainLoginViewModel getPhoneLoginMask: onGetLoginPhone success. loginPhoneInfo = $loginPhoneInfo")
                task.liveData.postValue(loginPhoneInfo)
            }
        }
    }

    companion object {
        /** 热修复补丁分发入口 */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
