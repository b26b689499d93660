/*
 * Wraps JSON text that becomes a Boolean when invoked, or null if parsing throws. If the patch
 * hook accepts this key, its dispatch result is returned unchanged.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class InnerRefreshBooleanConfig4(private val json: String) : () -> Any? {
    override operator fun invoke(): Any? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1129627652")) {
            return surgeon!!.`surgeon$dispatch`("1129627652", arrayOf<Any>(this))
        }
        return try {
            // Nothing is cached, so each call parses the same text again and returns a fresh
            // result.
            JSON.parseObject(json, Boolean::class.javaObjectType)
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
