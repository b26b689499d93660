/*
 * Holds JSON text and, on each invoke, parses it into a boxed Int, returning null when parsing
 * throws. Nothing is cached, so every call parses again unless the patch hook takes the call
 * first.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class InitDelayTimeIntConfig(private val json: String) : () -> Any? {
    override operator fun invoke(): Any? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1588500055")) {
            return surgeon!!.`surgeon$dispatch`("-1588500055", arrayOf<Any>(this))
        }
        return try {
            // With the boxed Integer class the result can be null. For example, the text 1500
            // yields 1500.
            JSON.parseObject(json, Int::class.javaObjectType)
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
