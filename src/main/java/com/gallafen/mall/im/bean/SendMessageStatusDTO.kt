/*
 * Holds a nullable Int code and a nullable error message as Kotlin properties whose custom getters
 * and setters first offer the call to the class-wide hook by key, and fall back to the backing
 * field when no hook handles it.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class SendMessageStatusDTO {
    var code: Int? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1964010505")) {
                return surgeon.`surgeon$dispatch`("1964010505", arrayOf<Any?>(this)) as Int?
            }
            // `field` is the backing field, which stays null until a set that is not dispatched.
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-752541727")) {
                // A dispatched set leaves field untouched; the handler gets this and the new value
                // as a two-element array.
                surgeon.`surgeon$dispatch`("-752541727", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var errorMsg: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1248062230")) {
                return surgeon.`surgeon$dispatch`("-1248062230", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "82448692")) {
                surgeon.`surgeon$dispatch`("82448692", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    companion object {
        // Hot-patch hook, set by the patch framework via reflection
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

}
