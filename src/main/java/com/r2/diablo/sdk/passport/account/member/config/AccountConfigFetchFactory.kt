/*
 * Hands out a new AccountConfigFetch on every call, unless the patch hook takes the call and
 * returns its own instance instead.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

object AccountConfigFetchFactory : () -> AccountConfigFetch {
    // Patch hook, set by the instrumentation
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override operator fun invoke(): AccountConfigFetch {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "607999998")) {
            // The hook's result is cast directly to AccountConfigFetch, so a result of another
            // type fails here with a cast exception.
            return surgeon!!.`surgeon$dispatch`("607999998", arrayOf<Any>(this)) as AccountConfigFetch
        }
        return AccountConfigFetch()
    }
}
