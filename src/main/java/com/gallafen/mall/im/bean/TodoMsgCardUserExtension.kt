/*
 * Holds six nullable values, two Long and four String, in Serializable form. Each property's
 * getter and setter first offers the call to the class-wide hook under its own key and otherwise
 * uses the backing field. The hook sits in the companion, not in the instance, so Java
 * serialization writes only the six backing fields. A deserialized copy routes its accessors
 * through whatever hook the class holds at that moment.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.io.Serializable

@Keep
class TodoMsgCardUserExtension : Serializable {
    /**
     * 创建时间
     */
    var createAt: Long? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-316818950")) {
                return surgeon.`surgeon$dispatch`("-316818950", arrayOf<Any?>(this)) as Long?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1334272146")) {
                surgeon.`surgeon$dispatch`("-1334272146", arrayOf<Any?>(this, value))
            } else {
                // Only reached when no hook handles the key; a handled set leaves createAt as it
                // was.
                field = value
            }
        }

    var appReceiverId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-694012949")) {
                return surgeon.`surgeon$dispatch`("-694012949", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1908228629")) {
                // The handler receives this and the new value together in one array, in that
                // order.
                surgeon.`surgeon$dispatch`("-1908228629", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var appCid: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1867472749")) {
                return surgeon.`surgeon$dispatch`("-1867472749", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "842794923")) {
                surgeon.`surgeon$dispatch`("842794923", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * imPaas的消息ID
     */
    var imPaasMsgId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-16350379")) {
                return surgeon.`surgeon$dispatch`("-16350379", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1488154305")) {
                surgeon.`surgeon$dispatch`("1488154305", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * No length or content rule is applied; any string or null is stored as given.
     */
    var todoMsgSummary: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1683778945")) {
                return surgeon.`surgeon$dispatch`("1683778945", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "1540433021")) {
                surgeon.`surgeon$dispatch`("1540433021", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * 记录ID
     */
    var recordId: Long? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1310908489")) {
                // The dispatched value must already be a boxed Long; a handler that returns an
                // Integer makes this cast throw.
                return surgeon.`surgeon$dispatch`("-1310908489", arrayOf<Any?>(this)) as Long?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-2086276783")) {
                surgeon.`surgeon$dispatch`("-2086276783", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Class-level slot, so one assignment affects every instance, including ones created before it
     * or restored by deserialization.
     */
    companion object {
        // Hot-patch hook, set by the patch framework via reflection
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
