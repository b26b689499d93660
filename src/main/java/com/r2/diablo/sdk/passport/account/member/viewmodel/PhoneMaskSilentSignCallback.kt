/*
 * Passes an enable flag on to refreshSilentSignAgreement on the task's view model, gated by the
 * LoginOpenConfig read from the container adapter on every call.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

class PhoneMaskSilentSignCallback(private val task: PhoneLoginMaskTask) : Function1<Boolean, Unit> {
    override fun invoke(enable: Boolean) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "1365171913"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "1365171913",
                arrayOf<Any?>(this, enable)
            )
        } else {
            val loginOpenConfig: LoginOpenConfig? =
                PassportEntry.getContainerAdapter().getLoginOpenConfig()
            // A missing config counts as enabled. With a null config and enable false,
            // refreshSilentSignAgreement(false) runs. With silent sign turned off in the config,
            // nothing happens.
            if (loginOpenConfig == null || loginOpenConfig.getSilentSignEnable()) {
                task.viewModel.refreshSilentSignAgreement(enable)
            }
        }
    }

    companion object {
        /** 热修复补丁分发入口 */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
