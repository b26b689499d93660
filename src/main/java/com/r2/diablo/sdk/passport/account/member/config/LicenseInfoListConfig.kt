/*
 * Parses its JSON text as an array into a list of LicenseInfo on every invoke, returning null when
 * parsing throws. A patch hook, if supported for this key, returns its own list instead.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class LicenseInfoListConfig(private val json: String) : () -> List<LicenseInfo>? {
    override operator fun invoke(): List<LicenseInfo>? {
        val surgeon: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1243706825")) {
            // Because of generic erasure this cast checks only that the result is a List, or null,
            // and never checks the element types.
            return surgeon!!.`surgeon$dispatch`("-1243706825", arrayOf<Any>(this)) as List<LicenseInfo>?
        }
        return try {
            JSON.parseArray(json, LicenseInfo::class.java)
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
