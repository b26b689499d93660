/*
 * Holds JSON text and parses it into a String on each invoke, returning null if parsing throws. A
 * patch hook accepted for this key answers first.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class InnerRefreshStringConfig6(private val json: String) : () -> Any? {
    override operator fun invoke(): Any? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1779136250")) {
            return surgeon!!.`surgeon$dispatch`("-1779136250", arrayOf<Any>(this))
        }
        return try {
            // The text must be valid JSON for a String, so a quoted value such as "abc" yields
            // abc.
            JSON.parseObject(json, String::class.java)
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
