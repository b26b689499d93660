/*
 * Parses its JSON text into a LoginGuideViewConfig on each invoke and returns null if parsing
 * throws. A patch hook supported for this key returns its value instead, and callers receive Any?
 * and must cast it.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.member.entity.LoginGuideViewConfig

class LoginGuideViewConfigConfig12(private val json: String) : () -> Any? {
    override operator fun invoke(): Any? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "929744029")) {
            return surgeon!!.`surgeon$dispatch`("929744029", arrayOf<Any>(this))
        }
        return try {
            // Only Exception is caught here. A failure inside the hook dispatch above is outside
            // the try and propagates.
            JSON.parseObject(json, LoginGuideViewConfig::class.java)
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
