/*
 * Keeps the given MediatorLiveData of masked phone info in step with a Boolean saying whether
 * one-key login is usable: true starts a lookup through the view model, false clears it to null,
 * and each change is logged first.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo
import logging.Logger

class OneKeyLoginObserver<T>(
    private val thisApply: MediatorLiveData<LoginPhoneInfo?>,
    private val model: MainLoginViewModel
) : Observer<Boolean> {
    override fun onChanged(usable: Boolean) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "419595501"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "419595501",
                arrayOf<Any?>(this, usable)
            )
        } else {
            Logger.log("MainLoginViewModel loginPhoneInfoAsyncLive: oneKeyLoginUsableLiveData = $usable")

            if (usable) {
                // thisApply is passed on, so any result reaches it through getPhoneLoginMask; this
                // branch sets no value itself.
                model.getPhoneLoginMask(
                    true,
                    thisApply
                )
            } else {
                thisApply.value = null
            }
        }
    }

    companion object {
        /** 热修复补丁分发入口 */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
