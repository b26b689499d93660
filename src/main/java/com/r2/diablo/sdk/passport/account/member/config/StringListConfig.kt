/*
 * Turns its JSON array text into a list of String on each invoke, returning null if parsing
 * throws. A patch hook accepted for this key returns its own list first.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class StringListConfig(private val json: String) : () -> List<String>? {
    override operator fun invoke(): List<String>? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "679521209")) {
            return surgeon!!.`surgeon$dispatch`("679521209", arrayOf<Any>(this)) as List<String>?
        }
        return try {
            // For example, the text ["a","b"] yields a two-element list of a and b. Each call
            // parses again and returns a new list.
            JSON.parseArray(json, String::class.java)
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
