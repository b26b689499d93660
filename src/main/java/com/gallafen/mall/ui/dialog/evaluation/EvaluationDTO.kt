/*
 * Holds one evaluation record as ten nullable properties, all built on the same accessor pattern
 * around one shared static hook. Every getter and setter reads the companion's `$surgeonFlag` and
 * asks InstrumentAPI.support whether it handles that accessor's own key string. If it does, the
 * call goes to `surgeon$dispatch` with the receiver, plus the new value for setters, and the
 * backing field is bypassed. Otherwise the accessor reads or writes its backing field directly.
 * The hook is the only state shared across instances, so it affects every EvaluationDTO at once.
 */
package com.gallafen.mall.ui.dialog.evaluation

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class EvaluationDTO {
    companion object {
        /**
         * A single hook is shared by every instance and accessor. It starts as null, and nothing
         * in this file assigns it.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Each property has one key for its getter and a different key for its setter. The key is the
     * only value here that tells which accessor is dispatching, so keys must not be reused.
     */
    var userId: String? = null
        get() {
            // The hook is copied into a local first, so the support check and the dispatch use the
            // same reference.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1283093820")) {
                // When dispatched, the hook's return value becomes the result. A null passes the
                // `as String?` cast, but a non-null value of another type throws
                // ClassCastException.
                return surgeon!!.`surgeon$dispatch`("1283093820", arrayOf<Any?>(this)) as String?
            }
            // This is reached only when support rejects the hook for this key, so the stored value
            // is returned unchanged.
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-273889246")) {
                // The setter's array carries the receiver first and the new value second, while
                // the getter's array carries only the receiver.
                surgeon!!.`surgeon$dispatch`("-273889246", arrayOf<Any?>(this, value))
                // Returning here skips the field write. If the hook takes a set of "u1" and the
                // getter later falls back to the field, it still returns the old value, which is
                // null on a fresh instance.
                return
            }
            field = value
        }

    var bizId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1991473458")) {
                return surgeon!!.`surgeon$dispatch`("-1991473458", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "885232488")) {
                surgeon!!.`surgeon$dispatch`("885232488", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * userType, scene and satisfaction are nullable Int, so an unset value reads as null, not 0.
     */
    var userType: Int? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1335691572")) {
                // For this key the hook must return a boxed Integer or null, or the cast throws.
                return surgeon!!.`surgeon$dispatch`("-1335691572", arrayOf<Any?>(this)) as Int?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-125696130")) {
                surgeon!!.`surgeon$dispatch`("-125696130", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var scene: Int? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-249679237")) {
                return surgeon!!.`surgeon$dispatch`("-249679237", arrayOf<Any?>(this)) as Int?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-248939241")) {
                surgeon!!.`surgeon$dispatch`("-248939241", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var satisfaction: Int? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1002431547")) {
                return surgeon!!.`surgeon$dispatch`("-1002431547", arrayOf<Any?>(this)) as Int?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1711971237")) {
                surgeon!!.`surgeon$dispatch`("1711971237", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * reasonIds is kept as one String, and this class never splits or parses it.
     */
    var reasonIds: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-838726252")) {
                return surgeon!!.`surgeon$dispatch`("-838726252", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2099052386")) {
                surgeon!!.`surgeon$dispatch`("2099052386", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var customReason: String? = null  // 自定义原因
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1164095051")) {
                return surgeon!!.`surgeon$dispatch`("1164095051", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2125089267")) {
                surgeon!!.`surgeon$dispatch`("2125089267", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    var id: Long? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-892939834")) {
                // A dispatched id getter must return a Long or null, because an Integer fails the
                // `as Long?` cast.
                return surgeon!!.`surgeon$dispatch`("-892939834", arrayOf<Any?>(this)) as Long?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1340942370")) {
                surgeon!!.`surgeon$dispatch`("1340942370", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    /**
     * gmtCreate and gmtModified are plain Strings, so this class does no date parsing or
     * formatting.
     */
    var gmtCreate: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-746087510")) {
                return surgeon!!.`surgeon$dispatch`("-746087510", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "675886092")) {
                surgeon!!.`surgeon$dispatch`("675886092", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
    var gmtModified: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "44034103")) {
                return surgeon!!.`surgeon$dispatch`("44034103", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-934894049")) {
                surgeon!!.`surgeon$dispatch`("-934894049", arrayOf<Any?>(this, value))
                return
            }
            // As in every setter, the field changes only when the hook did not claim this key.
            field = value
        }
}
