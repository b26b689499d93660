/*
 * Wraps one login response in a Runnable so that showing the fingerprint recommendation dialog for
 * it can be handed off and run later; run either forwards to the dispatch hook or shows the
 * dialog.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.member.viewmodel.showFingerRecommendDialog

class LoginDtoRunnable(private val dto: LoginRespDTO) : Runnable {
    override fun run() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "2006944634"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "2006944634",
                arrayOf<Any?>(this)
            )
        } else {
            showFingerRecommendDialog(dto)
        }
    }

    /**
     * The hook lives in the companion, so one hook covers every instance.
     */
    companion object {
        /** 热修复补丁分发入口 */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
