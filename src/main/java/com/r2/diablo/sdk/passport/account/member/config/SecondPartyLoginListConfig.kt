/*
 * Parses its JSON text as an array into a list of SecondPartyLogin on each invoke, returning null
 * if parsing throws. The patch hook is checked first, and when supported its result is returned
 * after a cast.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin

class SecondPartyLoginListConfig(private val json: String) : () -> List<SecondPartyLogin>? {
    override operator fun invoke(): List<SecondPartyLogin>? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-282092808")) {
            // This cast checks only that the result is a List, or null, because element types are
            // erased. Wrongly typed elements surface later, wherever they are used.
            return surgeon!!.`surgeon$dispatch`("-282092808", arrayOf<Any>(this)) as List<SecondPartyLogin>?
        }
        return try {
            JSON.parseArray(json, SecondPartyLogin::class.java)
        } catch (e : Exception) {
            null
        }
    }

    companion object {
        // Patch hook, set by the instrumentation
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
