/*
 * Holds six nullable string properties, each starting as an empty string, and routes every getter
 * and setter through one shared ISurgeon reference kept in the companion. For each access it asks
 * InstrumentAPI.support whether that reference handles the accessor's own string key. If it does,
 * the call is forwarded through surgeon$dispatch with this (plus the new value for setters) and
 * the handler's result is used; otherwise the backing field is read or written directly. No
 * accessor depends on another, so the properties can be set in any order.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * Keeps this class and its members from being removed or renamed by code shrinking.
 */
@Keep
class SilenceLoinTicketInner {
    var utdid: String? = ""
        get() {
            // The reference is copied to a local once, so the support check and the dispatch use
            // the same object even if the companion property changes in between.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1136722878")) {
                // The handler's result is cast to String?, so a handler returning any other
                // non-null type throws ClassCastException here.
                return surgeon!!.`surgeon$dispatch`("1136722878", arrayOf<Any?>(this)) as String?
            }
            // Without a handler the stored value is returned: an empty string until set, and null
            // if null was assigned.
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-924928904")) {
                surgeon!!.`surgeon$dispatch`("-924928904", arrayOf<Any?>(this, value))
                // Returning here skips the assignment, so when a handler takes the setter the
                // backing field keeps its old value.
                return
            }
            field = value
        }

    /**
     * Same pattern as utdid, with a separate key for the getter and for the setter.
     */
    var bundleId: String? = ""
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-2062334667")) {
                return surgeon!!.`surgeon$dispatch`("-2062334667", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "609806921")) {
                surgeon!!.`surgeon$dispatch`("609806921", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var gameId: String? = ""
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "663745509")) {
                return surgeon!!.`surgeon$dispatch`("663745509", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2001149593")) {
                surgeon!!.`surgeon$dispatch`("2001149593", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var clientTime: String? = ""
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1614332304")) {
                return surgeon!!.`surgeon$dispatch`("-1614332304", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-614577298")) {
                surgeon!!.`surgeon$dispatch`("-614577298", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var session: String? = ""
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1212141844")) {
                return surgeon!!.`surgeon$dispatch`("1212141844", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1600405218")) {
                surgeon!!.`surgeon$dispatch`("1600405218", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var uuid: String? = ""
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1346849587")) {
                return surgeon!!.`surgeon$dispatch`("1346849587", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1490092533")) {
                surgeon!!.`surgeon$dispatch`("-1490092533", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * Being in the companion, this single reference is shared by every instance and read by all
     * twelve accessors.
     */
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
