/*
 * Reads its JSON text into a LogCacheConfig object on each invoke and returns null if parsing
 * throws. The patch hook may answer first, and the result is typed Any?, so callers must cast it.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.base.log.LogCacheConfig

class LogCacheConfig13(private val json: String) : () -> Any? {
    override operator fun invoke(): Any? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1622845726")) {
            return surgeon!!.`surgeon$dispatch`("1622845726", arrayOf<Any>(this))
        }
        return try {
            // Each call builds a new LogCacheConfig from the same text, so changes made to one
            // result do not carry over to the next call.
            JSON.parseObject(json, LogCacheConfig::class.java)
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
