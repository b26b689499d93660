/*
 * Acts as a no-argument factory for AccountPreferences; each call builds a new instance unless the
 * dispatch hook takes over.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.passport.storage.AccountPreferences

object LocalRepositoryFactory : () -> AccountPreferences {
    /** 热修复补丁分发入口 */
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): AccountPreferences {
        // A hook result is cast without a null check, so it must be an AccountPreferences or the
        // call throws.
        val surgeon = `$surgeonFlag`
        return (
                (if (surgeon != null && InstrumentAPI.support(
                        surgeon,
                        "1959858095"
                    )
                ) surgeon.`surgeon$dispatch`(
                    "1959858095",
                    arrayOf<Any?>(this)
                ) else AccountPreferences()) as AccountPreferences)
    }
}
