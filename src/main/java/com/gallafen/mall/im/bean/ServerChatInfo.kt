/*
 * Holds seven nullable properties, each with accessors that first offer the read or write to the
 * class-wide hook under a key of their own and otherwise use the backing field. toString is routed
 * the same way and otherwise prints three of the seven properties. No accessor depends on another,
 * so properties can be set in any order.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class ServerChatInfo {
    /**
     * Null until set; because reads go through this getter, toString also shows any value a hook
     * returns here.
     */
    var cid: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1516404062")) {
                return surgeon.`surgeon$dispatch`("1516404062", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1182433752")) {
                surgeon.`surgeon$dispatch`("1182433752", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * errorMsg, goodsId, goodsName and imKey are left out of toString, so that output never shows
     * them.
     */
    var errorMsg: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1677143313")) {
                return surgeon.`surgeon$dispatch`("-1677143313", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-334162993")) {
                surgeon.`surgeon$dispatch`("-334162993", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var goodsId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1879164337")) {
                return surgeon.`surgeon$dispatch`("1879164337", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "803266021")) {
                surgeon.`surgeon$dispatch`("803266021", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var goodsName: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "2061546593")) {
                return surgeon.`surgeon$dispatch`("2061546593", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1813197365")) {
                surgeon.`surgeon$dispatch`("1813197365", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var imKey: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-728456837")) {
                return surgeon.`surgeon$dispatch`("-728456837", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1384042075")) {
                surgeon.`surgeon$dispatch`("1384042075", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var toUid: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1915081141")) {
                return surgeon.`surgeon$dispatch`("1915081141", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1729340769")) {
                surgeon.`surgeon$dispatch`("1729340769", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Starts at 0 instead of null, unlike the other six properties, so a new instance reports 0
     * until it is set; null can still be stored through the setter.
     */
    var canSendMessageStatus: Int? = 0
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1409744304")) {
                return surgeon.`surgeon$dispatch`("-1409744304", arrayOf<Any?>(this)) as Int?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-921060742")) {
                surgeon.`surgeon$dispatch`("-921060742", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Shared by all ServerChatInfo instances, so installing or clearing the hook changes how every
     * existing object's accessors behave at once.
     */
    companion object {
        // Hot-patch hook, set by the patch framework via reflection
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Inside the class, the template reads cid, canSendMessageStatus and toUid through their
     * custom getters, so hooked getters change the text too. With no hook, cid "c7", status 0 and
     * toUid unset give ServerChatInfo(cid=c7, canSendMessageStatus=0, toUid=null).
     */
    override fun toString(): String {
        val surgeon = `$surgeonFlag`
        // A supported key hands the whole result to the handler, and the fallback string below is
        // then not built at all.
        return if (surgeon != null && InstrumentAPI.support(surgeon, "-1186992766")) {
            // Cast to non-null String, so the handler must return a String; a null result throws
            // instead of printing.
            surgeon.`surgeon$dispatch`("-1186992766", arrayOf<Any?>(this)) as String
        } else "ServerChatInfo(cid=$cid, canSendMessageStatus=$canSendMessageStatus, toUid=$toUid)"
    }

}
